/*
 * Shows a paged list of documents to read, with two tabs (the first labelled 待阅, the second 已阅),
 * and opens a tapped document in DocReadViewActivity. loadData posts the current docType, search
 * title and page number to the server. On success it fills the shared list, and UpdateUI then
 * binds or refreshes the adapter and moves the inherited pageNum to the server's next page.
 * Pull-to-refresh, switching tabs and returning from the viewer all go back to page one by calling
 * loadData(-1). Pulling up appends the next page with loadData(0).
 */
package com.bribetor.androidnma.activityzhjy.docRead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.DocReadListAdapter;
import com.bribetor.androidnma.client.DocReadCilent;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 阅读列表
 *
 */
public class DocReadListActivity extends BaseActivity {

    private EditText searchEditText;
    private ImageButton searchIB;
    private TextView searchTV;
    private String title;
    /**
     * The title filter sent with every list request; reload resets it to empty.
     */
    private String mSerachTitle = "";
    private DocReadListAdapter adapter;
    private DocReadCilent docReadClient;
    /**
     * Selects which list the server returns and is passed on to the search screen and the viewer;
     * initLayout replaces this starting value before the first request.
     */
    private String docType = "00D";//默认显示为待阅
    /**
     * Shared with the adapter, which UpdateUI builds over this same object, so the list is mutated
     * in place and never reassigned.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private static final int DOC_VIEW = 0;
    /**
     * When true, the next request shows a blocking progress dialog and then clears this flag, so
     * ordinary pulls rely on the list's own indicator; switchList sets it again.
     */
    private boolean isDisplayLoadding = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.app_docread_list);
        activity = this;

        docReadClient = new DocReadCilent();

        initLayout();

        // The first request uses -1 so the list is cleared before rows are added.
        loadData(-1);
    }

    /**
     * 初始化界面内容
     */
    private void initLayout() {
        initCommonTopOptBar(new String[]{"待阅", "已阅"}, "", false, false);
        commonTopOptMid1View.setVisibility(View.VISIBLE);
        commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));

        initSearchBar();

        //初始化界面
        if (this.docType.equals(Constants.DOC_TYPE_PADDING)) {
            this.docType = Constants.DOC_TYPE_PADDING;
        } else {
            this.docType = Constants.DOC_TYPE_SENDED;
        }

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // BOTH allows pull-down refresh and pull-up paging; UpdateUI narrows this to
        // PULL_FROM_START once the server reports no further page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);


        mPullToRefreshListView.setOnItemClickListener(onItemClickListener);

        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");

        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);// 没有数据的时候执行

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A pull from the top restarts at page one and replaces the list. A pull from the
                // bottom appends rows and reuses pageNum, which UpdateUI has already advanced to
                // the next page.
                if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
                    pageNum = "1";
                    loadData(-1);
                } else {
                    loadData(0);
                }

            }

        });
    }

    //点击阅读中某一项跳转查看具体文档
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            try {
                // 从1开始，当打开list0的时候，他的id是1，所以要减一；
                Map<String, String> map = list.get(index - 1);

                String docId = map.get("DOC_ID");
                String docKind = map.get("DOC_KIND");
                String docTitle = map.get("DOC_TITLE");
                String username = map.get("DOC_SENDER");
                String time = map.get("DOC_DATE");

                // Passes the activity's current docType, so the viewer knows which tab the
                // document came from.
                open(docId, docKind, docType, docTitle, username, time);
            } catch (Exception e) {

            }
        }
    };
    /**
     * Must run after the list has been updated. It tests pageNum before changing it, so only a
     * first-page load builds a fresh adapter and later pages just notify the existing one.
     */
    private void UpdateUI(){

        if (pageNum.equals("1")) {
            adapter = new DocReadListAdapter(this, list);
            mPullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Example: if the server returned NEXT_PAGE "3", pageNum becomes "3" and the next pull-up
        // requests page 3. A blank value turns pull-up paging off.
        if (!StringHelper.isBlank(pageNextNum)) {
            pageNum = pageNextNum;
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        sendBroadcast(new Intent("com.bribetor.REFRESH_APP_VIEW"));// 发送刷新桌面广播
    }


    /**
     * 初始化查询栏
     */
    private void initSearchBar() {
        searchEditText = (EditText) findViewById(R.id.common_search_et);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // 跳转至查询界面
                Intent it = new Intent(DocReadListActivity.this, SearchActivity.class);
                // The search screen receives the module name and the active tab's docType, so the
                // search runs against the same list.
                it.putExtra("module", "docRead");
                it.putExtra("docType", docType);
                DocReadListActivity.this.startActivity(it);
            }
        });

    }
    /**
     * 加载列表数据
     *
     * @param mtype -1 为刷新，其他为加载更多
     */
    public void loadData(final int mtype) {

        // Sends docType, mSerachTitle and pageNum as they are at call time, so callers must set
        // these fields before calling.
        AsyncHttpclient.post("/resources/doc/doc_read", docReadClient.getListParams(docType, mSerachTitle, pageNum), new TextHttpResponseHandler() {


            @Override
            public void onStart() {
                // Hides the no-data view while loading so it does not flash over the progress
                // dialog; setEmptyView shows it again when the list stays empty.
                mListViewNoDataLL.setVisibility(View.GONE);
                if (isDisplayLoadding) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = CustomProgressDialog.show(DocReadListActivity.this, "", "数据加载中,请稍候...", true);
                    isDisplayLoadding = false;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String response) {
                try {
                    resInfo = getResult(response);
                    // A null result or a nonzero success code counts as failure: a tip is shown
                    // and the activity closes, leaving the list unchanged.
                    if (resInfo == null || resInfo.getSuccess() != 0) {
                        if (StringHelper.isBlank(msg)) msg = "数据获取失败！";
                        requestFailTips(resInfo, msg);
                        finish();
                        return;
                    }

                    // Only a refresh (-1) clears the old rows; loading more appends to them.
                    if (mtype == -1) {
                        list.clear();
                    }
                    // Stored before UpdateUI runs, because UpdateUI reads it to choose the next
                    // page and the pull mode.
                    pageNextNum = resInfo.getString("NEXT_PAGE");
                    list.addAll(resInfo.getList("DOCREAD_LIST"));
                    UpdateUI();

                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                    finish();
                } finally {

                    // Runs in every outcome, so the dialog is dismissed and the refresh indicator
                    // stops even after an exception or finish().
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    mPullToRefreshListView.onRefreshComplete();

                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String response, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + response + "|||错误：" + throwable.getMessage());
                    // A network failure shows a toast but keeps the activity open and the current
                    // rows, unlike a server-side failure, which closes the activity.
                    showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    mPullToRefreshListView.onRefreshComplete();
                }

            }

        }, true);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the viewer, whatever the result code, reloads the first page so that
        // documents read there move out of the list.
        reload();
    }




    /**
     * 刷新当前页
     */
    private void reload() {
        // Clears the search box and the title filter so the reload shows the unfiltered list.
        searchEditText.setText("");
        mSerachTitle = "";
        this.pageNum = "1";
        this.loadData(-1);
    }

    /**
     * 打开文件
     */
    private void open(String docId, String docKind, String docType, String docTitle, String username, String time) {

        intent = new Intent();
        intent.putExtra("docId", docId);//文件id
        intent.putExtra("docKind", docKind);
        intent.putExtra("docType", docType);//待阅与已阅的类型
        intent.putExtra("docTitle", docTitle);//文件名
        intent.putExtra("username", username);//发件人名字
        intent.putExtra("time", time);//阅读的时间
        intent.setClass(this, DocReadViewActivity.class);
        // Uses request code DOC_VIEW so that onActivityResult runs when the viewer returns.
        startActivityForResult(intent, DOC_VIEW);
    }
    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void forClick(View v) {
        // Each tab click highlights its own label and underline, dims the other one, and then
        // reloads the matching list.
        switch (v.getId()) {
            case R.id.common_top_opt_panel_mid1_tv:
                commonTopOptMid1View.setVisibility(View.VISIBLE);
                commonTopOptMid2View.setVisibility(View.GONE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
                switchList(1);
                break;
            case R.id.common_top_opt_panel_mid2_tv:
                commonTopOptMid1View.setVisibility(View.GONE);
                commonTopOptMid2View.setVisibility(View.VISIBLE);
                commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
                commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
                switchList(2);
                break;
        }
    }
    /**
     * 1 selects DOC_TYPE_PADDING and 2 selects DOC_TYPE_SENDED. Both re-enable the loading dialog,
     * and every call ends in a full reload from page one.
     */
    private void switchList(int id) {
        switch (id) {
            case 1:
                this.docType = Constants.DOC_TYPE_PADDING;
                isDisplayLoadding = true;
                break;
            case 2:
                this.docType = Constants.DOC_TYPE_SENDED;
                isDisplayLoadding = true;
                break;

        }
        reload();
    }


}
