/*
 * Shows a contact directory that the user drills into, unit by department. The current position
 * appears as a breadcrumb of TextViews in mPathLL, and the list below is filled by ConDeptAdapter
 * over cursors from the local ContactDbHelper. On create, ifNeedSync decides the route: an empty
 * answer means a background sync is running, so the runnable polls once a second and reports
 * through handler messages 0 to 3; otherwise GetDataAsync loads local data. Adapter callbacks in
 * refreshDataInterface query the next level, store its cursor in mAllMap through dataSave and
 * append a path node; clicking a node reuses that stored cursor and trims the path. A keyword
 * search calls the server, inserts people not yet stored and lists local matches under a "查询结果"
 * node.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ConDeptAdapter;
import com.bribetor.androidnma.client.ContactClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.ConDeptInfo;
import com.bribetor.androidnma.service.ContactService;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ConCombineActivity extends BaseActivity {
    /**
     * Holds exactly one page, the path bar, and its touch listener consumes every touch, so it is
     * used only to show or hide the path.
     */
    private ViewPager mViewPager;
    private List<View> mViewList = new ArrayList<>();
    private HorizontalScrollView mHorizontalSV;
    private LinearLayout mPathLL;
    private ConDeptInfo mDeptInfo;
    /**
     * Buckets of saved levels, keyed first by org type as a string and then by node id; dataSave
     * forces mOrgType to 2 before storing, so every entry lands in the "2" bucket.
     */
    private Map<String, ConDeptInfo> mSingleMap;
    private Map<String, Map<String, ConDeptInfo>> mAllMap;
    /**
     * Org type drives path trimming and sync: 1 clears the whole path, 2 and 3 drop the last node
     * and its separator, 3 is sent to the sync service as 2, and a unit query with type 4 turns on
     * pointCombine.
     */
    private int mOrgType = 2;
    private ConDeptAdapter mDeptAdapter;
    /**
     * Latest cursor from any query; it is also saved in ConDeptInfo so path nodes can show it
     * again, which is why it is not closed when replaced.
     */
    private Cursor mCursor;
    /**
     * The only cursor this class closes: it is closed when a newer search cursor replaces it and
     * in onDestroy.
     */
    private Cursor mSearchCursor;
    private String mOrgId;
    private EditText mSearchET;
    private View mSearchV;
    private String mOrgName = "";
    private ImageButton mClearIV; // 清空搜索内容按钮
    private ContactDbHelper mDbHelper;
    private Handler handler;
    /**
     * This counts polls, not minutes. runnable runs once a second and subtracts
     * one each time, so a client.socketout of 30000 ms gives about 30 one-second polls.
     */
    private int mTotalSeconds = ConfigurationHelper.getPropertyByInt("client.socketout") / 1000;
    private boolean bIfChooseOrgType = true;
    private boolean mBifAsync = false;
    private int mFirstCount = 0;
    private int mVisibleCount = 0;
    /**
     * Option passed to ConDeptAdapter for normal browsing; searches pass opt (7) instead.
     */
    private int mOpt = 6;
    /**
     * While false, pressing search with text does not start a search; the key instead pops a
     * "查询结果" node if it is last. A path node click sets it back to true.
     */
    private boolean bIfSearch = true;//查询 标记
    private int opt = 7;
    private boolean bifAsync = false;
    /**
     * Set only by queryUnitData for org type 4; it makes GetDataAsync load a single unit by mOrgId
     * and add it to the path, instead of the list of associated units.
     */
    private boolean pointCombine = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives what codes from the runnable: 0 polls again in one second, 2 means sync
        // succeeded, 3 means the poll budget ran out, and 1 means sync reported failure. For 1 and
        // 3, local data is still shown if the database already holds this unit.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 重新调度
                        handler.postDelayed(runnable, 1000);
                        break;
                    case 2:
                        // 获取数据
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // 取数据并通知界面更新
                        new GetDataAsync().execute("");
                        break;
                    case 3: // 超时停止
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showToast(activity, "连接超时,通讯录同步失败!",
                            Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        //判断若本地有单位数据在走单位数据展示
                        if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
                            new GetDataAsync().execute("");
                        }
                        break;
                    case 1:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        showToast(activity, "通讯录同步失败!",
                            Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        //判断若本地有单位数据在走单位数据展示
                        if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
                            new GetDataAsync().execute("");
                        }

                    default:
                        break;
                }
            }
        };

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.contact_dept);
        activity = this;
        mOrgId = Cache.ORG_ID;
        mClearIV = (ImageButton) findViewById(R.id.contact_search_clear_ib);//清空搜索条内容
        mSearchV = findViewById(R.id.contact_search_v);//搜索条
        mSearchET = (EditText) findViewById(R.id.contact_search_et);//搜索框
        mSearchET.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        //初始化隐藏搜索条
        setSearchLYState(false);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {// 对应点击软件盘（搜索）时会发送两条ACTION_DOWN和ACTION_UP消息
                // Accepts both the soft keyboard's search action and a hardware Enter key; for the
                // IME action the event can be null, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String inputName = mSearchET.getText().toString();

                    // getChildAt returns null for an out-of-range index, so currentV is null on an
                    // empty path; the count check below runs before it is used.
                    TextView currentV = (TextView) mPathLL.getChildAt(mPathLL
                        .getChildCount() - 1);
                    if (mPathLL.getChildCount() < 1) {
                        showToast(activity,
                            "请在单位下进行查询操作", Constants.TOAST_TYPE.INFO,
                            Toast.LENGTH_SHORT);
                    } else if (!TextUtils.isEmpty(inputName.toString())
                        && bIfSearch) {
                        searchPerson(inputName.toString());
                    } else {
                        if (currentV.getText().equals("查询结果")) {
                            removeLastView();
                            TextView lastV = (TextView) mPathLL
                                .getChildAt(mPathLL.getChildCount() - 1);
                            lastV.performClick();
                        }
                    }
                    // Returning true consumes the key, so the keyboard does not also handle the
                    // search action.
                    return true;
                }
                return false;
            }
        });

        mClearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchET.setText("");
            }
        });

        // This path bar view becomes the single page of mViewPager, and mPathLL inside it holds
        // the breadcrumb nodes.
        View groupHascildView = View.inflate(activity,
            R.layout.contact_dept_path, null);
        mHorizontalSV = (HorizontalScrollView) groupHascildView
            .findViewById(R.id.con_dept_path_hsv);
        mPathLL = (LinearLayout) groupHascildView
            .findViewById(R.id.con_dept_path_inner_ll);// 水平滚动view里面的线性布局
        mViewList.add(groupHascildView);


        mAllMap = new HashMap<String, Map<String, ConDeptInfo>>();
        listView = (ListView) this.findViewById(android.R.id.list);

        mDbHelper = new ContactDbHelper(activity);
        // The database helper's connection is opened once here and is shared by every query below
        // and by the runnable.
        if (!mDbHelper.bIfDBOpen()) {
            ContactDbHelper.open();
        }
        mViewPager = (ViewPager) findViewById(R.id.con_fragment_dept_viewpager);
        mViewPager.setAdapter(new MyAdapter(mViewList));
        mViewPager.setCurrentItem(0);
        // Returning true swallows all touches, so the pager can never be swiped to another page.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // 判断是否应该开启同步进程，开启同步，则所有展示数据停止，显示同步进度,同步后展示数据,同步失败在展示本地数据
        String ifNeedAsync = mDbHelper.ifNeedSync(mOrgId);
        if (ifNeedAsync.equals("")) {
            progressDialog = CustomProgressDialog
                .show(activity.getParent(), "", "正在同步通讯录,请稍候...",
                    false);
            // Polls once a second until the sync finishes or the mTotalSeconds budget runs out.
            // The dialog is not cancelable, so the user waits for the result.
            handler.postAtTime(runnable, 1000);

        } else if (ifNeedAsync.equals("false")) {
            showToast(activity, "获取通讯录同步失败!",
                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);

            //判断若本地有单位数据在走单位数据展示
            if (mDbHelper.bIfHasDeptAndPersonByOrgId(mOrgId)) {
                new GetDataAsync().execute("");
            }

        } else {
            // 取数据并通知界面更新
            new GetDataAsync().execute("");
        }
    }

    /**
     * 按关键字查询联系人，结果存入本地库后展示
     */
    private void searchPerson(final String name) {
        // Sends the keyword to the server, saves people the local database lacks, then shows local
        // matches for the keyword under a "查询结果" path node.
        ContactClient client = new ContactClient();
        // Both timeouts are 300 * 1500 = 450000 ms, that is 450 seconds, set on the shared client
        // before the post.
        AsyncHttpclient.setSocketTime(300 * 1500);//设置超时时间
        AsyncHttpclient.setConnectTime(300 * 1500);//设置连接时间
        AsyncHttpclient.post("/resources/contacts/contactList", client.getCombineContactParams(name),
            new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Any dialog still open from an earlier step is dismissed first, so only this
                    // cancelable search dialog stays on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = CustomProgressDialog.show(
                        activity.getParent(), "", "数据较多,请稍候...",
                        true);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    // 进度框不在显示
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showToast(activity, "获取数据失败!",
                        Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        resInfo = getResult(responseString);
                        // A success code of 0 means the server accepted the query; anything else
                        // goes to the message branch below.
                        if ((resInfo != null)
                            && (resInfo.getSuccess() == 0)) {
                            List<Map<String, String>> contactList = resInfo
                                .getList("CONTACT_LIST");//获取结果

                            // 处理下载数据信息，进行插入
                            if (contactList != null) {
                                List<Map<String, String>> unitStaffInfo = new ArrayList<Map<String, String>>();
                                for (Map<String, String> orgDepInfo : contactList) {
                                    // 仅插入本地库中不存在的人员
                                    if(mDbHelper.userIdExists(orgDepInfo.get("USER_ID"))==false){
                                        Map<String, String> staffLastInfo = new HashMap<String, String>();
                                        staffLastInfo.put("USER_ID", orgDepInfo.get("USER_ID"));
                                        staffLastInfo.put("ORG_ID", orgDepInfo.get("ORG_ID"));
                                        staffLastInfo.put("USER_NAME", orgDepInfo.get("USER_NAME"));
                                        staffLastInfo.put("USER_PHOTO", orgDepInfo.get("USER_IMG"));
                                        staffLastInfo.put("USER_PHONE", orgDepInfo.get("USER_PHONE"));
                                        staffLastInfo.put("OFFICE_TEL", orgDepInfo.get("OFFICE_PHONE"));
                                        staffLastInfo.put("HOME_TEL", orgDepInfo.get("HOME_PHONE"));
                                        staffLastInfo.put("USER_EMAIL", orgDepInfo.get("USER_EMAIL"));
                                        staffLastInfo.put("NAME_FIRST_SPELL",
                                            orgDepInfo.get("USER_FIRST_SPEL"));
                                        staffLastInfo.put("NAME_ALL_SPELL",
                                            orgDepInfo.get("USER_ALL_SPEL"));
                                        staffLastInfo.put("DEPT_NAME", orgDepInfo.get("DEPT_NAME"));
                                        staffLastInfo.put("DEPT_CODE", orgDepInfo.get("DEPT_CODE"));
                                        staffLastInfo.put("WEIBO", orgDepInfo.get("MICROBLOG"));
                                        staffLastInfo.put("WEIXIN", orgDepInfo.get("WECHAT"));
                                        staffLastInfo.put("SHORT_NUM", orgDepInfo.get("SHORT_NUM"));
                                        staffLastInfo.put("OTHER_NUM", orgDepInfo.get("OTHER_NUM"));
                                        //群组
                                        staffLastInfo.put("GROUP_NAMES", orgDepInfo.get("GROUP_NAMES"));
                                        //岗位
                                        staffLastInfo.put("POST_NAMES", orgDepInfo.get("POST_NAMES"));
                                        //性别
                                        staffLastInfo.put("USER_SEX", orgDepInfo.get("USER_SEX"));
                                        //联系人视频图标显示
                                        staffLastInfo.put("IS_OPEN_VIDEO", orgDepInfo.get("IS_OPEN_VIDEO"));
                                        unitStaffInfo.add(staffLastInfo);
                                    }
                                }
                                // 同步单位&部门&人员
                                mDbHelper.asyUnitDepStaff(unitStaffInfo, null);
                            }
                            // 将搜索结果展现到界面
                            TextView currentV = (TextView) mPathLL
                                .getChildAt(mPathLL.getChildCount() - 1);
                            // Label of the path node that marks search results; its tag "search"
                            // makes the node ignore clicks.
                            String tvName = "查询结果";

                            // 从数据库中查询需要的数据
                            mCursor = mDbHelper.queryPersonByKey(mOrgId,
                                name.toString());

                            if (mCursor != null) {
                                // 显示分隔箭头（分割两个级别）
                                if (!currentV.getText().equals(tvName)) {
                                    addSeperateTextView();
                                    addDeptTextView(tvName, "search");
                                }

                                mDeptAdapter = new ConDeptAdapter(activity,
                                    mCursor, refreshDataInterface,
                                    mOrgId, listView, getScren(), opt);
                                listView.setAdapter(mDeptAdapter);
                                listView.setOnScrollListener(scrollListener);
                                // The previous search cursor is closed only when it is a different
                                // object, so the cursor now given to the adapter stays open.
                                if (mSearchCursor != null && mSearchCursor != mCursor) {
                                    mSearchCursor.close();
                                }
                                mSearchCursor = mCursor;
                            }
                        } else {
                            // The server message is used with all spaces stripped when it is not
                            // blank; otherwise a blank msg falls back to the generic failure text,
                            // and a non-blank earlier msg is shown again.
                            if (resInfo != null
                                && StringHelper.isNotBlank(resInfo.getMsg()
                                .replaceAll(" ", ""))) {
                                msg = resInfo.getMsg().replaceAll(" ",
                                    "");
                            } else if (StringHelper.isBlank(msg)) {
                                msg = "获取数据失败!";
                            }
                            showToast(activity, msg,
                                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(activity, "获取数据失败!",
                            Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    } finally {
                        // Runs after success, failure and exceptions alike, so the search dialog
                        // never stays open after a response.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }, true);
    }

    /**
     * Pager adapter over a fixed list of views: each view is its own page key, and
     * isViewFromObject compares by identity.
     */
    private class MyAdapter extends PagerAdapter {
        private List<View> mList;

        public MyAdapter(List<View> lv) {
            mList = lv;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page view is added at index 0 of the container and returned as the key that
            // isViewFromObject later matches.
            container.addView(mList.get(position), 0);
            View view = mList.get(position);

            return mList.get(position);
        }

    }

    /**
     * 根据组织机构类型，先删除该最后2级
     */
    private void removeViewsByOrgType() {
        // Trims the path before the same unit is added again. For types 2 and 3 it removes the
        // last two children, the node and its separator; with 5 children, indexes 4 and 3 go. It
        // expects at least two children.
        int currentCount = 0;
        switch (mOrgType) {
            case 0:
                break;
            case 1:// 删除所有子节点
                removeAll();
                break;
            case 2:
            case 3:
                currentCount = mPathLL.getChildCount();
                for (int i = currentCount - 1; i > currentCount - 3; i--) {
                    mPathLL.removeViewAt(i);
                }
                break;
            case 4:
                break;
            default:
                break;
        }
    }

    /**
     * 删除所有子节点
     */
    private void removeAll() {
        mPathLL.removeAllViews();
    }

    /**
     * 删除其它节点，留下本节点
     */
    private void removeOtherViews(View chooseView) {
        // Removes every node after the clicked one. Clicking index 2 of 5 removes indexes 4 and 3.
        // If only one child is left, that root node is removed too, the search bar is shown and
        // the pager is hidden.
        int currentCount = mPathLL.getChildCount();
        for (int i = 0; i < currentCount; i++) {
            if (mPathLL.getChildAt(i) == chooseView) {
                if (1 != currentCount) {
                    for (int j = currentCount - 1; j > i; j--) {
                        mPathLL.removeViewAt(j);
                    }
                }
                break;
            }
        }
        if (mPathLL.getChildCount() == 1) {
            mPathLL.removeViewAt(0);
            setSearchLYState(true);
            mViewPager.setVisibility(View.GONE);
        }
        // The clicked node is marked with the current color, since addAllView had grayed it when a
        // deeper level was added.
        if (chooseView != null) {
            ((TextView) chooseView).setTextColor(activity.getResources().getColor(
                R.color.bg_con_dept_path_cur));
        }

        if (mPathLL.getChildCount() == 1 && mViewPager.getCurrentItem() == 1
            && mOrgType != 1) {

            bIfSearch = false;
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 存数据
     */
    private void dataSave(String deptId, String departNo, String deptName,
                          String orgId, Cursor cursor) {
        // Saves a level so its path node can show the same cursor again. The entry is stored under
        // the node id, and a repeated id replaces the earlier entry. mOrgType is reset to 2, which
        // also affects later calls that read mOrgType.
        mDeptInfo = new ConDeptInfo(deptId, departNo, deptName, orgId, cursor);
        if (mOrgType != 2) {
            mOrgType = 2;
        }

        if (mAllMap.get("" + mOrgType) == null) {
            mSingleMap = new HashMap<String, ConDeptInfo>();
            mSingleMap.put(deptId, mDeptInfo);
            mAllMap.put("" + mOrgType, mSingleMap);
        } else {
            mAllMap.get("" + mOrgType).put(deptId, mDeptInfo);
        }
    }

    /**
     * 每存储一个新节点后动态添加一个
     */
    private void addAllView(String key, String deptId) {
        // On an empty path, the root node "关联单位" with tag "-1" is added first and the path and
        // pager become visible. Its click then finds the cursor that GetDataAsync saved under
        // "-1".
        if (mPathLL.getChildCount() <= 0) {
            addDeptTextView("关联单位", "-1");
            setSearchLYState(false);
            mPathLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        }
        // All existing nodes are grayed before the new node, which is drawn in the current color,
        // is appended after a separator.
        changePathViewColor();
        addSeperateTextView();
        addDeptTextView(key, deptId);
        // 每次添加滑到最右端
        mHorizontalSV.post(new Runnable() {
            @Override
            public void run() {
                mHorizontalSV.smoothScrollTo(8000, 0);
            }
        });
    }

    /**
     * 遍历各已存在的textview，把颜色全部设置为非当前颜色
     */
    private void changePathViewColor() {
        for (int i = 0; i < mPathLL.getChildCount(); i++) {
            TextView tv = (TextView) mPathLL.getChildAt(i);
            // Only views with a tag are recolored; addDeptTextView sets a tag on every node it
            // creates.
            if (tv.getTag() != null) {
                tv.setTextColor(activity.getResources().getColor(
                    R.color.contact_dept_path_notcur));
            }
        }
    }

    /**
     * 根据部门名，部门ID，添加一个部门TextView
     */
    private void addDeptTextView(String deptName, String deptId) {
        TextView currentTV = new TextView(activity);
        currentTV.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        currentTV.setText(deptName);
        currentTV.setTag(deptId);
        currentTV.setTextColor(getResources().getColor(
            R.color.bg_con_dept_path_cur));
        currentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is both the key into mAllMap and the new mOrgId; "search" marks the
                // result node, which does nothing when clicked.
                String orgId = v.getTag().toString();
                if (mSearchET != null) {
                    mSearchET.setText("");
                }
                //查询结果节点不响应点击
                if (!orgId.equals("search")) {
                    mOrgId = orgId;
                    mOrgType = 2;
                    // The list reuses the cursor saved by dataSave for this node instead of
                    // querying again; mOrgType was just set to 2 because every entry is stored in
                    // that bucket.
                    mDeptAdapter = new ConDeptAdapter(activity,
                        mAllMap.get("" + mOrgType).get(orgId).getCursor(),
                        refreshDataInterface, mOrgId, listView,
                        getScren(), mOpt);
                    listView.setAdapter(mDeptAdapter);
                    listView.setOnScrollListener(scrollListener);
                    // The path is trimmed after the list is reset, so the clicked node becomes the
                    // last one.
                    removeOtherViews(v);
                    bIfSearch = true;
                }
            }
        });
        mPathLL.addView(currentTV);

    }

    /**
     * 添加一个分隔箭头TextView
     */
    private void addSeperateTextView() {
        TextView groupHLIV = (TextView) View.inflate(activity,
            R.layout.contact_dept_path_arrow, null);
        mPathLL.addView(groupHLIV);
    }

    /**
     * 获取当前设备屏幕的宽
     */
    public int getScren() {
        // Falls back to 225 when the display width cannot be read; the value is passed to
        // ConDeptAdapter.
        int width = 225;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            getWindow().getAttributes();
            width = display.getWidth();
        } catch (Exception e) {
            width = 225;
            e.printStackTrace();
        }

        return width;
    }

    /**
     * 修改搜索栏框的状态
     */
    public void setSearchLYState(boolean isVisible) {
        // Showing only takes effect when the bar is GONE, and then it hides the path and pager.
        // Hiding only hides the bar and leaves the path hidden.
        if (isVisible) {
            if (mSearchV.getVisibility() == View.GONE) {
                mSearchV.setVisibility(View.VISIBLE);
                mPathLL.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
            }
        } else {
            mSearchV.setVisibility(View.GONE);
        }

    }

    /**
     * 在按下搜索图标后修改搜索栏或者单位结构的显示
     */
    public void btSearchLYState() {
        // Toggles between the search bar and the path. Opening search needs more than 3 children:
        // [关联单位, >, A] has 3 and only shows a hint.
        if (mSearchV.getVisibility() == View.VISIBLE) {
            mSearchV.setVisibility(View.GONE);
            if (mPathLL.getChildCount() > 0) {
                mPathLL.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPathLL.getChildCount() > 3) {
                mSearchV.setVisibility(View.VISIBLE);
                mPathLL.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
            } else {
                showToast(activity, "请在单位下进行查询操作",
                    Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * 用于菜单点击
     */
    public void swithSearchLYState() {
        // Unlike btSearchLYState, this shows the search bar with no path length check.
        mSearchV.setVisibility(View.VISIBLE);
        mPathLL.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    /**
     * 删除最后结果添加的两个控件
     */
    private void removeLastView() {
        // Removes the last node and its separator; it expects at least two children.
        int currentCount = mPathLL.getChildCount();
        for (int i = currentCount - 1; i > currentCount - 3; i--) {
            mPathLL.removeViewAt(i);
        }
    }

    /**
     * 获取通讯录的Runnable，该函数每次被运行的时候无论同步是否归来都会减1
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A new Message is built on every poll, and its what stays at its default of 0 unless
            // a case below sets it.
            Message msg = new Message();
            if (mDbHelper == null) {
                mDbHelper = new ContactDbHelper(activity);
            }
            if (!mDbHelper.bIfDBOpen()) {
                ContactDbHelper.open();
            }
            String result = mDbHelper.ifNeedSync(mOrgId);

            // The budget is spent on every poll, but a result that has already arrived is
            // reported as that result rather than as a timeout.
            mTotalSeconds = mTotalSeconds - 1;

            // A timeout is reported only while the answer is still pending. With mTotalSeconds at
            // 30, the 30th poll drops it to 0 and, if the answer is still "", sends 3.
            if (mTotalSeconds < 1 && result.equals("")) {// 超时停止
                msg.what = 3;
            } else {
                // Any answer other than "", "false" and "true" leaves what at 0, so polling goes
                // on until the budget runs out.
                if (result.equals("")) {
                    msg.what = 0;
                } else if (result.equals("false")) { // 本地保存失败，异步进程没获取到同步的结果
                    msg.what = 1;
                } else if (result.equals("true")) {// 同步成功，可走主流程，获取数据
                    msg.what = 2;
                }
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 异步读取通讯录数据的任务
     */
    private class GetDataAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * Loads either one unit (pointCombine) or the associated-units root list off the main
         * thread, leaving the resulting cursor in mCursor for onPostExecute.
         */
        String org_id;
        String par_dept_id;
        String org_name;
        boolean bIfDelete = false;

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog
                .show(activity.getParent(), "", "正在获取通讯录,请稍候...",
                    true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Cursor orgCursor = null;
            try {
                // pointCombine selects the unit with the current mOrgId; otherwise all units of
                // the current org type are read.
                if (pointCombine) {

                    orgCursor = mDbHelper.getUnitByOrgId(mOrgId, mOrgType);
                } else {
                    orgCursor = mDbHelper.getUnitByOrgType(mOrgType);
                }
                if (orgCursor.getCount() > 0) {// 如果组织机构表中可以找到相同的数据
                    // Only the first matching unit row is used.
                    if (orgCursor.moveToNext()) {
                        org_id = orgCursor
                            .getString(orgCursor
                                .getColumnIndex("org_id"));
                        par_dept_id = "-1";
                        org_name = orgCursor
                            .getString(orgCursor
                                .getColumnIndex("org_name"));
                        mOrgName = org_name;
                        if (pointCombine) {
                            mCursor = mDbHelper.queryDataByOrgId(org_id, "",
                                par_dept_id, org_name, mOrgType);
                            dataSave(org_id, par_dept_id, org_name, org_id,
                                mCursor);
                        } else {
                            // The root list is saved under id "-1" with the label 关联单位, matching
                            // the tag addAllView gives the root node.
                            mCursor = mDbHelper.getOtherUnitData(String
                                .valueOf(mOrgType));
                            dataSave("-1",
                                par_dept_id, "关联单位", "-1", mCursor);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Only the lookup cursor is closed here; mCursor stays open because the adapter
                // and mAllMap use it.
                if (orgCursor != null) {
                    orgCursor.close();
                }
            }
            // True also when no unit row was found; in that case mCursor still holds whatever an
            // earlier step left there.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (result) {

                    // A null cursor leads to the failure toast below; an empty but non-null cursor
                    // leaves the list as it was and shows nothing.
                    if (mCursor != null && mCursor.getCount() > 0) { // 有数据

                        if (!bIfDelete) {
                            // If a node for this unit is already in the path, the last node and
                            // its separator are dropped first, so opening the same unit again does
                            // not add a duplicate.
                            for (int i = 0; i < mPathLL.getChildCount(); i++) {
                                if (mPathLL.getChildAt(i).getTag() != null) {
                                    if (mPathLL.getChildAt(i).getTag()
                                        .equals(mOrgId)) {
                                        removeViewsByOrgType();
                                    }
                                }
                            }
                            // Only a single-unit load adds a path node; the root list appears
                            // without one until the first drill-down adds the root node.
                            if (pointCombine) {
                                addAllView(mOrgName, mOrgId);
                            }
                            mDeptAdapter = new ConDeptAdapter(activity,
                                mCursor, refreshDataInterface, mOrgId,
                                listView, getScren(),
                                mOpt);
                            listView.setAdapter(mDeptAdapter);
                            listView.setOnScrollListener(scrollListener);
                        } else {
                            showToast(activity, "您所同步的单位已经被管理员删除!",
                                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        }
                    } else {// 没有数据

                        if (mCursor == null) {
                            showToast(activity, "获取通讯录数据失败!",
                                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        }
                    }

                } else {
                    showToast(activity, "获取通讯录数据失败!",
                        Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    showToast(activity, "获取通讯录数据失败!",
                        Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } finally {
                // Runs on every outcome, so the loading dialog shown in onPreExecute is always
                // dismissed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }

    }

    /**
     * 对listview滚动进行监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch scroll clears the adapter's load-more state, idle resets its click flag, and
            // the first touch scroll ends the first-load state; the new state is passed to the
            // adapter last.
            switch (scrollState) {
                // 当滚动时（按下过度状态时）
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 清空加载更多
                    mDeptAdapter.clearMore();

                    break;
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                mDeptAdapter.setBIfClickFalse();

            }
            if (mDeptAdapter.isFirstLoad() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 如果是第一次滚动改变标志位
                mDeptAdapter.setFirstLoad(false);

            }

            // 保存当前滑动状态
            mDeptAdapter.setScrollState(scrollState);

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            mFirstCount = firstVisibleItem;
            mVisibleCount = visibleItemCount;
        }
    };

    /**
     * Callbacks the adapter calls when the user picks an item; each one builds a new adapter and
     * then appends a path node for the chosen level.
     */
    private ConRefreshDataInterface refreshDataInterface = new ConRefreshDataInterface() {
        @Override
        public void refreshData(String orgId, String parentId,
                                String deptId, String deptName) {
            mOrgId = orgId;
            // The real org type is looked up only while mOrgType is the generic 2.
            if (mOrgType == 2) {
                mOrgType = mDbHelper.getOrgTypeHasPID(orgId);
            }

            mCursor = mDbHelper.queryDataByOrgId(mOrgId, deptId, parentId, deptName,
                mOrgType);
            mDeptAdapter = new ConDeptAdapter(activity,
                mCursor, this, mOrgId, listView, getScren(), mOpt);
            listView.setAdapter(mDeptAdapter);
            listView.setOnScrollListener(scrollListener);

            // dataSave runs before addAllView, so the new node's click finds its cursor; dataSave
            // also resets mOrgType to 2.
            dataSave(deptId, parentId, deptName, orgId,
                mCursor);

            addAllView(deptName, deptId);
        }

        @Override
        public void addDeptPersons(String parDeptId, String deptId) {
        }

        @Override
        public void delDeptPersons(int del_op, String parDeptId, String deptId) {
        }

        @Override
        public void addPerson(String parDeptId, String deptId, String userId,
                              String userIds, String userIcon) {
        }

        @Override
        public void delPerson(String parDeptId, String deptId) {
        }

        @Override
        public void queryAllPersons(String orgId, String deptId, String deptName) {
            mOrgId = orgId;

            mCursor = mDbHelper.queryDeptPerson(mOrgId, deptId);
            mDeptAdapter = new ConDeptAdapter(activity,
                mCursor, this, mOrgId, listView, getScren(), mOpt);
            listView.setAdapter(mDeptAdapter);
            listView.setOnScrollListener(scrollListener);

            // The "x" suffix gives a department's people list its own key, so it does not replace
            // the department's tree entry under the plain id.
            dataSave(deptId + "x", "", deptName, orgId,
                mCursor);
            addAllView(deptName, deptId + "x");
        }

        @Override
        public void queryUnitData(String orgId, String orgName, int orgType) {
            // Type 4 switches to single-unit loading, and if a path of two or more children
            // already exists the search bar is shown in its place.
            if (orgType == 4) {
                pointCombine = true;
                if (mPathLL.getChildCount() >= 2) {
                    setSearchLYState(true);
                }
            }
            mOrgType = mDbHelper.getOrgType(orgId);
            mOrgName = orgName;
            mOrgId = orgId;
            bIfChooseOrgType = false;
            int dbOrgType = mDbHelper.getOrgType(orgId);
            // A database type of 1 is kept as 3, which removeViewsByOrgType trims like 2 and
            // asyncContact sends to the service as 2.
            if (dbOrgType == 1) {
                mOrgType = 3;
            }
            String ifAsync = mDbHelper.ifNeedSync(orgId);
            // 若判断为true.则查数据库
            if (ifAsync.equals("true") || dbOrgType == 0 || dbOrgType == 2) {
                new ConCombineActivity.GetDataAsync().execute("");// 数据库中有数据了
            } else {
                // 处理同步进程
                Intent combineIntent = new Intent(activity, ContactService.class);
                combineIntent.putExtra("org_id", orgId);
                activity.startService(combineIntent);

                // 生成进度条
                progressDialog = CustomProgressDialog
                    .show(activity.getParent(), "", "正在同步通讯录,请稍候...",
                        false);

                // 计算获取最大超时时间
                mTotalSeconds = ConfigurationHelper
                    .getPropertyByInt("client.socketout")
                    / 1000;
                handler.postDelayed(runnable, 1000);
            }
        }

        @Override
        public void DeptPerson2Cache() {
        }
    };

    /**
     * 开启同步进度
     */
    public void asyncContact() {
        bifAsync = true;

        // Syncing needs a unit in the path: at least two children, unless the type is 1.
        if ((mOrgType != 1) && mPathLL.getChildCount() < 2) {
            showToast(activity, "请您在具体单位下进行同步操作!",
                Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            return;
        }
        // A generic type is resolved through getOrgTypeHasPID; if it is still 2, no specific unit
        // is open and the sync is refused.
        if (mOrgType == 2) { // 获取真实的单位类型
            mOrgType = mDbHelper.getOrgTypeHasPID(mOrgId);
            if (mOrgType == 2) {
                showToast(activity, "请您在具体单位下进行同步操作!",
                    Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                return;
            }
        }
        if (mOrgType == 3) {
            mOrgType = 2;
        }
        if (mSearchET != null
            && (mViewPager != null && mViewPager.getCurrentItem() == 1)) {

            bIfSearch = false;
        }
        // 在进度框展示前，刷新此时各单位的同步时间
        mDbHelper.updateTimeStampInUnitAll(mOrgId, "");
        // 处理同步进程
        intent = new Intent(activity, ContactService.class);
        intent.putExtra("org_id", mOrgId);
        // The service receives both the unit id and the type, after 3 has been mapped to 2.
        intent.putExtra("org_type", mOrgType);
        startService(intent);

        // 生成进度条
        progressDialog = CustomProgressDialog.show(activity.getParent(),
            "", "正在同步通讯录,请稍候...", false);

        // 计算获取最大超时时间
        mTotalSeconds = ConfigurationHelper
            .getPropertyByInt("client.socketout")
            / 1000;
        // Polling starts one second later and, like the unit query, uses a fresh poll budget.
        handler.postDelayed(runnable, 1000);
    }

    public void backPressed() {
        int currentCount = mPathLL.getChildCount();
        // Goes back one level by clicking the node before the last separator. For [关联单位, >, A, >,
        // B], 5 children, index 2 (A) is clicked, which trims the path to A. A trailing result
        // node also clears the search text.
        if (currentCount > 2) {
            TextView lastTV = (TextView) mPathLL
                .getChildAt(currentCount - 1);
            if (lastTV.getText().toString()
                .equals("查询结果")) {
                bIfSearch = false;
                mSearchET.setText("");
            }
            TextView preTV = (TextView) mPathLL
                .getChildAt(currentCount - 3);
            preTV.performClick();
        }
    }

    /**
     * Lets callers tell how deep the path is; 0 means nothing is open.
     */
    public int getPathLlCount() {
        return mPathLL.getChildCount();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending runnable and any queued messages, so polling stops and no dialog or
        // toast is shown after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (mSearchCursor != null) {
            mSearchCursor.close();
            mSearchCursor = null;
        }
        super.onDestroy();
    }
}
