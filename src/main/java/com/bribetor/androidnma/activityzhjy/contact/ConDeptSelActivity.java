/*
 * Lets the user pick departments and people from a contact directory held in a local database,
 * browsing unit by unit while the choices build up in the shared Cache.conUnitSel and
 * Cache.conPersonSel maps. On start it checks the directory's sync state. While a sync runs, a
 * Runnable and the Handler poll it once a second until it ends or the time budget runs out, and
 * GetDataAsync then loads the unit's top level. Drilling down goes through ConRefreshDataInterface
 * callbacks that ConDeptSelAdapter invokes: each level's cursor is kept in allMap and a breadcrumb
 * label is added to mPathLL, so a label click or back press restores an earlier level without a
 * new query. A photo strip mirrors the selected people, and finishing either returns RESULT_OK
 * with the caches filled or, in export mode, offers to write the selection to the phone's
 * contacts.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mission.ImageChangeInterface;
import com.bribetor.androidnma.adapter.ConDeptSelAdapter;
import com.bribetor.androidnma.adapter.HorizontalListViewAdapter;
import com.bribetor.androidnma.adapter.MineCustomDialogListAdapter;
import com.bribetor.androidnma.client.ContactClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.ConDeptInfo;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.HorizontalListView.HorizontalListView;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConDeptSelActivity extends BaseActivity {
    /**
     * Request code for the selected-people review screen; onActivityResult matches on it to decide
     * whether to finish, export or just redraw.
     */
    private static final int REQUEST_SELECTED = 8273;
    private HorizontalScrollView hScrollView;
    private Button finishButton;
    private Button selectedButton;
    /**
     * Cursor behind the list right now. A search replaces it, while the cursors of browsed levels
     * stay referenced from allMap.
     */
    private Cursor mCursor;
    /**
     * Saved levels. The outer key is the directory type as a string ("1" or "2", with type 3
     * stored under "2"). The inner key is the same string used as the tag of the matching
     * breadcrumb label, so a label click finds its cursor here.
     */
    private Map<String, Map<String, ConDeptInfo>> allMap = new HashMap<String, Map<String, ConDeptInfo>>();
    private Map<String, ConDeptInfo> singleMap;
    private ConDeptInfo deptInfo;
    private LinearLayout mPathLL;
    private AlertDialog.Builder mBuilder;
    private ContactDbHelper mDbHelper;
    private ConDeptSelAdapter deptAdapter;
    private ViewPager mViewPager;
    private List<View> list = new ArrayList<View>();
    private ListView listView;
    private EditText mSearchET;
    private Button mSearchBTN;
    private AlertDialog mDialog;
    private com.bribetor.components.AlertDialog mInDialog;
    private View mSearchV;
    private ImageButton clearImageButton;
    private String mOrgId;
    /**
     * Switching toggles this between 1 and 2. A 3 read from the database is turned into 2 before
     * it is used as an allMap key or to size the path.
     */
    private int mOrgType = 1;//本地通讯录
    private boolean bIfExport;
    private boolean bIfChooseMutiUnit;//是否允许多个单位
    private String mOrgName = "";
    /**
     * When true, GetDataAsync trims the breadcrumb for the current type before showing a unit.
     * queryUnitData clears it so that opening a related unit keeps the path already shown.
     */
    private boolean bIfChooseOrgType = true;
    private RelativeLayout unitRL;
    private TextView unitShowTextView;
    private Button switchButtom;
    private ImageView clearInputIv;
    /**
     * Polling budget in one-second ticks, taken from the socket timeout in milliseconds; for
     * example 30000 gives 30 polls before a timeout is reported. queryUnitData resets it before
     * each new sync.
     */
    private int mTotalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout") / 1000;
    /**
     * One-shot guard for the search watcher. Code sets it false just before changing the text, the
     * watcher then skips its work and sets it back to true.
     */
    private boolean bIfSearch = true;
    private ImageButton mClearIV;
    private TextView mTitleTV;
    private int curState = 0;
    private boolean bIflocalunit = true;

    private HorizontalListView horizontalListView;
    /**
     * One map per selected person with keys id, orgId, name, img and code.
     * HorizontalListViewAdapter is built on this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<Map<String, String>> hUserPhotoList = new ArrayList<Map<String, String>>();
    private HorizontalListViewAdapter hListViewAdapter;
    private boolean isSelectDept = true;
    /**
     * Upper limit on selected people. The check also requires a positive value, so the default -1,
     * or any value of zero or below, means no limit.
     */
    private int maxSele = -1;
    private String from = "";
    private String mVideoConferenceId;
    private Boolean isLandingCall = true;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_dept_sel);
        activity = this;
        // Launch options come from the intent: multi-unit switching, starting in the own unit,
        // export mode, the "serial" flag handed to the adapter as isSelectDept, and the person
        // limit.
        bIfChooseMutiUnit = getIntent().getBooleanExtra("bIfChooseMutiUnit", false);
        bIflocalunit = getIntent().getBooleanExtra("bIflocalunit", true);
        bIfExport = getIntent().getBooleanExtra("export", false);
        isSelectDept = getIntent().getBooleanExtra("serial", true);
        maxSele = getIntent().getIntExtra("maxSele", -1);
        from = getIntent().getStringExtra("from");
        // A missing from extra becomes blank, so the list tag set in init is never null.
        from = (from == null) ? "" : from;

        intent = getIntent();
        init();
    }

    private void init() {

        initCommonTopOptBar(new String[]{"选择人员"}, "完成", true, false);

        // The related-unit flag is loaded from shared preferences only when nothing is cached yet;
        // the switch button visibility below depends on it.
        if (StringHelper.isBlank(Cache.IS_HAVE_RELATIVEORG)) {
            Map map = SharedPreferenceHelper.getParams(activity, "NMA_CACHE");
            Cache.IS_HAVE_RELATIVEORG = (String) map.get(Constants.IS_HAVE_RELATIVEORG);
        }

        switchButtom = (Button) findViewById(R.id.con_dept_sel_switch_unit);
        switchButtom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between own unit (1) and related units (2); any other type, such as 3,
                // goes to 2. switchUnitType then rebuilds the path and the list for the new type.
                if (mOrgType == 2) {
                    mOrgType = 1;
                    switchButtom.setText("切换至关联单位");
                } else {
                    mOrgType = 2;
                    switchButtom.setText("切换至本单位");
                }
                switchUnitType();
            }
        });
        // The switch appears only when the flag is exactly "true" and the caller allowed several
        // units.
        if (Cache.IS_HAVE_RELATIVEORG != null && Cache.IS_HAVE_RELATIVEORG.equals("true")) {
            if (bIfChooseMutiUnit) {
                switchButtom.setVisibility(View.VISIBLE);
            } else {
                switchButtom.setVisibility(View.GONE);
            }
        } else {
            switchButtom.setVisibility(View.GONE);
        }
        clearInputIv = (ImageView) findViewById(R.id.common_search_iv);
        clearInputIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher's empty branch, which leaves search results
                // and reloads a level.
                mSearchET.setText("");
            }
        });


        //点击完成后，将人员信息传送至下一曾界面 同时关闭此界面
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Counts people only, not departments. With maxSele 5 and six people chosen the
                // finish is refused, while the default -1 never blocks.
                int size = 0;
                Set<Map.Entry<String, LinkedHashMap<String, Contact>>> perSet = Cache.conPersonSel.entrySet();
                for (Map.Entry<String, LinkedHashMap<String, Contact>> unit : perSet) {
                    size += unit.getValue().size();
                }
                if (size > maxSele && maxSele > 0) {
                    showToast(activity, "最多选择" + maxSele + "个人!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    return;
                }


                // In export mode departments count too, and a non-zero total opens the overwrite
                // dialog instead of returning to the caller.
                if (bIfExport) {
                    int count = 0;
                    Iterator iter = Cache.conUnitSel.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                    }
                    iter = Cache.conPersonSel.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                    }
                    if (count == 0) {
                        showToast(activity, "您还没有选择任何人员!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        initCustomDialog(activity);
                        finishButton.performLongClick();
                    }
                } else {
                    if (isLandingCall) {
                    }
                    // Returning OK leaves both selection caches filled for the caller, whereas
                    // back() clears them.
                    setResult(RESULT_OK);
                    activity.finish();
                }

            }
        });

        //返回键返回上一级
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontallistview);
        hListViewAdapter = new HorizontalListViewAdapter(activity, hUserPhotoList);
        horizontalListView.setAdapter(hListViewAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a photo deselects that person: first the cache entry and the department
                // selections that contain them, then the strip entry through the same callback the
                // adapter uses.
                Map<String, String> itemMap = hUserPhotoList.get(position);
                delPersonByHListphoto(itemMap.get("orgId"), itemMap.get("id"), itemMap.get("code"));
                refreshDataInterface.delPerson(itemMap.get("orgId"), itemMap.get("id"));

            }
        });

        mSearchET = (EditText) findViewById(R.id.common_search_et);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The last path child, or null when the path is empty; its text tells whether
                // search results are on screen.
                TextView view = (TextView) mPathLL.getChildAt(mPathLL.getChildCount() - 1);
                if (!TextUtils.isEmpty(s.toString()) && bIfSearch) {
                    // Related units allow search only below a department. Fewer than five children
                    // means fewer than three labels (root, unit, department), so the search is
                    // refused and the last label with its arrow is dropped.
                    if (mOrgType == 2 && mPathLL.getChildCount() < 5) {
                        showToast(activity, "请在具体部门下执行搜索操作!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        if (mPathLL.getChildCount() > 1) {
                            removeLastView();
                        }
                        return;
                    }

                    Cursor oldCursor = mCursor;
                    // Searches people by the typed key within the current unit mOrgId.
                    mCursor = mDbHelper.queryPersonByKey(mOrgId, s.toString());
                    if (mCursor != null) {
                        // Only the first keystroke adds the results label, tagged "search". Later
                        // keystrokes reuse it, and the label click handler ignores that tag.
                        if (view != null) {
                            if (!view.getText().equals("查询结果")) {
                                addSeperateTextView();
                                addDeptTextView("查询结果", "search");
                            }
                        }
                        deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                            @Override
                            public void selectConten() {
                                setEditFocus(mSearchET);
                                mSearchET.selectAll();
                            }
                        });
                        listView.setAdapter(deptAdapter);
                        // Level cursors stay in allMap for path navigation. Only a cursor from an
                        // earlier search, recognised by the results label already being last, is
                        // closed.
                        if (oldCursor != null && oldCursor != mCursor && view != null && view.getText().equals("查询结果")) {
                            oldCursor.close();
                        }
                    }
                } else if (bIfSearch) {
                    // With the text cleared, leaving a search drops the results label and its
                    // arrow, then clicks the label now last, which reloads that level's saved
                    // cursor.
                    if (view != null && view.getText().equals("查询结果")) {
                        removeLastView();
                        ((TextView) mPathLL.getChildAt(mPathLL.getChildCount() - 1)).performClick();
                    } else {
                        // Otherwise the top level is reloaded: the related-unit list for type 2,
                        // or the own unit's first level after its type is re-read. With no unit
                        // row, mOrgId and the type go back to the home unit and the previous
                        // cursor stays.
                        if (mOrgType == 2) {
                            mCursor = mDbHelper.getOtherUnitData("" + mOrgType);
                        } else {
                            mOrgType = mDbHelper.getOrgType(mOrgId);
                            Cursor unitCursor = mDbHelper.getUnitByOrgId(mOrgId, mOrgType);
                            if (unitCursor.getCount() > 0) {
                                if (unitCursor.moveToNext()) {
                                    String orgId = unitCursor.getString(unitCursor.getColumnIndex("org_id"));
                                    mOrgName = unitCursor.getString(unitCursor.getColumnIndex("org_name"));
                                    mCursor = mDbHelper.queryDataByOrgId(orgId, "", "-1", mOrgName, mOrgType);
                                }
                                unitCursor.close();
                            } else {
                                mOrgId = Cache.ORG_ID;
                                mOrgType = 1;
                                unitCursor.close();
                            }
                        }
                        deptAdapter = new ConDeptSelAdapter(activity, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                            @Override
                            public void selectConten() {
                                setEditFocus(mSearchET);
                                mSearchET.selectAll();
                            }
                        });
                        listView.setAdapter(deptAdapter);
                    }
                }


                // Always ends true, so a false set before a setText call suppresses just that one
                // change.
                bIfSearch = (bIfSearch) ? bIfSearch : true;
            }
        });

        // The path view is the pager's only page; its inner LinearLayout holds labels and arrows
        // in turn, starting with a label.
        View v = View.inflate(activity, R.layout.contact_dept_path, null);
        hScrollView = (HorizontalScrollView) v.findViewById(R.id.con_dept_path_hsv);
        mPathLL = (LinearLayout) v.findViewById(R.id.con_dept_path_inner_ll);
        list.add(v);

        mDbHelper = new ContactDbHelper(activity);
        mDbHelper.open();

        // The back label ends in back(), which clears the selection caches before leaving.
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // Browsing starts from the unit held in Cache.ORG_ID.
        mOrgId = Cache.ORG_ID;

        mViewPager = (ViewPager) findViewById(R.id.con_dept_sel_viewpager);
        mViewPager.setAdapter(new MyAdapter(list));

        // Returning true makes the pager consume touches that reach it, so it never swipes; taps
        // on the labels inside are still delivered to them first.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mViewPager.setCurrentItem(0);

        listView = (ListView) findViewById(R.id.list);
        listView.setTag(from);

        finishButton = (Button) findViewById(R.id.con_dept_sel_finish);
        // Same export and return steps as the top-bar finish action, but without the maxSele
        // check.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bIfExport) {
                    int count = 0;
                    Iterator iter = Cache.conUnitSel.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                    }
                    iter = Cache.conPersonSel.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                    }
                    if (count == 0) {
                        showToast(activity, "您还没有选择任何人员!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        initCustomDialog(activity);
                        finishButton.performLongClick();
                    }
                } else {
                    setResult(RESULT_OK);
                    activity.finish();
                }
            }
        });

        selectedButton = (Button) findViewById(R.id.con_dept_sel_selected);
        // Opens the review screen only when something is selected; its result returns to
        // onActivityResult under REQUEST_SELECTED.
        selectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                Iterator iter = Cache.conUnitSel.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                }
                iter = Cache.conPersonSel.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                }
                if (count == 0) {
                    showToast(activity, "您还没有选择人员!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } else {
                    intent = new Intent(activity, ConViewSelectedActivity.class);
                    activity.startActivityForResult(intent, REQUEST_SELECTED);
                }
            }
        });

        // ifNeedSync reports "" while a sync runs, "false" after a failure, and another value,
        // such as "true", once data is ready.
        String syncState = mDbHelper.ifNeedSync(mOrgId);
        if (syncState.equals("")) {
            // Shows a blocking progress dialog and starts the polling loop in runnable.
            progressDialog = CustomProgressDialog.show(this, "", "正在同步通讯录,请稍候...", false);
            handler.postAtTime(runnable, 1000);
        } else if (syncState.equals("false")) {
            showToast(activity, "通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            // After a failed sync the stored copy is shown only when it holds departments and
            // people and browsing starts in the own unit.
            if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId) && bIflocalunit)
                new GetDataAsync().execute("");
        } else {
            // 如果只选择关联单位
            if (bIflocalunit)
                new GetDataAsync().execute("");
            else {
                // When the caller asked not to start in the own unit, the related-unit list is
                // shown directly.
                mOrgType = 2;
                switchUnitType();
            }
        }
        initHorizonPhoto();
    }

    /**
     * Receives one message per poll on the main thread. 0 schedules the next poll, 1 and 3 report
     * failure or timeout and fall back to stored data if any, 2 loads the synced data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(activity, "连接超时,通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    //自动将原来同步过的本地通讯录显示
                    if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
                        new GetDataAsync().execute("");
                    }
                    break;
                case 1:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(activity, "通讯录同步失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    //自动将原来同步过的本地通讯录显示
                    if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
                        new GetDataAsync().execute("");
                    }
                    break;
                case 2:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    //新开线程进行数据库操作，对同步进行监听
                    new GetDataAsync().execute("");
                    break;
                case 0:
                    // Sync still running, so poll again in one second; the budget in mTotalSeconds
                    // decides when this stops.
                    handler.postDelayed(runnable, 1000);
                    break;
            }
        }
    };

    /**
     * One poll of the sync state. It runs on the main thread through handler and always sends
     * exactly one message.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            // Recreates or reopens the helper as onResume does, so the state query finds an open
            // database.
            if (mDbHelper == null) {
                mDbHelper = new ContactDbHelper(ConDeptSelActivity.this);
            }
            if (!mDbHelper.bIfDBOpen()) {
                mDbHelper.open();
            }
            String syncState = mDbHelper.ifNeedSync(mOrgId);
            // Each poll spends one tick. With 3 left, the third poll reaches 0 and becomes a
            // timeout unless the sync has just reported "true".
            mTotalSeconds--;
            // The budget is checked before the sync state, but a sync that finished on the last
            // poll is reported as done, not as a timeout.
            if (mTotalSeconds < 1 && !syncState.equals("true")) {
                message.what = 3;
            } else if (syncState.equals("")) {
                message.what = 0;
            } else if (syncState.equals("false")) {
                message.what = 1;
            } else if (syncState.equals("true")) {
                message.what = 2;
            }

            // A state outside the known values leaves what at its default 0, so polling simply
            // continues.
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts selections from both caches in export mode; an OK result either finishes or
        // continues the export.
        int count = 0;
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SELECTED:
                    // An emptied selection just redraws the list; otherwise the finish button's
                    // context menu is registered and then opened by a long click.
                    if (bIfExport) {
                        Iterator iter = Cache.conUnitSel.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                        }
                        iter = Cache.conPersonSel.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            count += ((LinkedHashMap<String, Contact>) entry.getValue()).size();
                        }
                        if (count == 0) {
                            deptAdapter.notifyDataSetChanged();
                        } else {
                            registerForContextMenu(finishButton);
                            finishButton.performLongClick();
                        }
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        } else if (RESULT_CANCELED == resultCode) {
            switch (requestCode) {
                case REQUEST_SELECTED:
                    if (deptAdapter != null) {
                        deptAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates or reopens the helper so that queries from later callbacks find an open
        // database.
        if (mDbHelper == null) {
            mDbHelper = new ContactDbHelper(this);
        }
        if (!mDbHelper.bIfDBOpen()) {
            mDbHelper.open();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops pending polls and messages so runnable stops once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // More than two children means more than one level. Back then clicks the label before the
        // last arrow, the parent level; e.g. label, arrow, label gives index 0. A visible search
        // is cleared first without triggering the watcher. At the root, back() leaves.
        int count = mPathLL.getChildCount();
        if (count > 2) {
            if (((TextView) mPathLL.getChildAt(count - 1)).getText().toString().equals("查询结果")) {
                bIfSearch = false;
                mSearchET.setText("");
            }
            ((TextView) mPathLL.getChildAt(count - 3)).performClick();
        } else {
            back();
        }
    }

    // 按通讯录类型保存部门数据，供路径回退时复用
    private void dataSave(String orgId, String pDeptId, String pDeptName, String deptCode, Cursor cursor) {
        // Type 3 is stored under "2", and this also changes mOrgType itself. A repeated key
        // replaces the earlier entry, so the newest cursor for a label wins. Callers pass the
        // label tag as orgId.
        deptInfo = new ConDeptInfo(orgId, pDeptId, pDeptName, deptCode, cursor);
        if (mOrgType == 3)
            mOrgType = 2;

        if (allMap.get("" + mOrgType) == null) {
            singleMap = new HashMap<String, ConDeptInfo>();
            singleMap.put(orgId, deptInfo);
            allMap.put("" + mOrgType, singleMap);
        } else {
            allMap.get("" + mOrgType).put(orgId, deptInfo);
        }
    }

    /**
     * 显示整个部门路径
     *
     * @param pDeptName
     * @param orgId
     */
    private void addAllView(String pDeptName, String orgId) {
        // An empty path first gets the root label, named after mOrgName and tagged mOrgId.
        if (mPathLL.getChildCount() <= 0) {
            addDeptTextView(mOrgName, mOrgId);
            mPathLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            mPathLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        // Older labels are dimmed before the new level is appended in the current colour.
        changePathViewColor();
        addSeperateTextView();
        addDeptTextView(pDeptName, orgId);

        // Posted so the scroll runs after the new label is laid out; it moves toward a fixed x of
        // 800 pixels so deeper labels come into view.
        hScrollView.post(new Runnable() {
            public void run() {
                hScrollView.smoothScrollTo(800, 0);
            }
        });
    }

    private void changePathViewColor() {
        for (int i = 0; i < mPathLL.getChildCount(); i++) {
            TextView tv = (TextView) mPathLL.getChildAt(i);
            // Arrows are inflated without a tag, so only labels are recoloured.
            if (tv.getTag() == null) {
                continue;
            }
            tv.setTextColor(getResources().getColor(R.color.contact_dept_path_notcur));
        }
    }

    /**
     * 显示部门路径
     *
     * @param orgId
     */
    private void addDeptTextView(String deptName, String orgId) {
        TextView textView = new TextView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setText(deptName);
        // The tag is this level's allMap inner key, or "search" for the results label.
        textView.setTag(orgId);
        textView.setTextColor(getResources().getColor(R.color.bg_con_dept_path_cur));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the saved cursor for this tag under the current type, then cuts off
                // every child after this label. An entry for the tag must already exist in allMap.
                String orgId = v.getTag().toString();
                if (mOrgType == 3) {
                    mOrgType = 2;
                }
                if (!orgId.equals("search")) {
                    deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this, allMap.get("" + ((mOrgType == 3) ? 2 : mOrgType)).get(orgId).getCursor(), refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                        @Override
                        public void selectConten() {
                            setEditFocus(mSearchET);
                            mSearchET.selectAll();
                        }
                    });
                    listView.setAdapter(deptAdapter);
                    removeOtherViews(v);
                }


            }
        });
        mPathLL.addView(textView);
        if (mOrgType == 3)
            mOrgType = 2;
        // The pager shows once the path has at least two labels for related units (3 children) or
        // three for the own unit (5 children).
        if (mOrgType == 2 && mPathLL.getChildCount() > 2) {
            mViewPager.setVisibility(View.VISIBLE);
        } else if (mOrgType == 1 && mPathLL.getChildCount() > 3) {
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    private void removeOtherViews(View v) {
        int count = mPathLL.getChildCount();
        // Removes from the end back to just after the clicked label, making it the last one; with
        // 5 children and the label at index 2, children 4 and 3 go.
        for (int i = 0; i < count; i++) {
            if (mPathLL.getChildAt(i) == v) {
                if (1 == count) {
                    break;
                } else {
                    for (int j = count - 1; j > i; j--) {
                        mPathLL.removeViewAt(j);
                    }
                    break;
                }
            }
        }

        // With only the root label left the pager is hidden.
        if (mPathLL.getChildCount() == 1) {
            mViewPager.setVisibility(View.GONE);
        }

        ((TextView) v).setTextColor(getResources().getColor(R.color.bg_con_dept_path_cur));

        if (mPathLL.getChildCount() == 1 && mViewPager.getCurrentItem() == 1 && mOrgType != 1) {
            bIfSearch = false;
            mSearchET.setText("");
            curState = 0;
            mViewPager.setCurrentItem(0);
        }
    }

    private void removeAll() {
        mPathLL.removeAllViews();
    }

    private void removeLastView() {
        int count = mPathLL.getChildCount();
        // Removes the last two children, the final label and the arrow before it; callers make
        // sure at least two exist.
        for (int i = count - 1; i > count - 3; i--) {
            mPathLL.removeViewAt(i);
        }
        if (mPathLL.getChildCount() == 1) {
            mViewPager.setVisibility(View.GONE);
        }
    }

    private void removeViewsByOrgType() {
        // Own unit clears the whole path. Types 2 and 3 share the loop and keep the first three
        // children (root label, arrow, unit label), dropping deeper levels.
        switch (mOrgType) {
            case 1:
                removeAll();
                break;
            case 2:

            case 3:
                for (int i = mPathLL.getChildCount() - 1; i > 2; i--) {
                    mPathLL.removeViewAt(i);
                }
                break;
            default:
                break;
        }
    }

    private void addSeperateTextView() {
        TextView seperateTextView = (TextView) View.inflate(activity, R.layout.contact_dept_path_arrow, null);
        mPathLL.addView(seperateTextView);
    }

    /**
     * Export choice dialog with three rows: overwrite phone contacts, keep existing phone
     * contacts, or cancel. The row position selects the action.
     */
    public void initCustomDialog(Context context) {
        final ArrayList<String> data = new ArrayList<String>();
        data.add("覆盖手机联系人");
        data.add("不覆盖已有手机联系人");
        data.add("取消操作");
        final ListView lv = new ListView(context);
        lv.setAdapter(new MineCustomDialogListAdapter(context, data));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                switch (position) {
                    case 0: {
                        // Each selected department of every org goes through
                        // getUserIdAndNameByDeptId before the export; the overwrite row then
                        // builds a confirmation dialog.
                        if (!Cache.conUnitSel.isEmpty()) {
                            Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter = Cache.conUnitSel.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, LinkedHashMap<String, Contact>> entry = iter.next();
                                String orgId = entry.getKey();
                                LinkedHashMap<String, Contact> list = entry.getValue();
                                for (Map.Entry<String, Contact> contactEntry : list.entrySet()) {
                                    Contact contact = contactEntry.getValue();
                                    String dempt_code = contact.getDeptCode();
                                    getUserIdAndNameByDeptId(orgId, dempt_code);
                                }
                            }
                        }
                        mInDialog = new com.bribetor.components.AlertDialog(activity);
                        mInDialog.setTitle("提示").setIcon(R.drawable.common_tips).setMsg("覆盖联系人操作将会覆盖手机通讯录中同名的联系人，您确定要进行此操作吗？").setLeftBtnText("取消").setRightBtnText("确定").setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mInDialog.dismiss();
                            }
                        }).setRightBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContactClient client = new ContactClient();
                                // exportBook gets false here and true for the keep row. The screen
                                // then closes with RESULT_CANCELED right after starting the
                                // export.
                                client.exportBook(activity, Cache.conPersonSel, false, "UNIT");
                                showToast(activity, "正在导出,请稍后查看!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                activity.setResult(RESULT_CANCELED);
                                activity.finish();
                                mInDialog.dismiss();
                            }
                        });
                        mDialog.dismiss();
                        break;
                    }
                    case 1: {
                        if (!Cache.conUnitSel.isEmpty()) {
                            Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter = Cache.conUnitSel.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, LinkedHashMap<String, Contact>> entry = iter.next();
                                String orgId = entry.getKey();
                                LinkedHashMap<String, Contact> list = entry.getValue();
                                for (Map.Entry<String, Contact> contactEntry : list.entrySet()) {
                                    Contact contact = contactEntry.getValue();
                                    String dempt_code = contact.getDeptCode();
                                    getUserIdAndNameByDeptId(orgId, dempt_code);
                                }
                            }
                        }
                        ContactClient client = new ContactClient();
                        // Keep row: exports at once with no confirmation step.
                        client.exportBook(activity, Cache.conPersonSel, true, "UNIT");
                        showToast(activity, "正在导出,请稍后查看!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        activity.setResult(RESULT_CANCELED);
                        activity.finish();
                        mDialog.dismiss();
                        break;
                    }
                    case 2: {
                        // Cancel only redraws the list; the selection stays.
                        deptAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        mBuilder = new AlertDialog.Builder(activity);
        mDialog = mBuilder.create();
        // The ListView is the whole dialog body with no padding.
        mDialog.setView(lv, 0, 0, 0, 0);
        mDialog.show();
    }

    /**
     * Pager adapter over a fixed list of views. Each view is its own page object, so
     * isViewFromObject compares identity.
     */
    private class MyAdapter extends PagerAdapter {

        private List<View> mList;

        public MyAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is inserted at index 0 of the container and returned as the key
            // object.
            container.addView(mList.get(position), 0);
            return mList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Loads the top level of unit mOrgId. doInBackground resolves the type and unit row and
     * queries the first level into mCursor; onPostExecute rebuilds the path and list on the main
     * thread.
     */
    private class GetDataAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * Set in doInBackground and read in onPostExecute; they stay null when the unit has no
         * row.
         */
        String org_id;
        String par_dept_id;
        String org_name;

        @Override
        protected void onPreExecute() {
            // Any sync progress dialog is swapped for a loading one, which onPostExecute dismisses
            // in its finally block.
            if (ConDeptSelActivity.this.progressDialog != null) {
                ConDeptSelActivity.this.progressDialog.dismiss();
            }
            ConDeptSelActivity.this.progressDialog = CustomProgressDialog.show(ConDeptSelActivity.this.activity, "", "正在获取通讯录,请稍候...", true);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {

            try {
                // Related units resolve their type with getOrgTypeHasPID, the rest with
                // getOrgType.
                if (mOrgType == 2) {
                    mOrgType = mDbHelper.getOrgTypeHasPID(mOrgId);
                } else {
                    mOrgType = mDbHelper.getOrgType(mOrgId);
                }
                Cursor cursor = mDbHelper.getUnitByOrgId(mOrgId, mOrgType);
                if (cursor.moveToNext()) {
                    org_id = cursor.getString(cursor.getColumnIndex("org_id"));
                    mOrgId = org_id;
                    // The top level is queried with parent "-1", the same value the search watcher
                    // and switchUnitType use.
                    par_dept_id = "-1";
                    org_name = cursor.getString(cursor.getColumnIndex("org_name"));
                    mOrgName = org_name;
                    mCursor = mDbHelper.queryDataByOrgId(org_id, "", "-1", org_name, mOrgType);
                }
                cursor.close();
                return true;
            } catch (Exception e) {
                // Any exception becomes false, which onPostExecute reports with a toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    // A non-null but empty cursor changes nothing and shows no message.
                    if (mCursor != null && mCursor.getCount() > 0) {
                        if (bIfChooseOrgType) {
                            removeViewsByOrgType();
                        }
                        // Saved under the unit id, the same tag the level label gets from
                        // addAllView below.
                        dataSave(org_id, par_dept_id, org_name, org_id, mCursor);
                        // Own unit: the path is cleared, and the next addAllView adds the root
                        // label. Related unit: the type is re-read, deeper labels are trimmed
                        // unless it is 3, then the type is set to 2 and the unit is appended as a
                        // level.
                        if (mOrgType == 1) {
                            removeAll();
                        } else if (mOrgType == 2) {
                            mOrgType = mDbHelper.getOrgTypeHasPID(mOrgId);
                            if (mOrgType != 3) {
                                removeViewsByOrgType();
                            }
                            mOrgType = 2;
                            addAllView(org_name, org_id);
                        } else {
                            addAllView(org_name, "");
                        }

                        deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                            @Override
                            public void selectConten() {
                                setEditFocus(mSearchET);
                                mSearchET.selectAll();
                            }
                        });
                        listView.setAdapter(deptAdapter);
                    } else if (mCursor == null) {
                        showToast(activity, "获取通讯录数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(activity, "获取通讯录数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取通讯录数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (ConDeptSelActivity.this.progressDialog != null) {
                    ConDeptSelActivity.this.progressDialog.dismiss();
                }
            }
        }
    }

    private void back() {
        // Leaving without finishing discards every selection held in the shared caches.
        Cache.conUnitSel.clear();
        Cache.conPersonSel.clear();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void switchUnitType() {
        // 获取通讯录对象相关信息
        Map<String, ConDeptInfo> mapData = allMap.get("" + mOrgType);
        removeAll();
        mViewPager.setVisibility(View.GONE);
        bIfChooseOrgType = true;
        // A previously shown own unit is restored from allMap without a query, keyed by
        // Cache.ORG_ID.
        if (mapData != null && mOrgType == 1) {
            if (mOrgType == 1) {
                mOrgId = Cache.ORG_ID;
            }
            mOrgId = mapData.get(mOrgId).getOrgId();
            addDeptTextView((mOrgType == 1) ? mapData.get(mOrgId).getDeptName() : "关联单位", (mOrgType == 1) ? mapData.get(mOrgId).getDeptCode() : mOrgType + "x");
            deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this, mapData.get((mOrgType == 1) ? mOrgId : mOrgType + "x").getCursor(), refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                @Override
                public void selectConten() {
                    setEditFocus(mSearchET);
                    mSearchET.selectAll();
                }
            });

            listView.setAdapter(deptAdapter);
        } else {
            // Otherwise the list is queried: the first type-1 unit and its top level, or the
            // related-unit list for types 2 and 3.
            Cursor temp = null;
            switch (mOrgType) {
                case 1:
                    mOrgId = Cache.ORG_ID;
                    temp = mDbHelper.getDataFromUnitAll(mOrgType + "");
                    if (temp.moveToNext()) {
                        String orgId = temp.getString(temp.getColumnIndex("org_id"));
                        String orgCode = temp.getString(temp.getColumnIndex("org_code"));
                        String orgName = temp.getString(temp.getColumnIndex("org_name"));
                        mCursor = mDbHelper.queryDataByOrgId(orgId, orgCode, "-1", orgName, mOrgType);
                    } else {
                        // No type-1 unit row: a toast is shown and mCursor keeps its previous
                        // value.
                        showToast(activity, "通讯录获取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:

                case 3:
                    mCursor = mDbHelper.getOtherUnitData(mOrgType + "");
                    break;
            }
            if (temp != null)
                temp.close();
            // Label tag and saved key match. For the own unit both are mOrgId. Other types use the
            // type plus "x", e.g. "2x"; type 2 gets the related-unit caption and type 3 keeps
            // mOrgName.
            addDeptTextView((mOrgType == 1 || mOrgType != 2) ? mOrgName : "关联单位", (mOrgType == 1) ? mOrgId : mOrgType + "x");
            dataSave((mOrgType == 1) ? mOrgId : mOrgType + "x", "-1", (mOrgType == 1 || mOrgType != 2) ? mOrgName : "关联单位", "", mCursor);
            deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                @Override
                public void selectConten() {
                    setEditFocus(mSearchET);
                    mSearchET.selectAll();
                }
            });
            listView.setAdapter(deptAdapter);
        }

        // The search is cleared with bIfSearch false, so the watcher does not reload over the new
        // list.
        if (mSearchET != null) {
            bIfSearch = false;
            mSearchET.setText("");
        }
    }

    /**
     * 设置搜索编辑框的显示状态
     *
     * @param ifShow
     */
    public void setSearchLYState(boolean ifShow) {
        if (ifShow) {
            if (mSearchV.getVisibility() == View.GONE) {
                mSearchV.setVisibility(View.VISIBLE);
            }
        } else {
            mSearchV.setVisibility(View.GONE);
        }
    }

    public void btSearchLYState() {
        // Shows the path and pager only when at least one label exists.
        if (mPathLL.getChildCount() > 0) {
            mPathLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕宽度，出错时返回默认值
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    public int getScren() {
        // Returns the display width in pixels, or 225 if reading it throws.
        int ScreenWith = 225;
        try {
            Display mDisplay = getWindowManager().getDefaultDisplay();
            getWindow().getAttributes();
            ScreenWith = mDisplay.getWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ScreenWith;
    }

    /**
     * 刷新所用照片列表
     */
    private void refreshUserPhoto() {
        // The strip is hidden while no one is selected.
        if (hUserPhotoList.size() > 0) {
            horizontalListView.setVisibility(View.VISIBLE);

        } else {
            horizontalListView.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // Each photo takes 40dp. With 120-pixel photos on a 1080-pixel screen, five photos (600)
        // stay under 60% (648), so the field gets 1080-(600+108)=372. Six (720) exceed it, so the
        // field gets 40% minus 20dp, 432-60=372.
        if (AndroidHelper.dip2px(this, 40 * 1.0f) * hUserPhotoList.size() >= (AndroidHelper.getEqumentWidth(this) * 0.6)) {
            params.width = (int) (AndroidHelper.getEqumentWidth(this) * 0.4) - AndroidHelper.dip2px(this, 20 * 1.0f);
        } else if (hUserPhotoList.size() > 0) {
            params.width = AndroidHelper.getEqumentWidth(this) - (AndroidHelper.dip2px(this, 40 * 1.0f) * hUserPhotoList.size() + AndroidHelper.dip2px(this, 36 * 1.0f));
        } else {
            params.width = AndroidHelper.getEqumentWidth(this) - AndroidHelper.dip2px(this, 30 * 1.0f);
        }
        mSearchET.setGravity(Gravity.CENTER_VERTICAL);
        mSearchET.setLayoutParams(params);
        hListViewAdapter.notifyDataSetChanged();
        // Scrolls to the last photo so the newest selection is visible.
        horizontalListView.setSelection(hListViewAdapter.getCount() - 1);
    }

    public void delPersonByHListphoto(String orgId, String userId, String userCode) {
        // Requires a person map for orgId in Cache.conPersonSel; the user id is the key removed.
        Cache.conPersonSel.get(orgId).remove(userId);
        // Department selections are touched only when this org has some. Codes are gathered from
        // every org's map, but removed from this org's map only.
        if (Cache.conUnitSel.get(orgId) != null) {
            {
                Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter1 = Cache.conUnitSel.entrySet().iterator();
                String deptCodes = "";
                while (iter1.hasNext()) {
                    Map.Entry entry = iter1.next();
                    LinkedHashMap<String, Contact> contacts = (LinkedHashMap<String, Contact>) entry.getValue();
                    Iterator iter2 = contacts.entrySet().iterator();
                    while (iter2.hasNext()) {
                        Map.Entry data = (Map.Entry) iter2.next();
                        String code = ((Contact) data.getValue()).getDeptCode();
                        if (code.endsWith("a")) {
                            code = code.substring(0, code.length() - 1);
                        }
                        // This is a prefix test on the user's code. Every selected department
                        // that begins it is deselected: user "001002" clears both "001" and
                        // "001002a".
                        if (userCode.startsWith(code)) {
                            deptCodes += ((Contact) data.getValue()).getDeptCode() + ",";

                        }
                    }
                }

                // The codes are joined with commas, the trailing comma dropped, then split back
                // for removal one by one.
                if (deptCodes.length() > 0) {
                    deptCodes = deptCodes.substring(0, deptCodes.length() - 1);
                }
                String pCodes[] = deptCodes.split(",");

                for (String deptCode : pCodes) {
                    Cache.conUnitSel.get(orgId).remove(deptCode);
                }
            }
        }
        // Redraws the list and the strip. From the photo click, the strip entry itself is removed
        // by the delPerson callback that follows.
        deptAdapter.notifyDataSetChanged();
        refreshUserPhoto();
    }

    private void addDeptPerson2Cache() {
        // Passes every selected department of every org to getUserIdAndNameByDeptId; reached
        // through the DeptPerson2Cache callback.
        if (!Cache.conUnitSel.isEmpty()) {
            Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter = Cache.conUnitSel.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LinkedHashMap<String, Contact>> entry = iter.next();
                String orgId = entry.getKey();
                LinkedHashMap<String, Contact> list = entry.getValue();
                for (Map.Entry<String, Contact> contactEntry : list.entrySet()) {
                    Contact contact = contactEntry.getValue();
                    String dempt_code = contact.getDeptCode();
                    getUserIdAndNameByDeptId(orgId, dempt_code);
                }
            }
        }
    }

    /**
     * Callbacks the adapter uses to drill down, open units and keep the photo strip in step with
     * its selections. Each drill-down replaces mCursor and the adapter, saves the level and pushes
     * a breadcrumb.
     */
    private ConRefreshDataInterface refreshDataInterface = new ConRefreshDataInterface() {

        @Override
        public void refreshData(String orgId, String pDeptId, String deptCode, String deptName) {

            // Child level of deptCode in the current type.
            mCursor = mDbHelper.queryDataByOrgId(orgId, deptCode, pDeptId, deptName, mOrgType);
            deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this.activity, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                @Override
                public void selectConten() {
                    setEditFocus(mSearchET);
                    mSearchET.selectAll();
                }
            });
            listView.setAdapter(deptAdapter);
            // Saved under deptCode, which is also the new label's tag, so clicking that label
            // later restores this cursor.
            dataSave(deptCode, pDeptId, deptName, orgId, mCursor);
            addAllView(deptName, deptCode);
        }

        @Override
        public void queryAllPersons(String orgId, String parDeptId, String deptName) {

            // Lists everyone under parDeptId. The key and the tag are parDeptId plus "x", e.g.
            // "12x" for 12, so clicking that label restores this list.
            mCursor = mDbHelper.queryDeptPerson(orgId, parDeptId);
            deptAdapter = new ConDeptSelAdapter(ConDeptSelActivity.this.activity, mCursor, refreshDataInterface, mDbHelper, listView, isSelectDept, mOrgId, new ConNameSelActivity.SearchContentSelI() {
                @Override
                public void selectConten() {
                    setEditFocus(mSearchET);
                    mSearchET.selectAll();
                }
            });
            listView.setAdapter(deptAdapter);
            dataSave(parDeptId + "x", "", deptName, orgId, mCursor);
            addAllView(deptName, parDeptId + "x");
        }

        @Override
        public void queryUnitData(String orgId, String orgName, int orgtype) {
            // Opening a unit makes it current and keeps the path (bIfChooseOrgType false). Synced
            // units and types 0 and 2 load at once. Others start ContactService for that org and
            // poll with a fresh budget.
            mOrgId = orgId;
            bIfChooseOrgType = false;
            int unitOrgType = mDbHelper.getOrgType(orgId);
            String syncState = mDbHelper.ifNeedSync(orgId);
            if (syncState.equals("true") || unitOrgType == 0 || unitOrgType == 2) {
                new GetDataAsync().execute("");
            } else {
                Intent intent = new Intent(ConDeptSelActivity.this, ContactService.class);
                intent.putExtra("org_id", orgId);
                startService(intent);
                progressDialog = CustomProgressDialog.show(activity, "", "正在同步通讯录,请稍候...", false);
                mTotalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout") / 1000;
                handler.postDelayed(runnable, 1000);
            }
        }

        //增加整个部门人员
        @Override
        public void addDeptPersons(String orgId, String deptId) {
            // Uses its own helper instance rather than mDbHelper.
            ContactDbHelper con = new ContactDbHelper(ConDeptSelActivity.this);
            con.open();
            Cursor personCursor;
            // A trailing "a" marks a department code; unitsign is true only when the rest equals
            // the org id. Org "100" with "100a" queries "100" as the whole unit; "205a" queries
            // "205" with unitsign false.
            boolean unitsign = deptId.endsWith("a") && (deptId.substring(0, deptId.length() - 1).equals(orgId));
            personCursor = con.queryPersonsByDeptId(orgId, (deptId.endsWith("a")) ? deptId.substring(0, deptId.length() - 1) : deptId, unitsign);

            if (null != personCursor) {
                while (personCursor.moveToNext()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", personCursor.getString(personCursor.getColumnIndex("id")));
                    map.put("orgId", orgId);
                    map.put("name", personCursor.getString(personCursor.getColumnIndex("name")));
                    map.put("img", personCursor.getString(personCursor.getColumnIndex("user_img")));
                    map.put("code", personCursor.getString(personCursor.getColumnIndex("code")));
                    // Each returned person becomes one strip entry, then the strip is redrawn once
                    // after the loop.
                    hUserPhotoList.add(map);
                }
                refreshUserPhoto();
                personCursor.close();
            }

        }

        //增加个人
        @Override
        public void addPerson(String orgId, String userId, String userImg, String userName, String userCode) {
            // One strip entry built from the values the adapter passes in.
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", userId);
            map.put("orgId", orgId);
            map.put("name", userName);
            map.put("img", userImg);
            map.put("code", userCode);
            hUserPhotoList.add(map);
            refreshUserPhoto();
        }

        //删除人员
        @Override
        public void delPerson(String orgId, String userId) {
            // Removes only the first entry matching both org and user id, after clearing that
            // person and their department selections from the caches.
            for (int i = 0; i < hUserPhotoList.size(); i++) {
                if (hUserPhotoList.get(i).get("orgId").equals(orgId) && hUserPhotoList.get(i).get("id").equals(userId)) {
                    delPerson2RefreshList(orgId, userId, hUserPhotoList.get(i).get("code"));
                    hUserPhotoList.remove(i);
                    break;
                }
            }
            refreshUserPhoto();
        }

        @Override
        public void delDeptPersons(int orgType, String orgId, String deptCode) {
            // For type 3 the last character is dropped. A code whose length minus one is 32
            // becomes blank; e.g. "001a" becomes "001".
            if (orgType == 3) {
                if (deptCode.length() - 1 == 32) {
                    deptCode = "";
                } else {
                    deptCode = deptCode.substring(0, deptCode.length() - 1);
                }
            }
            // An iterator allows removal during the walk. A blank code removes all of the org's
            // entries; otherwise entries whose code starts with it go.
            for (Iterator<Map<String, String>> iter = hUserPhotoList.iterator(); iter.hasNext(); ) {
                Map<String, String> map = iter.next();
                if (StringHelper.isNotBlank(deptCode) && map.get("orgId").equals(orgId) && map.get("code").startsWith(deptCode)) {
                    iter.remove();
                } else if (StringHelper.isBlank(deptCode) && map.get("orgId").equals(orgId)) {
                    iter.remove();
                }
            }
            refreshUserPhoto();
        }

        @Override
        public void DeptPerson2Cache() {
            addDeptPerson2Cache();
        }
    };
    private ImageChangeInterface imageChangeInterface = new ImageChangeInterface() {
        @Override
        public void changeImage() {
        }
    };

    /**
     * Same cache cleanup as delPersonByHListphoto, plus the org's whole-unit entry; it redraws the
     * list but not the strip.
     */
    public void delPerson2RefreshList(String orgId, String userId, String userCode) {
        Cache.conPersonSel.get(orgId).remove(userId);
        if (Cache.conUnitSel.get(orgId) != null) {
            // Key of the whole-unit selection, e.g. "100a" for org "100".
            Cache.conUnitSel.get(orgId).remove(orgId + "a");
            {
                Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter1 = Cache.conUnitSel.entrySet().iterator();
                String deptCodes = "";
                while (iter1.hasNext()) {
                    Map.Entry entry = iter1.next();
                    LinkedHashMap<String, Contact> contacts = (LinkedHashMap<String, Contact>) entry.getValue();
                    Iterator iter2 = contacts.entrySet().iterator();
                    while (iter2.hasNext()) {
                        Map.Entry data = (Map.Entry) iter2.next();
                        String code = ((Contact) data.getValue()).getDeptCode();
                        if (code.endsWith("a")) {
                            code = code.substring(0, code.length() - 1);
                        }
                        if (userCode.startsWith(code)) {
                            deptCodes += ((Contact) data.getValue()).getDeptCode() + ",";

                        }
                    }
                }

                if (deptCodes.length() > 0) {
                    deptCodes = deptCodes.substring(0, deptCodes.length() - 1);
                }
                String pCodes[] = deptCodes.split(",");

                for (String deptCode : pCodes) {
                    Cache.conUnitSel.get(orgId).remove(deptCode);
                }
            }
        }
        deptAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化所选人员的头像列表
     */
    private void initHorizonPhoto() {
        // Rebuilds the strip from the caches on entry, so people chosen earlier appear as photos.
        mDbHelper = new ContactDbHelper(activity);
        mDbHelper.open();
        // Starts from an empty list so entries are not doubled.
        hUserPhotoList.clear();
        // 判断是否存在关联单位联系人
        if (!Cache.conUnitSel.isEmpty()) {
            Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iter = Cache.conUnitSel.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, LinkedHashMap<String, Contact>> entry = iter.next();
                String orgId = entry.getKey();
                LinkedHashMap<String, Contact> list = entry.getValue();
                for (Map.Entry<String, Contact> contactEntry : list.entrySet()) {
                    Contact contact = contactEntry.getValue();
                    String dempt_code = contact.getDeptCode();
                    getUserIdAndNameByDeptId(orgId, dempt_code);
                }
            }
        }
        // 单位人员
        Iterator iter = null;
        // Builds a quoted, comma-separated list of the selected people's getDeptId values, e.g.
        // "'7','9'" for two people, for getSelectedUserInfoByIds.
        StringBuilder deptIds = new StringBuilder("");
        if (!Cache.conPersonSel.isEmpty()) {
            iter = Cache.conPersonSel.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LinkedHashMap<String, Contact> contacts = (LinkedHashMap<String, Contact>) entry.getValue();
                Iterator iter2 = contacts.entrySet().iterator();
                while (iter2.hasNext()) {
                    Map.Entry contactEntry = (Map.Entry) iter2.next();
                    deptIds.append("'");
                    deptIds.append(((Contact) contactEntry.getValue()).getDeptId());
                    deptIds.append("',");
                }
            }
        }

        String deptCodes = deptIds.toString();
        if (deptCodes.length() > 0) {
            deptCodes = deptCodes.substring(0, deptCodes.length() - 1);
        }
        Cursor c = mDbHelper.getSelectedUserInfoByIds(deptCodes);
        if (null != c) {
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                // Row columns map onto the strip keys; code comes from dept_code, the value the
                // prefix tests in the delete methods compare against.
                map.put("id", c.getString(c.getColumnIndex("user_id")));
                map.put("orgId", c.getString(c.getColumnIndex("org_id")));
                map.put("name", c.getString(c.getColumnIndex("user_name")));
                map.put("img", c.getString(c.getColumnIndex("user_img")));
                map.put("code", c.getString(c.getColumnIndex("dept_code")));
                hUserPhotoList.add(map);
            }
            refreshUserPhoto();
            c.close();
        }
    }

    private void setEditFocus(EditText editText) {
        // Makes the search field focusable and focused; the adapter's select-content callback then
        // selects all of its text.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

}
