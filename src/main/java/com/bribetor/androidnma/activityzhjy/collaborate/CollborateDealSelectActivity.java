/*
 * Lets the user choose, for each next workflow step returned by the server, who will handle it,
 * and returns the choices as JSON to the calling screen. onCreate reads the intent extras, builds
 * the toolbar and posts to one of two endpoints; on success initSelectedList builds one result map
 * per step and updateUI inflates one row per step, each with a checkbox and a read-only names
 * field. Tapping a row records mCurrentIndex and mCurrentEt and opens a picker chosen by the
 * step's USER_LIST and ORG_LIST, and onActivityResult writes the picks into mSelectedList at that
 * index and into the field. sList, uList, mSelectedList and mActivityList share one index per
 * step, and the static Cache maps are shared with the picker screens.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class CollborateDealSelectActivity extends BaseActivity {

    /**
     * Required; when the extra is missing a toast is shown and finish() is called. It is also sent
     * to the server in loadDataTask.
     */
    private String mDocId;

    private String mTaskId;

    /**
     * Defaults to "0" when the extra is absent. The value "1" lets the contact picker choose
     * several units, and it is forwarded unchanged to the user picker.
     */
    private String relationState;

    /**
     * Passed to every picker as the boolean serial.equals("0"), where the existing comment reads 0
     * as lead handler and 1 as co-handler.
     */
    private String serial = "0";//牵头人标识

    private String mWorkflowId; //流程id

    /**
     * True only when the extra is exactly "true". It selects the endpoint and the title, and it
     * forces every row checked and locked.
     */
    private boolean mIsBack;//是否为退回

    /**
     * Serializes the checked entries of mSelectedList into mDocActivity.
     */
    private ObjectMapper op;

    private CollborateClient mClient;

    /**
     * The DOC_ACTIVITY list from the server, one map per step with ACTIVITY_CODE, ACTIVITY_NAME,
     * USER_LIST and ORG_LIST.
     */
    private List mActivityList;

    /**
     * Field of the row whose picker is open. onActivityResult writes the chosen names into it, and
     * the contact branch stores its selection map in the field's tag.
     */
    private EditText mCurrentEt;

    /**
     * Scratch reference reused by several methods. It points at a step of mActivityList or an
     * entry of mSelectedList, whichever was assigned last.
     */
    private Map mActivity;

    /**
     * One map per step with activityCode, activityName, orgList and userList, in the same order as
     * the rows. The checked entries become the result.
     */
    private List mSelectedList;

    /**
     * Row position set by the row click handlers; selectUser, setDocActivity and onActivityResult
     * all act on this index.
     */
    private int mCurrentIndex;

    /**
     * Checkboxes and names fields in row order. addActivit appends to both together, so index i in
     * each refers to the same step.
     */
    private List<CheckBox> sList;

    private List<EditText> uList;

    /**
     * JSON array of the checked steps, built by getDocActivity and returned as the "docActivity"
     * extra.
     */
    private String mDocActivity;

    /**
     * Names joined with a trailing comma, reset on each OK result; picking A then B shows "A,B,".
     */
    private String mCurrentnames;

    private LinearLayout mDocLayout;

    private String jsonForm;

    /**
     * "AND" checks and locks every row, "ONL" allows only one checked row, and "XOR" unchecks a
     * row whose picker returns nothing.
     */
    private String mSplitType;

    /**
     * Not read here; it is handed back unchanged when the screen is cancelled.
     */
    private String mChooseState;

    /**
     * Reused buffer, cleared on each selectUser call, holding the step's USER_LIST entries
     * followed by its ORG_LIST entries.
     */
    private List<Map<String, String>> grpupList = new ArrayList<Map<String, String>>();

    public Map<String, Contact> selectedUser = new HashMap<String, Contact>();

    public Map<String, LinkedHashMap<String, Contact>> conUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
    /**
     * Fresh copy of the contact picker's person selection, keyed by department id. It is stored in
     * the row field's tag so a later reopening of that row can start from it.
     */
    public Map<String, LinkedHashMap<String, Contact>> conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
    /**
     * Request codes tell onActivityResult which picker returned. Org-only steps are also started
     * with REQUEST_CODE_GROUP_ALL, so their results go through the mixed branch.
     */
    private final int REQUEST_CODE_USER = 1001;
    private final int REQUEST_CODE_CONTACT = 1002;
    private final int REQUEST_CODE_ORG = 1006;
    private final int REQUEST_CODE_GROUP_ALL=1007;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_hand_sign_doc_flows);

        // Used as the context for showToast and the other helper calls.
        activity = CollborateDealSelectActivity.this;
        mDocId = getIntent().getStringExtra("docId");
        mTaskId = getIntent().getStringExtra("taskId");
        mWorkflowId = getIntent().getStringExtra("workflowId");
        mSplitType = getIntent().getStringExtra("splitType");
        mChooseState = getIntent().getStringExtra("chooseState");
        jsonForm = getIntent().getStringExtra("jsonForm");
        mIsBack = "true".equals(getIntent().getStringExtra("isBack"));
        // A missing extra counts as "0", so the relationState.equals("1") check in selectUser does
        // not meet a null.
        relationState = getIntent().getStringExtra("relationState") == null ? "0" : getIntent().getStringExtra("relationState");
        if (mDocId == null) {
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            this.finish();
        }

        // These must exist before loadDataTask, because its success callback fills the lists and
        // inflates rows into them.
        op = new ObjectMapper();
        mClient = new CollborateClient();

        mSelectedList = new ArrayList();
        sList = new ArrayList<CheckBox>();
        uList = new ArrayList<EditText>();

        initLayout();
        loadDataTask();// 加载列表信息
    }

    /**
     * The title depends on mIsBack, because a returned item selects users for a fixed step rather
     * than choosing the next step.
     */
    private void initLayout() {
        TextView topTitle = (TextView) this.findViewById(R.id.common_top_panel_middle_tv);
        topTitle.setText(mIsBack ? "选择要办理用户" : "选择下一环节办理人");
        findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
        mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
        // 返回按钮
        TextView btnBack = (TextView) findViewById(R.id.common_top_panel_left_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setId(R.id.common_top_panel_left_btn);
                // The toolbar back button reuses the cancel path in forClick, the same as the
                // hardware back key.
                forClick(v);

            }
        });
    }

    /**
     * Reads the same DOC_ACTIVITY key as mActivityList, so row i corresponds to mActivityList[i]
     * and mSelectedList[i].
     */
    private void updateUI() {
        List<Map<String, String>> activities = resInfo.getList("DOC_ACTIVITY");
        for (int i = 0; i < activities.size(); i++) {
            addActivit(activities.get(i).get("ACTIVITY_NAME"), i);
        }
    }

    /**
     * Inflates one step row and wires its checkbox, field and select button. The captured position
     * is the step's index in every parallel list.
     */
    private void addActivit(String activit, int position) {
        RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_deal_select, null);
        TextView tv = (TextView) itemLayout.findViewById(R.id.tv_label);
        final EditText et = (EditText) itemLayout.findViewById(R.id.et_users);
        final CheckBox cb = (CheckBox) itemLayout.findViewById(R.id.cb_activity);
        tv.setText("办理环节 ：" + activit);
        // In an AND split every step must be handled, so the row is checked and the user cannot
        // uncheck it.
        if (mSplitType.equals("AND")) {
            cb.setChecked(true);//和行
            cb.setEnabled(false);//和行
        }

        // On a return, the row is forced checked and locked, and setDocActivity resets userList to
        // empty in the mSelectedList entry at mCurrentIndex.
        if (mIsBack) {
            setDocActivity(new ArrayList(), "user");
            cb.setChecked(true);
            cb.setEnabled(false);
        }
        // A step coded "-1" ends the flow, so its selector is hidden; getDocActivity accepts such
        // a checked row without any people.
        if ("-1".equals(((Map) mActivityList.get(position)).get("ACTIVITY_CODE"))) {//表示流程结束,不需要选择办理人
            ((LinearLayout) itemLayout.findViewById(R.id.layout_select)).setVisibility(View.GONE);
        }
        // Appending in row order keeps sList.get(position) and uList.get(position) aligned with
        // mSelectedList.
        sList.add(cb);
        uList.add(et);
        AndroidHelper.setEditTextReadOnly(et);
        // Records the row as current and checks it. Under ONL it first unchecks and blanks every
        // other row and marks their cache entries unchecked, then opens the matching picker.
        et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentEt = et;
                mCurrentIndex = position;
                sList.get(mCurrentIndex).setChecked(true);

                if (mSplitType.equals("ONL")) {//选择角色(唯一)
                    for (int i = 0; i < sList.size(); i++) {
                        if (i != mCurrentIndex) {
                            sList.get(i).setChecked(false);
                            uList.get(i).setText("");
                            clearCache("ONL");
                        }

                    }
                }
                selectUser();
            }
        });
        // The select button only forwards to the field's click handler, so both paths share the
        // same logic.
        itemLayout.findViewById(R.id.btn_sel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et.performClick();
            }
        });
        // The checkbox has already toggled when this runs, so !isChecked() means the user just
        // unchecked it. The row's text and both selection lists are then emptied and its cache
        // entries marked "f".
        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentIndex = position;
                if (!sList.get(mCurrentIndex).isChecked()) {
                    uList.get(mCurrentIndex).setText("");
                    ((Map) mSelectedList.get(position)).put("userList", new ArrayList());
                    ((Map) mSelectedList.get(position)).put("orgList", new ArrayList());
                    clearCache("XOR");
                }
                if (mSplitType.equals("ONL")) {//选择角色(唯一)
                    for (int i = 0; i < sList.size(); i++) {
                        if (i != mCurrentIndex) {
                            sList.get(i).setChecked(false);
                            uList.get(i).setText("");
                            clearCache("ONL");
                        }

                    }
                }
            }
        });
        mDocLayout.addView(itemLayout, LP_FW);
    }

    /**
     * Marks entries of the shared Cache.colLs2 list as unchecked ("f") by comparing each entry's
     * currentIndex string with mCurrentIndex. With mCurrentIndex 1 and entries "0" and "1", "ONL"
     * marks the "0" entry, and any other type marks only the "1" entry.
     */
    private void clearCache(String type) {
        if (Cache.colLs2 != null && Cache.colLs2.size() > 0) {
            for (int i = 0; i < Cache.colLs2.size(); i++) {
                if (type.equals("ONL")) {
                    if (!String.valueOf(mCurrentIndex).equals(Cache.colLs2.get(i).get("currentIndex"))) {
                        Cache.colLs2.get(i).put("check", "f");
                    }
                } else {
                    if (String.valueOf(mCurrentIndex).equals(Cache.colLs2.get(i).get("currentIndex"))) {
                        Cache.colLs2.get(i).put("check", "f");
                    }
                }
            }
        }
    }


    /**
     * Replaces the default back handling with a synthetic toolbar-button click, so the back key
     * also returns RESULT_CANCELED with chooseState and clears Cache.colLs2.
     */
    @Override
    public void onBackPressed() {
        View v = new View(this);
        v.setId(R.id.common_top_panel_left_btn);
        forClick(v);
    }

    /**
     * 选择办理用户
     */
    private void selectUser() {
        List lstOrg;
        List lstUser;
        mActivity = (Map) mActivityList.get(mCurrentIndex);

        lstUser = (List) mActivity.get("USER_LIST");
        lstOrg = (List) mActivity.get("ORG_LIST");

        // Cleared first so a previous row's entries do not leak into this row's combined list.
        grpupList.clear();
        //既有组，又有人时,做处理跳转组和人选择界面
        if (lstUser != null && lstUser.size() > 0 && lstOrg != null && lstOrg.size() > 0) {
            for (int i = 0; i < lstUser.size(); i++) {
                grpupList.add((Map) lstUser.get(i));
            }
            for (int i = 0; i < lstOrg.size(); i++) {
                grpupList.add((Map) lstOrg.get(i));
            }
            intent = new Intent(CollborateDealSelectActivity.this, CollborateSelectUserActivity.class);
            intent.putExtra("title", "选择下一环节办理人");
            intent.putExtra("serial", serial.equals("0"));//牵头人标识 0牵头人 1协办人
            intent.putExtra("type", "groupAll");
            intent.putExtra("relationState", relationState);
            intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));//当前哪个环节,用于判断是否进行清除缓存操作
            intent.putParcelableArrayListExtra("userList", (ArrayList) grpupList);
            startActivityForResult(intent, REQUEST_CODE_GROUP_ALL);
        } else if (lstUser != null && lstUser.size() > 0) {
            intent = new Intent(CollborateDealSelectActivity.this, CollborateSelectUserActivity.class);
            intent.putExtra("title", "选择下一环节办理人");
            intent.putExtra("serial", serial.equals("0"));//牵头人标识 0牵头人 1协办人
            intent.putExtra("type", "user");
            intent.putExtra("relationState", relationState);
            intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));//当前哪个环节,用于判断是否进行清除缓存操作
            intent.putParcelableArrayListExtra("userList", (ArrayList) lstUser);
            startActivityForResult(intent, REQUEST_CODE_USER);
        } else if (lstOrg != null && lstOrg.size() > 0) {
            intent = new Intent(CollborateDealSelectActivity.this, CollborateSelectUserActivity.class);
            intent.putExtra("title", "选择下一环节办理人");
            intent.putExtra("serial", serial.equals("0"));//牵头人标识 0牵头人 1协办人
            intent.putExtra("type", "org");
            intent.putExtra("relationState", relationState);
            intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));//当前哪个环节,用于判断是否进行清除缓存操作
            intent.putParcelableArrayListExtra("userList", (ArrayList) lstOrg);
            startActivityForResult(intent, REQUEST_CODE_GROUP_ALL);
        } else {
            // When the field holds an earlier contact selection in its tag, that selection is
            // handed to copyMapData along with Cache.conPersonSel. Otherwise both Cache selection
            // maps are cleared, so picks from another row do not carry over.
            if (mCurrentEt.getTag() != null) {
                copyMapData((Map) mCurrentEt.getTag(), Cache.conPersonSel, false);
            } else {
                Cache.conUnitSel.clear();
                Cache.conPersonSel.clear();
            }
            intent = new Intent(CollborateDealSelectActivity.this, ConDeptSelActivity.class);
            intent.putExtra("title", "选择下一环节办理人");
            intent.putExtra("serial", serial.equals("0"));//牵头人标识 0牵头人 1协办人
            intent.putExtra("currentIndex", String.valueOf(mCurrentIndex));//当前哪个环节,用于判断是否进行清除缓存操作
            if (relationState.equals("1")) {//连续会办1
                intent.putExtra("bIfChooseMutiUnit", true);
            }
            startActivityForResult(intent, REQUEST_CODE_CONTACT);

        }

    }

    /**
     * Stores the list under "userList" when the type is "user" and under "orgList" for any other
     * type, in the mSelectedList entry at mCurrentIndex. Errors such as an index beyond the list
     * are logged and swallowed.
     */
    private void setDocActivity(List lstUser, String userRype) {
        try {
            mActivity = (Map) mSelectedList.get(mCurrentIndex);
            if ("user".equals(userRype)) {
                mActivity.put("userList", lstUser);
            } else {
                mActivity.put("orgList", lstUser);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nma_log", "setDocActivity 出错：" + e.getMessage());
        }
    }

    /**
     * Checks the selection before saving and builds mDocActivity. It fails unless at least one row
     * is checked and, under ONL, XOR or AND, every checked row has a non-empty userList or
     * orgList. It stops at the first checked row that has neither.
     */
    private boolean getDocActivity() {
        try {
            List lstUser;

            boolean tick = false;
            for (CheckBox s : sList) {
                if (s.isChecked()) {
                    tick = true;
                }
            }
            if (!tick) {
                showToast(activity, "请选择提交的办理环节!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                return false;
            }
            boolean yesUser = false;
            for (int i = 0; i < mSelectedList.size(); i++) {
                List lstOrg;
                if (sList.get(i).isChecked() && (mSplitType.equals("ONL") || mSplitType.equals("XOR"))) {
                    mActivity = (Map) mSelectedList.get(i);
                    lstUser = (List) mActivity.get("userList");
                    lstOrg = (List) mActivity.get("orgList");
                    if ((lstUser != null && lstUser.size() > 0) || (lstOrg != null && lstOrg.size() > 0)) {
                        yesUser = true;
                    } else {
                        yesUser = false;
                        break;
                    }
                } else if (sList.get(i).isChecked() && mSplitType.equals("AND")) {
                    mActivity = (Map) mSelectedList.get(i);
                    lstUser = (List) mActivity.get("userList");
                    lstOrg = (List) mActivity.get("orgList");
                    if ((lstUser != null && lstUser.size() > 0) || (lstOrg != null && lstOrg.size() > 0)) {
                        yesUser = true;
                    } else {
                        yesUser = false;
                        break;
                    }
                }
            }
            //选中流程结束节点,不需要选人
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (sList.get(i).isChecked() && "-1".equals(((Map) mSelectedList.get(i)).get("activityCode"))) {
                    yesUser = true;
                    break;
                }
            }
            if (!yesUser) {
                showToast(activity, "请选择办理环节的办理人!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                return false;
            }
            // Only checked entries are serialized, in row order.
            List sLists = new ArrayList();
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i).isChecked()) {
                    sLists.add((Map) mSelectedList.get(i));
                }
            }
            mDocActivity = op.writeValueAsString(sLists);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nma_log", "getDocActivity 出错：" + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker leaves the row's text and selections
        // untouched.
        if (resultCode == RESULT_OK) {
            mCurrentnames = "";
            List lstUser = new ArrayList();
            List lstOrg = new ArrayList();
            // The contact picker reports through the static Cache maps rather than the result
            // intent.
            if (requestCode == REQUEST_CODE_CONTACT) {
                String userName = "";
                String userId = "";
                if (!Cache.conUnitSel.isEmpty()) {
                    Iterator itt = Cache.conUnitSel.entrySet().iterator();
                    for (; itt.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) itt.next();
                        String deptId = (String) entry.getKey();
                        Map<String, Contact> contacts = (Map) entry.getValue();
                        for (Map.Entry next : contacts.entrySet()) {
                            Contact c = (Contact) next.getValue();
                            getUserIdAndNameByDeptId(deptId, c.getDeptCode());
                        }
                    }
                    mCurrentEt.setTag(conUnitSel);
                }
                // A new map on each result, so the tag stored on one row's field is never the same
                // object as another row's.
                conPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();

                copyMapData(Cache.conPersonSel, conPerSel, true);

                if (!conPerSel.isEmpty()) {//选择人员后
                    lstUser = new ArrayList();
                    Iterator itt = conPerSel.entrySet().iterator();
                    for (; itt.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) itt.next();
                        String deptId = (String) entry.getKey();
                        Map<String, Contact> contacts = (Map) entry.getValue();
                        for (Iterator c = contacts.entrySet().iterator(); c.hasNext(); ) {
                            Map.Entry next = (Map.Entry) c.next();
                            // Entries under the Cache.ORG_ID key are used as they are. Under any
                            // other key the id gets the "ACCOUNTUSER_" prefix and the name the org
                            // name in brackets. A contact with deptId "42" under key "D1" gives
                            // "ACCOUNTUSER_42" and "【org of D1】" followed by its deptName.
                            if (deptId.equals(Cache.ORG_ID)) {
                                userId = ((Contact) next.getValue()).getDeptId();
                                userName = ((Contact) next.getValue()).getDeptName();

                            } else {
                                userId = "ACCOUNTUSER_" + ((Contact) next.getValue()).getDeptId();
                                userName = "【" + getOrgNameByDeptId(deptId) + "】" + ((Contact) next.getValue()).getDeptName();

                            }
                            mCurrentnames += userName + ",";
                            lstUser.add(new Users(userId, userName));
                        }

                    }
                    // Rebuilds the per-step entries if the list is empty, so setDocActivity below
                    // has an entry at mCurrentIndex.
                    if (mSelectedList.size() < 1) {//选择列表为空时重新初始化
                        initSelectedList();
                    }
                } else {
                    ((Map) mSelectedList.get(mCurrentIndex)).put("userList", "");
                }
                mCurrentEt.setTag(conPerSel);//暂时将选人后的结果存这里

                setDocActivity(lstUser, "user");
                mCurrentEt.setText(mCurrentnames);
                // Under XOR a row left without people is unchecked, so it is not submitted.
                if (conPerSel.isEmpty() && mSplitType.equals("XOR")) {
                    sList.get(mCurrentIndex).setChecked(false);
                }
            } else if (requestCode == REQUEST_CODE_USER) {
                // The user picker returns maps with "id" and "name", each turned into a Users
                // entry.
                List mapList = data.getParcelableArrayListExtra("selList");
                if (mapList != null && !mapList.isEmpty()) {
                    lstUser = new ArrayList();
                    for (int i = 0; i < mapList.size(); i++) {
                        Map map = (Map) mapList.get(i);
                        String id = (String) map.get("id");
                        String name = (String) map.get("name");
                        lstUser.add(new Users(id, name));
                        mCurrentnames += name + ",";
                    }
                } else {
                    if (mSplitType.equals("XOR")) {
                        sList.get(mCurrentIndex).setChecked(false);
                    }
                }
                setDocActivity(lstUser, "user");
                mCurrentEt.setText(mCurrentnames);
            } else if (requestCode == REQUEST_CODE_ORG) {
                // Org results carry "id", "name" and "type", each turned into an Org entry.
                List mapList = data.getParcelableArrayListExtra("selList");
                if (mapList != null && !mapList.isEmpty()) {
                    lstOrg = new ArrayList();
                    for (int i = 0; i < mapList.size(); i++) {
                        Map map = (Map) mapList.get(i);
                        String id = (String) map.get("id");
                        String name = (String) map.get("name");
                        String type = (String) map.get("type");
                        lstOrg.add(new Org(id, name, type));
                        mCurrentnames += name + ",";
                    }
                } else {
                    if (mSplitType.equals("XOR")) {
                        sList.get(mCurrentIndex).setChecked(false);
                    }
                }
                setDocActivity(lstOrg, "org");
                mCurrentEt.setText(mCurrentnames);
            } else if (requestCode == REQUEST_CODE_GROUP_ALL) {//既有组，又有人
                // Maps with a non-null "type" become Org entries and the rest become Users.
                // Selecting user 1 "A" and group g "G" gives userList [A], orgList [G] and the
                // text "A,G,".
                List mapList = data.getParcelableArrayListExtra("selList");
                if (mapList != null && !mapList.isEmpty()) {//选择的人或者组
                    lstOrg = new ArrayList();
                    lstUser = new ArrayList();
                    for (int i = 0; i < mapList.size(); i++) {
                        Map map = (Map) mapList.get(i);
                        if (map.get("type") != null) {//组的type不为空
                            String id = (String) map.get("id");
                            String name = (String) map.get("name");
                            String type = (String) map.get("type");
                            lstOrg.add(new Org(id, name, type));
                            mCurrentnames += name + ",";
                            setDocActivity(lstOrg, "org");
                        } else {
                            String id = (String) map.get("id");
                            String name = (String) map.get("name");
                            lstUser.add(new Users(id, name));
                            mCurrentnames += name + ",";
                            setDocActivity(lstUser, "user");
                        }

                    }

                    mCurrentEt.setText(mCurrentnames);
                } else {
                    if (mSplitType.equals("XOR")) {
                        sList.get(mCurrentIndex).setChecked(false);
                    }
                }
                // Both lists are stored after the loop, so each mixed result replaces the step's
                // userList and orgList; an empty result clears both.
                setDocActivity(lstOrg, "org");
                setDocActivity(lstUser, "user");
                mCurrentEt.setText(mCurrentnames);
            }
        }
    }

    @Override
    public void forClick(View v) {
        // Saving finishes only when getDocActivity accepts the selection; otherwise its toast is
        // shown and the screen stays open.
        if (v.getId() == R.id.btn_save) {
            if (getDocActivity()) {
                intent = new Intent();
                intent.putExtra("docActivity", mDocActivity);
                setResult(RESULT_OK, intent);
                // Cache.colLs2 is cleared on both save and cancel, so the next selection screen
                // starts without stale check marks.
                Cache.colLs2.clear();
                finish();
            }
        } else if (v.getId() == R.id.common_top_panel_left_btn) {
            intent = new Intent();
            intent.putExtra("chooseState", mChooseState);
            // A cancel still returns chooseState, so the caller can restore its previous state.
            setResult(RESULT_CANCELED, intent);
            Cache.colLs2.clear();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The contact selections live in static Cache maps, so they are emptied here so they do
        // not carry into the next use of the picker.
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        super.onDestroy();
    }

    /**
     * Maps the server's upper-case keys to the lower-case keys of the result JSON. Each entry
     * starts with the step's full USER_LIST and ORG_LIST, so a checked row counts as having
     * handlers before any picker is used. Entries are appended, not replaced.
     */
    private void initSelectedList() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Map param = new HashMap();
            mActivity = (Map) mActivityList.get(i);
            param.put("activityCode", mActivity.get("ACTIVITY_CODE"));
            param.put("activityName", mActivity.get("ACTIVITY_NAME"));
            param.put("orgList", mActivity.get("ORG_LIST"));
            param.put("userList", mActivity.get("USER_LIST"));
            mSelectedList.add(param);
        }
    }

    /**
     * Posts to the return endpoint when mIsBack is set and to the normal endpoint otherwise, with
     * parameters built by mClient.
     */
    private void loadDataTask() {
        AsyncHttpclient.post(mIsBack ? "/resources/collaborate/coll_back_select_users" : "/resources/collaborate/coll_select_users", mClient.getUserListParams(mDocId, mTaskId, mWorkflowId, mIsBack, jsonForm), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network failure shows a tip, dismisses the progress dialog and closes the
                // screen.
                throwable.printStackTrace();
                requestFailTips(null, "数据获取失败！");
                if (progressDialog != null) {
                    progressDialog.dismiss();// 关闭
                }
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A null result or a non-zero success code returns without building rows; the
                    // finally block still dismisses the dialog.
                    if (resInfo == null || resInfo.getSuccess() != 0) {
                        return;
                    }
                    boolean success = true;
                    // "-1" means the item was already handled: result code -2 is set and the
                    // screen closes with a message.
                    if (resInfo.getString("IS_EXIST_DOC").equals("-1")) {
                        msg = "该记录已被办理!";
                        success = false;
                        setResult(-2);
                    }
                    mActivityList = resInfo.getList("DOC_ACTIVITY");
                    // An empty step list means the form values matched no flow condition, so there
                    // is nothing to choose.
                    if (mActivityList == null || mActivityList.size() < 1) {
                        msg = "流程节点中设置了流程条件，您所填写的数值不在流转条件中，请核对后再提交或者联系管理员确定流程配置是否合适！";
                        success = false;
                    }
                    // initSelectedList must run before updateUI, because the row handlers index
                    // mSelectedList by position.
                    if (success) {
                        initSelectedList();
                        updateUI();
                    } else {
                        if (StringHelper.isBlank(msg)) {
                            msg = "数据获取失败！";
                        }
                        requestFailTips(resInfo, msg);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();// 关闭
                    }
                }
            }
        }, true);
    }

}
