/*
 * Shows the comments of one report in a pull-to-refresh list, and lets the user post a new
 * comment. onCreate reads reportId and subType from the intent extras, then init binds the views
 * and listeners, and getCmtListData loads the first page. A pull-down sets mPullOrUp to "00A" and
 * reloads page 1, replacing the rows. A pull-up sets "00B", asks for pageNum + 1 and appends the
 * rows. A successful comment post reloads page 1 through the same loader. The loaders and
 * listeners share list, pageNum, pageNextNum, progressDialog and resInfo; every field but list is
 * inherited from BaseActivity.
 */
package com.bribetor.androidnma.activityzhjy.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ReportCommentListAdapter;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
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

/**
 * 
 * @ClassName: ReportCommentListActivity
 * @Description:  评论查询
 */
public class ReportCommentListActivity extends BaseActivity {
    /**
     * Error text for requestFailTips. The list loader overwrites it on a failed response, while
     * the submit handler only supplies its own text when this is blank, so a value can carry over
     * between requests.
     */
    private String msg;
    
    /** 标示 */
    public static final int REPORT_COMMENT_LIST = 1;
    
    /** 总页数 */
    private int TOTAL_PAGE = 0;
    
    /** 报料请求参数客户端 */
    private ReportClient client = new ReportClient();
    
    /** 评论信息列表 */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    
    /**
     * Built in init over the same list object, so clearing or adding to list and then calling
     * notifyDataSetChanged redraws the rows; it stays null when onCreate finishes early.
     */
    private ReportCommentListAdapter adapter;
    
    /** 报料ID */
    private String reportId;
    
    /** 返回按钮 */
    private Button topBtnBack;
    
    /** 评论按钮 */
    private Button topBtnOpt;
    
    /** 提交数据 */
    private TextView bottomTv;
    
    /** 用户评论 */
    private EditText bottomEditText; 
    
    /** 接收到的报料的业务类型 */
    private String reportType = "";
    
    /** 下拉刷新或上拉加载
    * 
    * 标志位
    */
    private String mPullOrUp = "00A";

    
    /**
     * 描述：创建 新闻报料 评论 list 界面
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.report_comment_list);
        activity = this;
        bundle = this.getIntent().getExtras();
        reportId = (String) bundle.get("reportId");
        reportType = (String) bundle.get("subType"); // 获取报料 的业务类型
        // Without a reportId nothing can be queried, so the screen closes before init or the first
        // load runs.
        if(StringHelper.isBlank(reportId)){
            this.showToast(this.activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            finish();
        } else { 
                this.init();
                this.getCmtListData();
        }
    }
    
    /**
     * 
     * @Description: 初始化
     */
    public void init(){
        initCommonTopOptBar(new String[] {"评论列表"}, "", false, false);
       
        // For subType "00A" the input bar is hidden and the screen only lists comments.
        if (reportType.equals("00A")) {
             LinearLayout bottomLayout =  (LinearLayout) this.findViewById(R.id.report_comment_bottom_ll);
             bottomLayout.setVisibility(View.GONE);
        }

        bottomTv = (TextView) this.findViewById(R.id.report_view_bottom_btn);
        bottomEditText = (EditText) this.findViewById(R.id.report_view_bottom_edt);
        bottomTv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String comment = bottomEditText.getText().toString().trim();
               
                // The checks run on the trimmed text: blank input, or any '<' or '>', stops the
                // submit with a toast.
                if (StringHelper.isBlank(comment)) {
                    showToast(activity, "请输入评论内容!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    return ;
                } else if (comment.indexOf("<") > -1) {
                    showToast(activity, "请不要输入特殊字符!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    // Selects the first offending character so the user can see it; for "ab<c" the
                    // selection runs from 2 to 3.
                    bottomEditText.setSelection(comment.indexOf("<"), comment.indexOf("<")+1);
                    return ;
                } else if (comment.indexOf(">") > -1) {
                    showToast(activity, "请不要输入特殊字符!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    bottomEditText.setSelection(comment.indexOf(">"), comment.indexOf(">")+1);
                    return ;
                } else {
                    // submitCommentData reads the EditText again and sends its untrimmed text, not
                    // the trimmed copy checked above.
                    submitCommentData();
                    // 点击提交后，隐藏软键盘
                    InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Runs right after the asynchronous post starts, without waiting for the
                    // response.
                    im.hideSoftInputFromWindow(bottomEditText.getWindowToken(), 0);
                }
            }
         });
        

        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_to_refresh_listview);
        mListViewNoDataLL = (LinearLayout) this.findViewById(R.id.listview_nodata);
        // The list shows this view whenever the adapter is empty; it starts hidden and is made
        // visible by the list loader only after a response leaves list empty.
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
        mListViewNoDataLL.setVisibility(View.GONE);
        // 设置支持下拉和上拉事件
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        
        // The adapter holds a reference to list, so later loads only need to mutate list and
        // notify.
        adapter = new ReportCommentListAdapter(activity, list);
        mPullToRefreshListView.setAdapter(adapter);

