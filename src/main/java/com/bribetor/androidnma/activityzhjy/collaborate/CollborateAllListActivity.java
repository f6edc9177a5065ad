/*
 * Shows a paged, pull-to-refresh list of collaboration documents for one of three document types,
 * picked from tabs in the top bar. loadData posts the current type, search title and pageNum to
 * the collaborate_list endpoint. On success the DOC_LIST rows go into mcolList, and updateUI
 * either binds a new adapter (page "1") or notifies the existing one, then moves pageNum to
 * NEXT_PAGE. Pulling from the start resets to page "1" and replaces the list, pulling from the end
 * appends the next page, and an empty NEXT_PAGE turns off pull-from-end. The scroll listener
 * records the visible window so the adapter can lazily load those rows once scrolling stops.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.ColAllListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CollborateAllListActivity extends BaseActivity {
    /**
     * Static handle to the latest instance, assigned at the end of initLayout.
     */
    public static Activity COL_ALL_LIST_ACTIVITY;
    private ColAllListAdapter mAllListAdapter;
    /**
     * When scrolling goes idle, the adapter lazily loads rows from mFirstCount to mFirstCount +
     * mVisibleCount (first 4, visible 6 gives 4..10) and its first-load flag is set. A touch
     * scroll then clears that flag. Every state change is forwarded so the adapter knows whether a
     * scroll is in progress.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override // android.widget.AbsListView.OnScrollListener
        public void onScrollStateChanged(AbsListView absListView, int state) {
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                CollborateAllListActivity.this.mAllListAdapter.onLazyLoad(CollborateAllListActivity.this.mFirstCount, CollborateAllListActivity.this.mFirstCount + CollborateAllListActivity.this.mVisibleCount);
                CollborateAllListActivity.this.mAllListAdapter.setFirstLoad(true);
            }
            if (CollborateAllListActivity.this.mAllListAdapter.isFirstLoad() && state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                CollborateAllListActivity.this.mAllListAdapter.setFirstLoad(false);
            }
            CollborateAllListActivity.this.mAllListAdapter.setScrollState(state);
        }

        @Override // android.widget.AbsListView.OnScrollListener
        public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {
            // Only records the visible range here; the load waits for the idle state in
            // onScrollStateChanged.
            CollborateAllListActivity.this.mFirstCount = first;
            CollborateAllListActivity.this.mVisibleCount = visibleCount;
        }
    };
    private EditText mSearchEditText;
    private ImageButton mSearchClearIB;
    private TextView mSearchTV;
    private CollborateClient mClient;
    /**
     * Holds the rows of every page fetched since the last reset. The adapter is built on this same
     * list, so clear and addAll become visible to it after notifyDataSetChanged.
     */
    private List<Map<String, String>> mcolList = new ArrayList();
    private String mDocKind;
    private String mDocType;
    private int mFirstCount = 0;
    private String mSearchTitle;
    private int mVisibleCount = 0;
    /**
     * Gates the progress dialog: true at start and after each tab switch, and cleared in onStart,
     * so later pages and pull refreshes load without a dialog.
     */
    private boolean isDisplayLoadding = true;

    @Override // com.bribetor.androidnma.activityzhjy.BaseActivity, android.app.Activity
    public void onCreate(Bundle parameters) {
        super.onCreate(parameters);
        setContentView(R.layout.app_collaborate_all_list);
        // Keeps the keyboard hidden on entry, since the search field only opens another screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.mClient = new CollborateClient();
        this.activity = this;
        initLayout();
        // The first fetch appends (loadType 0) into the still empty list.
        loadData(0);
    }

    private void initLayout() {
        initTitle();
        this.mSearchEditText = (EditText) findViewById(R.id.common_search_et);
        // The search field works as a button: a tap hides the keyboard and opens SearchActivity
        // with the module tag and the current doc kind and type, instead of filtering this list.
        this.mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) CollborateAllListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(CollborateAllListActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(CollborateAllListActivity.this, SearchActivity.class);
                intent.putExtra("module", "collborate");
                intent.putExtra("DocKind", CollborateAllListActivity.this.mDocKind);
                intent.putExtra("DocType", CollborateAllListActivity.this.mDocType);
                CollborateAllListActivity.this.startActivity(intent);
            }
        });
        // The pending type is the default, which matches the first tab highlighted in initTitle.
        this.mDocType = Constants.DOC_TYPE_PADDING;
        this.mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Both pull directions start enabled; each finished load narrows this to PULL_FROM_START
        // when there is no next page.
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = this.mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        ILoadingLayout loadEndLabels = this.mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        loadEndLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");
        this.mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        this.mPullToRefreshListView.setEmptyView(this.mListViewNoDataLL);
        // The empty view stays hidden until a finished load leaves mcolList empty.
        this.mListViewNoDataLL.setVisibility(View.GONE);
        this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override // com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(CollborateAllListActivity.this.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull from the start resets to page "1" and uses loadType -1, so the list is
                // cleared before the fresh rows are added. A pull from the end appends the page
                // already stored in pageNum.
                if (CollborateAllListActivity.this.mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
                    CollborateAllListActivity.this.pageNum = "1";
                    CollborateAllListActivity.this.loadData(-1);
                    return;
                }
                CollborateAllListActivity.this.loadData(0);
            }
        });
        this.mPullToRefreshListView.setOnScrollListener(this.scrollListener);
        COL_ALL_LIST_ACTIVITY = this;
    }

    private void initTitle() {
        // Only when the cached rights contain that code does the right-hand label get text and a
        // target (CollborateMainActivity); otherwise its label is empty.
        if (Cache.RIGHTS != null && Cache.RIGHTS.contains("1600")) {
            initCommonTopOptBar(new String[]{"待办", "已办", "已办结"}, "发起", true, false);
        } else {
            initCommonTopOptBar(new String[]{"待办", "已办", "已办结"}, "", false, false);
        }
        this.commonTopOptMid1View.setVisibility(View.VISIBLE);
        this.commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
        this.commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View arg0) {
                // Going back reports RESULT_OK to the caller.
                CollborateAllListActivity.this.setResult(RESULT_OK);
                CollborateAllListActivity.this.finish();
            }
        });
        this.commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(CollborateAllListActivity.this.activity, CollborateMainActivity.class);
                CollborateAllListActivity.this.startActivity(intent);
            }
        });
    }

    @Override // com.bribetor.androidnma.activityzhjy.BaseActivity
    public void forClick(View v) {
        // Each tab label shows only its own indicator, colors only its own label, and maps to
        // switchList index 0, 1 or 2.
        int id = v.getId();
        if (id == R.id.common_top_opt_panel_mid1_tv) {
            this.commonTopOptMid1View.setVisibility(View.VISIBLE);
            this.commonTopOptMid2View.setVisibility(View.GONE);
            this.commonTopOptMid3View.setVisibility(View.GONE);
            this.commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            this.commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
            this.commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
            switchList(0);
        } else if (id == R.id.common_top_opt_panel_mid2_tv) {
            this.commonTopOptMid1View.setVisibility(View.GONE);
            this.commonTopOptMid2View.setVisibility(View.VISIBLE);
            this.commonTopOptMid3View.setVisibility(View.GONE);
            this.commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
            this.commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            this.commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
            switchList(1);
        } else if (id == R.id.common_top_opt_panel_mid3_tv) {
            this.commonTopOptMid1View.setVisibility(View.GONE);
            this.commonTopOptMid2View.setVisibility(View.GONE);
            this.commonTopOptMid3View.setVisibility(View.VISIBLE);
            this.commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
            this.commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
            this.commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            switchList(2);
        }
    }

    /**
     * loadType -1 replaces mcolList with the response (refresh) and 0 appends it (next page). The
     * request sends an empty doc kind plus the current type, search title and pageNum.
     */
    private void loadData(final int loadType) {
        try {
            AsyncHttpclient.post("/resources/collaborate/collaborate_list", this.mClient.getListParams("", this.mDocType, this.mSearchTitle, this.pageNum), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // Hides the no-data view while loading. Any earlier dialog is dismissed before
                    // a new one is shown, so dialogs never stack.
                    CollborateAllListActivity.this.mListViewNoDataLL.setVisibility(View.GONE);
                    if (CollborateAllListActivity.this.isDisplayLoadding) {
                        if (CollborateAllListActivity.this.progressDialog != null) {
                            CollborateAllListActivity.this.progressDialog.dismiss();
                        }
                        CollborateAllListActivity.this.progressDialog = CustomProgressDialog.show(CollborateAllListActivity.this.activity, "", "数据加载中,请稍候...", true);
                        CollborateAllListActivity.this.isDisplayLoadding = false;
                    }
                }

                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    error.printStackTrace();
                    CollborateAllListActivity.this.requestFailTips(null, "获取列表数据失败！");
                    CollborateAllListActivity.this.mPullToRefreshListView.onRefreshComplete();
                    if (CollborateAllListActivity.this.progressDialog != null) {
                        CollborateAllListActivity.this.progressDialog.dismiss();
                    }
                }

                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A null search title becomes empty, so later requests send "" rather than
                    // null.
                    if (CollborateAllListActivity.this.mSearchTitle == null) {
                        CollborateAllListActivity.this.mSearchTitle = "";
                    }
                    try {
                        try {
                            CollborateAllListActivity.this.resInfo = CollborateAllListActivity.this.getResult(responseString);
                            // A null result or a nonzero success code is an error. If msg has a
                            // colon, the text after the first one is toasted and the screen
                            // closes, so "code:text" shows "text". Otherwise a blank msg is
                            // replaced with the generic failure text.
                            if (CollborateAllListActivity.this.resInfo == null || CollborateAllListActivity.this.resInfo.getSuccess() != 0) {
                                if (CollborateAllListActivity.this.msg.contains(":")) {
                                    CollborateAllListActivity.this.msg = CollborateAllListActivity.this.msg.substring(CollborateAllListActivity.this.msg.indexOf(":") + 1, CollborateAllListActivity.this.msg.length());
                                    CollborateAllListActivity.this.showToast(CollborateAllListActivity.this.activity, CollborateAllListActivity.this.msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                    CollborateAllListActivity.this.finish();
                                } else {
                                    if (StringHelper.isBlank(CollborateAllListActivity.this.msg)) {
                                        CollborateAllListActivity.this.msg = "获取列表数据失败！";
                                    }
                                    CollborateAllListActivity.this.requestFailTips(CollborateAllListActivity.this.resInfo, CollborateAllListActivity.this.msg);
                                }
                            } else {
                                // Clearing only on refresh lets pages accumulate while appending.
                                if (loadType == -1) {
                                    CollborateAllListActivity.this.mcolList.clear();
                                }
                                // NEXT_PAGE is stored before updateUI, which copies it into
                                // pageNum.
                                CollborateAllListActivity.this.pageNextNum = CollborateAllListActivity.this.resInfo.getString("NEXT_PAGE");
                                CollborateAllListActivity.this.mcolList.addAll(CollborateAllListActivity.this.resInfo.getList("DOC_LIST"));
                                // Sends the REFRESH_APP_VIEW broadcast after each successful load.
                                Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
                                CollborateAllListActivity.this.sendBroadcast(intent);
                                CollborateAllListActivity.this.updateUI();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CollborateAllListActivity.this.requestFailTips(null, "获取列表数据失败！");
                        }
                    } finally {
                        // Runs after success, server error and parse exception alike. It stops the
                        // refresh indicator, dismisses the dialog and shows the no-data view when
                        // the list is empty. It allows pull-from-end only while pageNextNum is
                        // non-empty.
                        CollborateAllListActivity.this.mPullToRefreshListView.onRefreshComplete();
                        if (CollborateAllListActivity.this.progressDialog != null) {
                            CollborateAllListActivity.this.progressDialog.dismiss();
                        }
                        if (CollborateAllListActivity.this.mcolList.size() < 1) {
                            CollborateAllListActivity.this.mListViewNoDataLL.setVisibility(View.VISIBLE);
                        }
                        if (CollborateAllListActivity.this.pageNextNum.equals("")) {
                            CollborateAllListActivity.this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            CollborateAllListActivity.this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }, true);
        } catch (Exception e) {
            // Covers exceptions thrown while building the parameters or sending the request; the
            // response callbacks will not run then, so the refresh is completed here.
            e.printStackTrace();
            requestFailTips(null, "获取列表数据失败！");
            this.mPullToRefreshListView.onRefreshComplete();
        }
    }

    private void updateUI() {
        // Page "1" means the list was just reset, so a new adapter is bound; later pages only
        // notify. For example: after a refresh a new adapter is bound, NEXT_PAGE "2" becomes
        // pageNum, and the next pull-up appends page 2.
        if (this.pageNum.equals("1")) {
            this.mAllListAdapter = new ColAllListAdapter(this, this.mcolList, this.mDocKind, this.mDocType);
            this.mPullToRefreshListView.setAdapter(this.mAllListAdapter);
        } else {
            this.mAllListAdapter.notifyDataSetChanged();
        }
        // A blank next page leaves pageNum unchanged; pull-from-end is already off in that case.
        if (!StringHelper.isBlank(this.pageNextNum)) {
            this.pageNum = this.pageNextNum;
        }
        this.mcolList.size();
    }

    /**
     * Restarts from the first page and replaces the list.
     */
    private void reload() {
        this.pageNum = "1";
        loadData(-1);
    }

    /**
     * Index 0, 1 and 2 select the pending, sent and ended types; any other index keeps the current
     * type. The dialog is re-enabled, the search is cleared, and old rows are removed and the
     * adapter notified before the reload response arrives.
     */
    private void switchList(int type) {
        switch (type) {
            case 0:
                this.mDocType = Constants.DOC_TYPE_PADDING;
                break;
            case 1:
                this.mDocType = Constants.DOC_TYPE_SENDED;
                break;
            case 2:
                this.mDocType = Constants.DOC_TYPE_END;
                break;
        }
        this.isDisplayLoadding = true;
        this.mSearchEditText.setText("");
        this.mSearchTitle = "";
        if (this.mcolList.size() > 0) {
            this.mcolList.clear();
            this.mAllListAdapter.notifyDataSetChanged();
        }
        this.pageNum = "1";
        reload();
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1, 2 and 3 with RESULT_OK reload from page one; any other result leaves
        // the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            reload();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            this.pageNum = "1";
            reload();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            this.pageNum = "1";
            reload();
        }
    }
}
