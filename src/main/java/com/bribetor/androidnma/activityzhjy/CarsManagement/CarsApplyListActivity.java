/*
 * Shows a paged, pull-to-refresh list of vehicle-use applications split across three tabs, each
 * tab mapped to an apply-type code that is sent with the list request. Startup chains three
 * requests: loadToken fetches a token, loadAuth exchanges it for an isAuditor flag that builds the
 * top bar and quick menu, and only after that does loadData fetch the first page. The list request
 * and its handler share mutable fields (pageNum, mApplyType, mCarsApplayList and the
 * loading-dialog flag). A tab switch, a pull gesture and a returned activity result all work by
 * resetting those fields and calling loadData again. Rows open a detail screen and the top bar
 * opens a new-application screen; both report back through onActivityResult, which picks the tab
 * to reload.
 */
package com.bribetor.androidnma.activityzhjy.CarsManagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CarApplyListAdapter;
import com.bribetor.androidnma.client.CarsManageClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CarsApplyListActivity extends BaseActivity {

    /**
     * Supplies the URLs and parameter maps for the token, auth and list requests.
     */
    private CarsManageClient mClient;
    /**
     * Current apply-type code sent with every list request. The default "00B" matches tab index 0,
     * which initTitle highlights at start. switchList rewrites it per tab, and onActivityResult
     * may overwrite it from a returned intent.
     */
    private String mApplyType = "00B";
    /**
     * Rows of the current tab, accumulated across pages. It is cleared on a page-0 success or a
     * tab switch, and onItemClick indexes it with a one-row header offset.
     */
    private List<Map<String, String>> mCarsApplayList = new ArrayList<>();
    /**
     * Approver rows passed to the new-application screen. It is filled from "auditList" only while
     * still empty, so the first successful list response decides its contents.
     */
    private List<Map<String, String>> mCarsMenList = new ArrayList<>();
    private CarApplyListAdapter mAdapter;
    /**
     * Scroll position recorded by onScroll and consumed when scrolling goes idle.
     */
    private int mFirstCount = 0;
    private int mVisibleCount = 0;
    /**
     * When true, the next loadData onStart shows the blocking dialog and then clears the flag, so
     * later pull refreshes rely only on the pull indicator. switchList sets it back to true.
     */
    private boolean isDisplayLoadding = true;
    /**
     * Page number kept as a string. "0" means first page, which makes the success handler clear
     * the rows and updateUI build a new adapter. A pull-up increments it before the request.
     */
    private String pageNum = "0";
    /**
     * Result of the auth call; stays false if that call never succeeds.
     */
    private Boolean isAuditor = false;

    //快捷功能数据
    private List<HashMap<String, String>> mMenuList;
    /**
     * Scratch reference reused for each menu entry; each entry gets a fresh HashMap, so earlier
     * entries are not overwritten.
     */
    private Map<String, String> mFastLaunchMap;

    /** ---------------------------- 搜索相关  start ---------------------------- **/
    private EditText mSearchEditText;
    private String mSearchTitle;
    /** ---------------------------- 搜索相关  end ------------------------------ **/

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // At idle, asks the adapter to lazy-load rows from the first visible index up to first
        // plus visible count. For example, first 4 and visible 6 give the range 4 to 10.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mAdapter.onLazyLoad(mFirstCount, (mVisibleCount + mFirstCount));
                mAdapter.setFirstLoad(true);
            }

            // The first-load flag set at idle is dropped as soon as the user starts a touch
            // scroll; the adapter then receives the raw state last.
            if (mAdapter.isFirstLoad() && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
                mAdapter.setFirstLoad(false);
            }

            mAdapter.setScrollState(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Only records the position; the actual loading is deferred to the idle state above.
            mFirstCount = firstVisibleItem;
            mVisibleCount = visibleItemCount;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carsapply_list);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mClient = new CarsManageClient();
        activity = this;

        // initLayout must run before any request, because every handler touches
        // mPullToRefreshListView and mListViewNoDataLL. getData must run before loadToken, because
        // updateMenu hands mMenuList to initAnimation.
        initLayout();
        getData();
        loadToken();

    }

    private void initLayout() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // BOTH enables pull-down and pull-up; onRefresh tells them apart by the current mode.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);

        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");

        startLabels.setPullLabel("下拉刷新...");
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        // The empty view is registered but hidden, and loadData shows it only after a request
        // finishes with no rows. This avoids a "no data" flash before the first response.
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
        mListViewNoDataLL.setVisibility(View.GONE);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time as its last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Compares the mode by its enum name: pull-down restarts at page "0", and anything
                // else is treated as pull-up.
                if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
                    pageNum = "0";
                    loadData(mApplyType);
                } else {
                    // Pull-up example: pageNum "2" becomes "3" and page 3 is requested; the
                    // server's PAGE_NO then replaces this value on success.
                    int intPageNum = Integer.parseInt(pageNum) + 1;
                    pageNum = "" + intPageNum;
                    loadData(mApplyType);
                }
            }
        });

        mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, ApplyDealActivity.class);
                // The pull-to-refresh list counts its loading header as position 0, so the first
                // row arrives as position 1 and maps to index 0.
                String applyInfoId = mCarsApplayList.get(position - 1).get("applyInfoId");
                intent.putExtra("id", applyInfoId);
                intent.putExtra("type", mApplyType);
                // Request code 1 is handled in onActivityResult, which reads a "type" extra back
                // to choose the tab.
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * 获取动画数据
     */
    public void getData() {
        // Builds the two quick-menu entries; their "type" values are the strings matched in
        // OptAnimation.toActivity.
        mMenuList = new ArrayList<HashMap<String, String>>();

        mFastLaunchMap = new HashMap<String, String >();
        mFastLaunchMap.put("name", "我要用车");
        mFastLaunchMap.put("type", "carsApply");
        mMenuList.add((HashMap<String, String>) mFastLaunchMap);

        mFastLaunchMap = new HashMap<String, String >();
        mFastLaunchMap.put("name", "车辆管理");
        mFastLaunchMap.put("type", "carsManage");
        mMenuList.add((HashMap<String, String>) mFastLaunchMap);
    }

    /**
     * 初始化过滤标题
     * @param isAuditor
     */
    private void initTitle(boolean isAuditor) {

        // Tab labels in order; the indices line up with forClick's mid1 to mid3 cases and with
        // switchList's 0 to 2.
        final String[] type_gz = {
                "我的用车",
                "待审批",
                "已审批"
        };

        // When Cache.IS_ORG_ADMIN is "1", the bar gets no right-hand text; otherwise it shows
        // "我要用车".
        if(Cache.IS_ORG_ADMIN.equals("1")){
            // 初始化顶部标题栏
            initCommonTopOptBar(type_gz, "", false, true);
        }else{
            // 初始化顶部标题栏
            initCommonTopOptBar(type_gz, "我要用车",  true, false);
        }

        // Opens the new-application screen with the approver list under "menList", using request
        // code 3. The list is still empty if no list response has succeeded yet.
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddCarApplyActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because mCarsMenList is an ArrayList, which implements
                // Serializable.
                bundle.putSerializable("menList", (Serializable) mCarsMenList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });

        // Highlights the first tab to match the default "00B" type.
        commonTopOptMid1View.setVisibility(View.VISIBLE);
        commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));

        commonTopOptBackTv
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    /**
     * 页面点击事件
     *
     * @param v
     */
    @Override
    public void forClick(View v) {
        // Each tab case moves the indicator and highlight colour to the tapped tab, then calls
        // switchList with the same index.
        switch (v.getId()) {
            case R.id.common_top_opt_panel_mid1_tv:
                commonTopOptMid1View.setVisibility(View.VISIBLE);
                commonTopOptMid2View.setVisibility(View.GONE);
                commonTopOptMid3View.setVisibility(View.GONE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));

                switchList(0);
                break;
            case R.id.common_top_opt_panel_mid2_tv:
                commonTopOptMid1View.setVisibility(View.GONE);
                commonTopOptMid2View.setVisibility(View.VISIBLE);
                commonTopOptMid3View.setVisibility(View.GONE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));

                switchList(1);
                break;
            case R.id.common_top_opt_panel_mid3_tv:
                commonTopOptMid1View.setVisibility(View.GONE);
                commonTopOptMid2View.setVisibility(View.GONE);
                commonTopOptMid3View.setVisibility(View.VISIBLE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));

                switchList(2);
                break;
            case R.id.apply:
                // Unlike the title-bar button, this path starts the new-application screen without
                // the "menList" extra.
                startActivityForResult(new Intent(activity, AddCarApplyActivity.class), 3);
                break;
            case R.id.carsmanage:
                startActivity(new Intent(activity, CarsManageListActivity.class));
                break;
            case R.id.drivermanage:
                startActivity(new Intent(activity, DirverManageListActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * 加载用车申请列表数据
     *
     * @param applyType 申请类型
     */
    private void loadData(String applyType) {
        try {
            // Sends the current pageNum and the given type. The outer catch only covers exceptions
            // thrown while building or posting the request; response errors are handled in the
            // callbacks.
            AsyncHttpclient.post(mClient.applyInfoListUrl(), mClient.applyInfoListParams(pageNum, applyType),
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            mListViewNoDataLL.setVisibility(View.GONE);
                            // The dialog only appears when the flag is set. Any dialog left open
                            // by loadToken or loadAuth is dismissed first, so at most one stays on
                            // screen.
                            if (isDisplayLoadding) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
                                isDisplayLoadding = false;
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            throwable.printStackTrace();

                            requestFailTips(null, "获取列表数据失败！");
                            mPullToRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                resInfo = getResult(responseString);
                                // A getSuccess() of 0 is the success code; any other value or a
                                // null result goes to the error branch.
                                if (resInfo != null && resInfo.getSuccess() == 0) {
                                    // Rows are cleared only when page 0 was requested, so a
                                    // pull-up appends to the existing rows.
                                    if(pageNum.equals("0")){
                                        mCarsApplayList.clear();
                                    }
                                    // The server's PAGE_NO replaces the local counter before
                                    // updateUI reads it. For example, a request for "1" answered
                                    // with PAGE_NO "1" leads to notifyDataSetChanged.
                                    pageNum = resInfo.getString("PAGE_NO");
                                    mCarsApplayList.addAll(resInfo.getList("LIST"));

                                    if(mCarsMenList.size() <= 0){
                                        mCarsMenList.addAll(resInfo.getList("auditList"));
                                    }
                                    updateUI();
                                } else {
                                    // A message containing a colon is cut to the text after the
                                    // first colon, shown as a toast, and the screen closes; for
                                    // example, "A:B" shows "B". Without a colon, a blank message
                                    // falls back to the generic failure text.
                                    if (msg.contains(":")) {
                                        msg = msg.substring(msg.indexOf(":") + 1, msg.length());
                                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                        finish();
                                    } else {
                                        if (StringHelper.isBlank(msg)) {
                                            msg = "获取列表数据失败！";
                                        }
                                        requestFailTips(resInfo, msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                requestFailTips(null, "获取列表数据失败！");
                            } finally {
                                // Runs after success, error replies and parse exceptions alike: it
                                // stops the pull animation, dismisses the dialog, and shows the
                                // empty view when no rows remain.
                                mPullToRefreshListView.onRefreshComplete();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                if (mCarsApplayList.size() < 1) {
                                    mListViewNoDataLL.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
            requestFailTips(null, "获取列表数据失败！");
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 刷新页面布局
     */
    private void updateUI() {

        // pageNum here already holds the server's PAGE_NO, so a "0" reply rebuilds the adapter
        // over mCarsApplayList with the current type; any other value just refreshes the existing
        // adapter.
        if (pageNum.equals("0")) {
            mAdapter = new CarApplyListAdapter(this, mCarsApplayList, mApplyType);
            mPullToRefreshListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // A non-blank pageNextNum overrides the page value taken from the response.
        if (!StringHelper.isBlank(pageNextNum)) {
            pageNum = pageNextNum;
        }

    }

    /**
     * Restarts paging for the current type from the first page.
     */
    private void reload() {
        pageNum = "0";
        loadData(mApplyType);
    }

    /**
     * Maps tab index to type code: 0 to "00B", 1 to "00A", 2 to "00C". Any other index keeps the
     * current type but still reloads.
     */
    private void switchList(int n) {
        switch (n) {
            case 0:
                mApplyType = "00B";
                break;
            case 1:
                mApplyType = "00A";
                break;
            case 2:
                mApplyType = "00C";
                break;
            default:
                break;
        }

        // Re-enables the blocking dialog so a tab load shows progress, unlike a pull refresh.
        isDisplayLoadding = true;
        // Clears the old tab's rows and refreshes the adapter at once, so stale rows vanish while
        // the new request is pending. The guard skips the adapter when nothing is shown.
        if (mCarsApplayList.size() > 0) {
            mCarsApplayList.clear();
            mAdapter.notifyDataSetChanged();
        }
        pageNum = "0";
        reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // 新增用车申请返回
        if (requestCode == 3 && resultCode == RESULT_OK) {
            commonTopOptMid1View.setVisibility(View.GONE);
            commonTopOptMid2View.setVisibility(View.VISIBLE);
            commonTopOptMid3View.setVisibility(View.GONE);
            commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));

            switchList(1);

        }else if(requestCode == 1 && resultCode == RESULT_OK){
            // The detail screen returns a "type" extra: "00B" reloads tab 0, "00A" reloads tab 1,
            // and anything else, including null, reloads tab 2 ("00C").
            mApplyType = data.getStringExtra("type");

            if (mApplyType != null && mApplyType.equals("00B")) {
                switchList(0);
            }else if (mApplyType != null && mApplyType.equals("00A")) {
                switchList(1);
            }else {
                switchList(2);
            }
        }
    }

    /**
     * Second startup step: sends the token, then builds the menu and starts the list load.
     */
    private void loadAuth(String token) {
        try {
            AsyncHttpclient.post(mClient.authUrl(), mClient.authParams(token), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // Does not clear isDisplayLoadding, so the later loadData onStart still
                    // dismisses this dialog and shows its own.
                    if (isDisplayLoadding) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    throwable.printStackTrace();
                    requestFailTips(null, "获取数据失败！");
                    // On transport failure, the menu is built as for a non-auditor and the list is
                    // never requested.
                    updateMenu(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // On success, the data map's "isAuditor" value is cast to Boolean and
                        // unboxed. A missing or non-boolean value throws into the catch, which
                        // shows a tip without building the menu or loading the list.
                        resInfo = getResult(responseString);

                        // 服务器返回
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            //获取返回数据
                            LinkedHashMap linkedHashMap = (LinkedHashMap) resInfo.getData();
                            //判断该用户是否是审核人员
                            isAuditor = (Boolean) linkedHashMap.get("isAuditor");
                            //判断是否出现快捷选项
                            updateMenu(isAuditor);
                            //加载数据
                            loadData(mApplyType);
                        } else {
                            // A non-success reply still builds a non-auditor menu and loads the
                            // list.
                            msg = "获取数据失败！";
                            requestFailTips(resInfo, msg);
                            updateMenu(false);
                            loadData(mApplyType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestFailTips(null, "获取数据失败！");

                    } finally {
                        //加载进度条结束
                        if (progressDialog!= null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            // Falls back to the current isAuditor field, which is false unless an earlier auth
            // call set it.
            updateMenu(isAuditor);
            e.printStackTrace();
            requestFailTips(null, "获取数据失败！");
        }
    }

    //获取用户信息
    private void loadToken() {
        try {
            // First startup step: fetches a token whose success path calls loadAuth.
            AsyncHttpclient.post(mClient.getToken(), mClient.getToken(""), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (isDisplayLoadding) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // On transport failure, the menu is built as non-auditor, and neither the auth
                    // call nor the list load runs.
                    throwable.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    requestFailTips(null, "获取token失败！");
                    updateMenu(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Reads "token" from the data map and passes its string form to loadAuth.
                        // A missing token throws into the catch, which builds a non-auditor menu
                        // but loads no list.
                        resInfo = getResult(responseString);

                        // 服务器返回
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            //获取返回数据
                            LinkedHashMap linkedHashMap = (LinkedHashMap) resInfo.getData();
                            //获取token字段
                            String token = linkedHashMap.get("token").toString();
                            //进行下一步的网络请求
                            loadAuth(token);

                        } else {
                            msg = "获取token失败！";
                            requestFailTips(resInfo, msg);
                            updateMenu(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        requestFailTips(null, "获取token失败！");
                        updateMenu(false);

                    } finally {
                        // 用户信息加载进度条结束
                        if (progressDialog != null) {
                            // Dismisses this request's dialog; loadAuth's onStart may open a new
                            // one afterwards.
                            progressDialog.dismiss();
                        }
                    }
                }
            }, false);
        } catch (Exception e) {
            e.printStackTrace();
            requestFailTips(null, "获取数据失败！");
        }
    }

    /**
     * 加载动画效果
     */

    private void updateMenu(boolean isAuditor) {
        // Rebuilds the title bar, which resets its click listeners and the first-tab highlight,
        // each time a startup step finishes.
        initTitle(isAuditor);

        // Passes an OptAnimation as the callback that handles quick-menu item taps and closing.
        initAnimation(new OptAnimation(), mMenuList, "");
    }

    /**
     * 快捷菜单动画及页面跳转
     */
    private class OptAnimation implements IOptAnimation {
        @Override
        public void disApear(String dateTime) {
            disappear();
        }

        @Override
        public void toActivity(String type) {
            Intent intent = new Intent();
            // "carsApply" passes approvers and uses request code 3, like the title-bar button. The
            // "dirverManage" branch matches no entry that getData adds.
            if (type.equals("carsApply")) {
                intent = new Intent(activity, AddCarApplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("menList", (Serializable) mCarsMenList);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }else if (type.equals("carsManage")) {
                intent = new Intent(activity, CarsManageListActivity.class);
                startActivity(intent);
            }else if (type.equals("dirverManage")) {
                intent = new Intent(activity, DirverManageListActivity.class);
                startActivity(intent);
            }
            // Runs for every type, including unmatched ones: it plays the close animation on the
            // right button and hides the overlay.
            commonTopOptRightBtn.startAnimation(antiopenwiseAm);
            mCanversLayout.setVisibility(View.INVISIBLE);
        }
    }

}