        // 下拉刷新前的准备工作
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        // 上拉刷新前的准备工作
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        startLabels.setPullLabel("下拉刷新...");
        
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The current date and time become the last-updated label on both the
                        // header and the footer.
                        String label = DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        // 统一设置上拉下拉标签内容
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    //判断是下拉还是上拉
                        if (mPullToRefreshListView.getCurrentMode().name()
                                .equals("PULL_FROM_START")) {
                            // A pull-down resets pageNum to "1", so the request asks for page 1
                            // and a successful reply replaces the rows.
                            mPullOrUp = "00A";
                            pageNum = "1";
                        } else {
                            // A pull-up leaves pageNum unchanged; getCmtListData sends pageNum + 1
                            // and commits that number only on success.
                            mPullOrUp = "00B";
                        }
                            getCmtListData();
                    }
                });
        
        // The top-bar back control reopens ReportViewActivity with the same extras before
        // finishing, unlike the system back button below.
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(activity, ReportViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                setResult(RESULT_CANCELED);
                finish();
            }
       });
    }
    
    /**
     * Finishes without reopening ReportViewActivity; since the last setResult call wins, this also
     * replaces a RESULT_OK set earlier by a successful submit.
     */
    @Override
    public void onBackPressed() { 
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 
     * @Description: 提交评论数据
     */
    public void submitCommentData() {
        String cmtUrl = "/resources/comment/save";
        // Posts reportId and the raw EditText text to the save endpoint.
        AsyncHttpclient.post(cmtUrl, client.addCommentParams(reportId, bottomEditText.getText().toString()), new TextHttpResponseHandler() {

            public void onStart() {
                super.onStart();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "提交评论失败!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    resInfo = getResult(responseString);
                    // A null parse result or any success code other than 0 counts as failure.
                    if (resInfo == null || resInfo.getSuccess() != 0) {
                        // 若没有数据，获取错误信息
                        if (StringHelper.isBlank(msg)) {
                            msg = "提交评论失败!";
                        }
                        requestFailTips(resInfo, msg);
                        return ;
                    } else{
                        showToast(activity, "提交评论成功!",  Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        // Handing back an intent that carries the report id with RESULT_OK lets
                        // the launching screen see that a comment was added once this one
                        // finishes.
                        intent = new Intent(activity, ReportCommentListActivity.class);
                        intent.putExtra("id", reportId);
                        ReportCommentListActivity.this.setResult(RESULT_OK, intent);
                        // The input is cleared only after the server confirms the save.
                        bottomEditText.setText("");
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "提交评论失败!");
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The list is reloaded from page 1 after every submit response, failed or not.
                    mPullOrUp = "00A";
                    pageNum = "1";
                    // Reloads page 1 with replace semantics, so the new comment shows up without a
                    // manual pull.
                    getCmtListData();
                }
            }
        }, true);
    }
    
    /**
     * 
     * @Description: 获取评论列表数据
     */
    public void getCmtListData() {
        String cmtUrl = "/resources/comment/list";
        
        // A pull-up asks for the page after the current one, e.g. pageNum "2" sends "3"; other
        // loads send pageNum as it is.
        AsyncHttpclient.post(cmtUrl, client.getCommentListParams(reportId, mPullOrUp.equals("00B") ? String.valueOf(Integer.parseInt(pageNum) + 1) : pageNum), new TextHttpResponseHandler() {
            
            @Override
            public void onStart(){
              //设置mListViewNoDataLL不可见，这是暂无数据显示条
              mListViewNoDataLL.setVisibility(View.GONE);
                if(progressDialog == null){
                    // Only creates a dialog while the field is null; the handlers below dismiss it
                    // but leave the field set.
                    progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据，请稍候...", true);
                }
            }
            
            /**
             * 
             * @Description: 获取评论列表失败
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "获取评论列表失败!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Ends the pull indicator so the list accepts another pull after a failed request.
                mPullToRefreshListView.onRefreshComplete();
            }
            
            /**
             * 
             * @Description: 获取评论列表成功
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (mPullOrUp.equals("00B")) {
                    // Commits the page number that was just requested, before the body is parsed,
                    // so "2" becomes "3".
                    pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);
                }
                try {
                    resInfo = getResult(responseString);
                    if (resInfo == null || resInfo.getSuccess() != 0) {
                        msg = "获取评论列表失败!";
                        requestFailTips(resInfo, msg);
                        return ;
                    }
                    List<Map<String, String>> newList = resInfo.getList("COMMON_LIST");
                    
                    pageNextNum = resInfo.getString("NEXT_PAGE");
                    
                    // An empty NEXT_PAGE means there is no later page, so pull-up is turned off;
                    // otherwise both directions stay on.
                    if(pageNextNum.equals("")){
                        // 下拉刷新功能
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        // 下拉刷新和上拉加载功能
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    
                    // A null list, or an empty first page, ends here with a toast. The finally
                    // block still runs, so the no-data view appears if list is empty. An empty
                    // later page falls through and adds no rows.
                    if (newList == null || (newList.size() == 0 && pageNum.equals("1"))) {
                        showToast(activity, "评论暂无数据!",  Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                        return ;
                    }
                    // A pull-up appends the page just fetched; other loads replace the rows.
                    if (!mPullOrUp.equals("00B")) {
                        // Replacing loads such as pull-down, submit reload or result reload keep
                        // pageNum at "1" and drop the old rows first.
                        pageNum = "1";
                        list.clear();
                    }
                    // Rows keep the server's order and are appended after the existing ones on a
                    // pull-up.
                    for (Map<String, String> map : newList) {
                        list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "获取评论列表失败!");
                } finally {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    //如果报料评论列表为空，则显示“暂无数据”
                    if(list.size()==0){
                        // Shown only when no rows remain; otherwise it stays hidden as set in
                        // onStart.
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                    // 数据返回后结束刷新状态
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }, true);
    }

    /**
     * 接收返回后的参数，重新加载评论列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 设置总页数为0
        if (resultCode == RESULT_OK && requestCode == REPORT_COMMENT_LIST) {
            // Resets every piece of paging state so the load below behaves like a fresh pull-down
            // of page 1.
            TOTAL_PAGE = 0;
            pageNextNum = "";
            pageNum = "1";
            mPullOrUp = "00A";
            list.clear();
            // The adapter is null if onCreate finished early without calling init.
            if(adapter != null){
                this.adapter.notifyDataSetChanged();
            }
            this.getCmtListData();
        }
    }

}
