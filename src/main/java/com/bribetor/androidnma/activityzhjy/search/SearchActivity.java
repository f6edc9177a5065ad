/*
 * A search screen that serves one of several modules, chosen by the "module" intent extra.
 * initView binds one adapter to one of the shared lists. A query from CommonSearchView, a
 * pull-to-refresh or a load-more calls getListData, which shows a progress dialog and hands that
 * same list, the no-data view and the list view to SearchInterface to fill. SearchInterface then
 * calls back through DealingData to dismiss the dialog and refresh the adapter. Tapping a row
 * opens the module's detail activity, and onActivityResult either reloads the list or passes the
 * result back and closes the screen.
 */
package com.bribetor.androidnma.activityzhjy.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateViewActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocViewActivity;
import com.bribetor.androidnma.activityzhjy.docRead.DocReadViewActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionAddActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionViewActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeViewActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportViewActivity;
import com.bribetor.androidnma.activityzhjy.search.SearchAdapter.SColAllListAdapter;
import com.bribetor.androidnma.activityzhjy.search.SearchAdapter.SMailAdapter;
import com.bribetor.androidnma.activityzhjy.search.SearchAdapter.SNoticeAdapter;
import com.bribetor.androidnma.activityzhjy.search.SearchInterface.DealingData;
import com.bribetor.androidnma.activityzhjy.survey.SurveyViewActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanViewActivity;
import com.bribetor.androidnma.adapter.DocListAdapter;
import com.bribetor.androidnma.adapter.DocReadListAdapter;
import com.bribetor.androidnma.adapter.MissionListAdapter;
import com.bribetor.androidnma.adapter.ReportListAdapter;
import com.bribetor.androidnma.adapter.VoteSurveyAdapter;
import com.bribetor.androidnma.adapter.WorkplanListAdapter;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MailListInfo;
import com.bribetor.androidnma.domain.MissionListInfo;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.androidnma.domain.WorkplanListInfo;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.zlistview.widget.ZListView;
import com.bribetor.components.zlistview.widget.ZListView.IXListViewListener;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses the inherited members activity, intent, bundle, handler, progressDialog, mListViewNoDataLL
 * and showToast; none of them is declared here. Every branch calls equals on the "module" extra,
 * so the launching intent must supply it.
 */
public class SearchActivity extends BaseActivity {
    
    /**
     * Request codes for the report and workplan detail screens. Both hold 1008, and
     * onActivityResult checks the module before it compares against either one, so only the branch
     * for the current module acts.
     */
    private int REPORT_VIEW = 1008;
    private int WORKPLAN_VIEW = 1008;
    
    private ZListView mPullToRefreshListView;
    /**
     * Set once in initView from the module; stays null if the module matches none of the known
     * names, and later calls to notifyDataSetChanged depend on it being set.
     */
    private BaseAdapter sBaseAdapter;
    
    /**
     * Last non-blank query. It starts empty, so a pull-to-refresh before any search sends an empty
     * title to the loader.
     */
    private String searchTitle;
    /**
     * "00A" is set by refresh and by a new search, "00B" by load-more; only the mail, report,
     * workplan and mission loaders receive it.
     */
    private String mPullOrUp="00A";
    
    /**
     * These lists are owned by this activity but filled in place by SearchInterface; each adapter
     * holds the same list instance, so a notify is enough to show new rows.
     */
    private ArrayList<MailListInfo> mailListInfo = new ArrayList<MailListInfo>();
    private SearchInterface searchInterface =new SearchInterface();
    /**
     * Shared by the notice, doc, collborate, docRead and survery modules, each reading its own map
     * keys.
     */
    private List<Map<String, String>> mNoticeDataList = new ArrayList<Map<String,String>>();
    private List<ReportListInfo> reportList = new ArrayList<ReportListInfo>();
    private List<WorkplanListInfo> workplanList = new ArrayList<WorkplanListInfo>();
    private ArrayList<MissionListInfo> missionList = new ArrayList<MissionListInfo>();
    /**
     * A tap whose clicked view is this footer is ignored in onItemClick.
     */
    private LinearLayout list_footer;
    /**
     * Opened in onCreate and handed to SMailAdapter for the mail module.
     */
    private ContactDbHelper mContactDbHelper;
    private CommonSearchView mCommonSearchView;
    
    /**
     * Mission rows in state "未开始" start for REQUEST_UPDATE and all others for REQUEST_VIEW;
     * onActivityResult only acts on REQUEST_VIEW.
     */
    public static final int REQUEST_UPDATE = 5432;
    public static final int REQUEST_VIEW = 7654;
    /**
     * Paging marker passed to the doc, collborate and docRead loaders, which do not receive
     * mPullOrUp.
     */
    int arg;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.search_main);
        // Assigned before the database helper and adapters are built, because they all take it as
        // their context.
        activity = SearchActivity.this;
        searchTitle = "";
        arg = -1;//默认-1 刷新，0 加载更多
        
        mContactDbHelper = new ContactDbHelper(activity);
        // Opens the database only when the helper reports it closed, so a second open is avoided.
        if (!mContactDbHelper.bIfDBOpen()) {
            mContactDbHelper.open();
        }
        
        mPullToRefreshListView = (ZListView) findViewById(R.id.pull_to_refresh_listview);
        mCommonSearchView = (CommonSearchView)findViewById(R.id.csv_show);
        
        //初始化无数据提示View
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        // Hidden at start; SearchInterface receives it to show or hide, and clearClick later makes
        // it the list's empty view.
        mListViewNoDataLL.setVisibility(View.GONE);
        //设置空数据视图
        LinearLayout emptyLayout = new LinearLayout(this);  
        emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));  
        TextView emptyText = new TextView(this); 
        emptyText.setText("");  
        emptyText.setLayoutParams(new LinearLayout.LayoutParams(  
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));         
        emptyLayout.addView(emptyText);  
        mPullToRefreshListView.setEmptyView(emptyLayout);
        
        // Both callbacks reuse the current searchTitle and only switch the paging markers before
        // calling getListData.
        mPullToRefreshListView.setXListViewListener(new IXListViewListener() {
            
            @Override
            public void onRefresh() {
                mPullOrUp="00A";
                arg = -1;
                getListData();
            }
            
            @Override
            public void onLoadMore() {
                mPullOrUp="00B";
                arg = 0;
                getListData();
                
            }
        });
        // Lets the list call onLoadMore when pulled up.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The outer catch prints and swallows any error, such as an index out of range
                // from position - 1.
                try {
                    if(v==list_footer){
                        return;
                    }                   
                    // Data index is position - 1, so tapping position 3 opens element 2; the list
                    // places one row ahead of the data.
                    if(getIntent().getStringExtra("module").equals("mail")){
                        MailListInfo mailInfo = mailListInfo.get(position -1);
                        // In check mode a tap only toggles the row's check state and returns
                        // without opening the mail.
                        if(mailInfo.isShowState()){
                            mailInfo.setCheckState(!mailInfo.isCheckState());
                            sBaseAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Opening is posted through the handler in goToMailView, so the view
                        // starts after this click handler returns.
                        sBaseAdapter.notifyDataSetChanged();
                        goToMailView(mailInfo.getMailId());
                    }
                    // Modules are tested with separate ifs, but only one can match because the
                    // "module" extra is fixed for the screen.
                    if (getIntent().getStringExtra("module").equals("notice")) {
                        Intent intentNotice = new Intent(SearchActivity.this, NoticeViewActivity.class);
                        intentNotice.putExtra("noticeId", mNoticeDataList.get(position-1).get("BULLETIN_ID"));
                        intentNotice.putExtra("titleName", mNoticeDataList.get(position-1).get("TALK_TYPE_NAME"));
                        intentNotice.putExtra("typeId", getIntent().getStringExtra("TypeId"));
                        // The unread flag is read before the map is switched to "已读", so the
                        // detail screen still learns the notice was unread.
                        if (mNoticeDataList.get(position-1).get("BULLETIN_STATE").equals("未读")) {
                            intentNotice.putExtra("unReadFlag", true);
                        } else {
                            intentNotice.putExtra("unReadFlag", false);
                        }
                        if (mNoticeDataList.get(position-1).get("BULLETIN_STATE").equals("未读")) {
                            Map<String,String> map=mNoticeDataList.get(position-1);
                            map.put("BULLETIN_STATE","已读");
                            mNoticeDataList.set(position-1,map);
                        }
                        startActivityForResult(intentNotice, 1);
                    }
                    // Errors while opening are swallowed, and this search screen finishes whether
                    // or not the detail started.
                    if (getIntent().getStringExtra("module").equals("doc")) {
                        try {
                            Map<String, String> map = mNoticeDataList.get(position-1);
                            String docID = map.get("DOC_ID");
                            String taskID = map.get("TASK_ID");
                            String title = map.get("DOC_TITLE");
                            String username = map.get("DOC_SENDER");
                            String time = map.get("DOC_DATE");
                            String icon = map.get("DOC_SENDUSER_ID");
                            open(docID, title, taskID, username, time, icon);
                        } catch (Exception e) {
                        }
                        activity.finish();
                    }
                    if (getIntent().getStringExtra("module").equals("collborate")) {
                        Map<String, String> mapoa = mNoticeDataList.get(position-1);
                        // Only rows whose DOC_EXT is "frm" open in the app, always with modify
                        // "0". Other rows get a toast whose wording depends on DocType, and the
                        // screen finishes in every case.
                        if("frm".equals(mapoa.get("DOC_EXT"))) {
                            String docID = mapoa.get("DOC_ID");
                            String taskID = mapoa.get("TASK_ID");
                            String title = mapoa.get("DOC_TITLE");
                            String docKind = mapoa.get("TEM_TYPE");
                            String temTypeName = mapoa.get("TEM_TYPE_NAME");
                            openCollborate(docID, taskID, title, docKind, temTypeName, "0");
                        }
                        else if(getIntent().getStringExtra("DocType").equals(Constants.DOC_TYPE_PADDING)){
                            showToast(activity, "该审批不是表单格式,请从PC端办理", TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                        }
                        else{
                            showToast(activity,"该审批不是表单格式,请从PC端查看", TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                        }
                        activity.finish();
                    }
                    // Reads the lowercase "docType" extra, unlike the "DocType" extra used by doc
                    // and collborate.
                    if (getIntent().getStringExtra("module").equals("docRead")) {
                        try {
                            Map<String, String> map = mNoticeDataList.get(position-1);
                            String docID = map.get("DOC_ID");
                            String docKind = map.get("DOC_KIND");
                            String title = map.get("DOC_TITLE");
                            String username = map.get("DOC_SENDER");
                            String time = map.get("DOC_DATE");
                            opendocRead(docID,docKind,getIntent().getStringExtra("docType"),title,username,time);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(activity, "打开失败", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        }
                        activity.finish();
                    }
                    // Starts the survey view for result and then finishes this screen at once.
                    if(getIntent().getStringExtra("module").equals("survery")){
                        final String surveyId=mNoticeDataList.get(position-1).get("SURVEY_ID");
                        intent = new Intent();
                        intent.setClass(activity, SurveyViewActivity.class);
                        intent.putExtra("surveyId",surveyId);
                        intent.putExtra("surveyType", getIntent().getStringExtra("surveyType"));
                        startActivityForResult(intent, 1);
                        activity.finish();
                    }
                    // Only a non-null, non-empty report id opens the report view.
                    if(getIntent().getStringExtra("module").equals("report")){
                        String reportId = reportList.get(position-1).getReportId();
                        if(reportId!=null&&!reportId.equals("")){
                            getReportView(reportId);
                        }
                    }
                    if(getIntent().getStringExtra("module").equals("workplan")){
                        String planId = workplanList.get(position-1).getPlanId();
                        if(planId!=null&&!planId.equals("")){
                            getWorkplanView(planId);
                        }
                    }
                    // A failure in this branch is caught here, so it never reaches the outer
                    // handler.
                    if(getIntent().getStringExtra("module").equals("mission")){
                        try{
                            MissionListInfo missionInfo = missionList.get(position -1);
                            // In check mode the tap toggles the mission's check state instead of
                            // opening it.
                            if(missionInfo.isbIfShow()){
                                missionInfo.setbIfChecked(!missionInfo.isbIfChecked());
                                sBaseAdapter.notifyDataSetChanged();
                                return;
                            }
                            // A mission "未开始" opens the edit screen for REQUEST_UPDATE; any other
                            // state opens the view screen for REQUEST_VIEW.
                            if (missionInfo.getState().equals("未开始")) {
                                intent = new Intent(activity, MissionAddActivity.class);
                            } else {
                                intent = new Intent(activity, MissionViewActivity.class);
                            }
                            intent.putExtra("id", missionInfo.getId());
                            intent.putExtra("type", getIntent().getStringExtra("mType"));
                            intent.putExtra("missionState", missionInfo.getState());
                            intent.putExtra("mainMission", true);
                            if (missionInfo.getState().equals("未开始")) {
                                startActivityForResult(intent, REQUEST_UPDATE);
                            } else {
                                startActivityForResult(intent, REQUEST_VIEW);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        initView();
        //延迟200毫秒弹出软键盘
        final Timer timer = new Timer();
        // The TimerTask runs on the Timer's own thread after 200 ms. It cancels the Timer after
        // its single run, so the thread does not stay alive.
        timer.schedule(new TimerTask(){
            public void run() {
                if(mCommonSearchView.mEditText!=null){
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Asks for the keyboard on the search field, then toggles it forced as a
                    // second attempt.
                    inputManager.showSoftInput(mCommonSearchView.mEditText, InputMethodManager.SHOW_FORCED);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                timer.cancel();
            }
        }, 200);
    }
    
    /**
     * Picks the adapter for the module and binds it to the same list getListData will fill, then
     * registers the search and data callbacks. It must run before any getListData, because the
     * callbacks notify sBaseAdapter.
     */
    private void initView() {
        
        String mediaType = getIntent().getStringExtra("module");
        if (mediaType.equals("mail")) {
            sBaseAdapter = new SMailAdapter(activity, mailListInfo, getIntent().getStringExtra("comeFrom"),mContactDbHelper);
        }
        if (mediaType.equals("notice")) {
            sBaseAdapter=new SNoticeAdapter(activity,mNoticeDataList);
        }
        if (mediaType.equals("doc")) {
            sBaseAdapter = new DocListAdapter(activity, mNoticeDataList, getIntent().getStringExtra("DocKind"), getIntent().getStringExtra("DocType"));
        }
        if (mediaType.equals("collborate")) {
            sBaseAdapter =new SColAllListAdapter(activity,mNoticeDataList,getIntent().getStringExtra("DocKind"),getIntent().getStringExtra("DocType"));
        }
        if (mediaType.equals("docRead")) {
            sBaseAdapter =new DocReadListAdapter(activity,mNoticeDataList);
        }
        if (mediaType.equals("survery")) {
            sBaseAdapter=new VoteSurveyAdapter(activity, mNoticeDataList,
                    "1", false);
        }
        if(mediaType.equals("report")){
            sBaseAdapter=new ReportListAdapter(activity, reportList);
        }
        if(mediaType.equals("workplan")){
            sBaseAdapter=new WorkplanListAdapter(activity, workplanList);
        }
        if(mediaType.equals("mission")){
            sBaseAdapter = new MissionListAdapter(activity, missionList);
        }
        
        mPullToRefreshListView.setAdapter(sBaseAdapter);
        
        // A blank or whitespace-only query only shows a toast. Any other query hides the keyboard,
        // resets to refresh mode and reloads, so a new search replaces the list instead of
        // appending.
        mCommonSearchView.setSearchDataListener(new CommonSearchView.SearchDatas() {
            
            @Override
            public void filterDatas(String searchData) {
                if(searchData.trim().equals("")){
                    showToast(activity, "请输入查询内容!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }else{
                    searchTitle=searchData;
                    // 在查询之前先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                    imm.hideSoftInputFromWindow(mCommonSearchView.mEditText.getWindowToken(), 0); 
                    mPullOrUp = "00A";
                    arg = -1;
                    getListData();
                }
            }
           
            @Override
            public void clearDatas() {
                clearClick();
            }

            @Override
            public void quitActivity() {
                // 退出之前先隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(mCommonSearchView.mEditText.getWindowToken(), 0); 
                activity.finish();
            }
        });
        
        // SearchInterface calls updateAdapter after filling a list and dismissprogress when it
        // only needs the dialog closed, which leaves the adapter untouched.
        searchInterface.setmDealingDataListener(new DealingData() {
            
            @Override
            public void updateAdapter() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                sBaseAdapter.notifyDataSetChanged();
                
            }
            
            @Override
            public void dismissprogress() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * 获取数据
     */
    private void getListData() {
        // The dialog is shown before the request and stays up until one of the DealingData
        // callbacks dismisses it.
        progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...",false);
        if (getIntent().getStringExtra("module").equals("mail")) {
            // Mail, report, workplan and mission loaders receive mPullOrUp; doc, collborate and
            // docRead receive arg; notice and survery receive neither marker.
            searchInterface.getMailData(getIntent().getStringExtra("comeFrom"), mPullOrUp, searchTitle, mailListInfo, mListViewNoDataLL, mPullToRefreshListView);   
        }
        if (getIntent().getStringExtra("module").equals("notice")) {
            searchInterface.callRest(getIntent().getStringExtra("NeedType"), getIntent().getStringExtra("TypeId"), searchTitle, mNoticeDataList, mListViewNoDataLL, mPullToRefreshListView);
        }
        if (getIntent().getStringExtra("module").equals("doc")) {
            searchInterface.getDocListData(arg, getIntent().getStringExtra("DocKind"), getIntent().getStringExtra("DocType"), searchTitle, mNoticeDataList, mListViewNoDataLL, mPullToRefreshListView);
        }
        if (getIntent().getStringExtra("module").equals("collborate")) {           
            searchInterface.loadCollborateListData(arg, getIntent().getStringExtra("DocType"), searchTitle, mNoticeDataList, mListViewNoDataLL, mPullToRefreshListView);
        }
        if (getIntent().getStringExtra("module").equals("docRead")) {
            searchInterface.loaddocReadData(arg, getIntent().getStringExtra("docType"), searchTitle, mNoticeDataList, mListViewNoDataLL, mPullToRefreshListView);
        }
        if(getIntent().getStringExtra("module").equals("survery")){
            searchInterface.callRestGetList(getIntent().getStringExtra("surveyType"),searchTitle,mNoticeDataList,mListViewNoDataLL,mPullToRefreshListView);
        }
        if(getIntent().getStringExtra("module").equals("report")){
            searchInterface.getReportListData(mPullOrUp,
                    getIntent().getStringExtra("listType"),getIntent().getStringExtra("subType"),
                    getIntent().getStringExtra("reportType"),searchTitle,
                    reportList,mListViewNoDataLL,mPullToRefreshListView);
        }
        if(getIntent().getStringExtra("module").equals("workplan")){
            searchInterface.getPlanListData(mPullOrUp,
                    getIntent().getStringExtra("listType"),getIntent().getStringExtra("subType"),
                    getIntent().getStringExtra("planType"),searchTitle,
                    workplanList,mListViewNoDataLL,mPullToRefreshListView);
        }
        if(getIntent().getStringExtra("module").equals("mission")){
            // The mission loader gets a boolean that is true only when the "mIsShow" extra equals
            // "1"; that extra must be present, or equals fails.
            searchInterface.getMissionList(mPullOrUp, getIntent().getStringExtra("mType"),getIntent().getStringExtra("mIsShow")
                    .equals("1"),searchTitle,missionList,mListViewNoDataLL,mPullToRefreshListView);   
        }
    }
    
    /**
     * 跳转邮件查看
     */
    private void goToMailView(final String mailId) {
        // Chooses the screen from the "comeFrom" extra: "AN" opens the mail view, "BN" the mail
        // view with opt 4, and "CN" the add screen. Any other value opens nothing.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                if ("AN".equals(getIntent().getStringExtra("comeFrom"))) {
                    Intent intentMail = new Intent(SearchActivity.this, MailViewActivity.class);
                    intentMail.putExtra("mailId", mailId);
                    intentMail.putExtra("mailbox", getIntent().getStringExtra("comeFrom"));
                    startActivityForResult(intentMail, 1);
                } else if ("BN".equals(getIntent().getStringExtra("comeFrom"))) {
                    Intent intentMail = new Intent(SearchActivity.this, MailViewActivity.class);
                    intentMail.putExtra("mailId", mailId);
                    intentMail.putExtra("mailbox", getIntent().getStringExtra("comeFrom"));
                    int opt=4;
                    intentMail.putExtra("opt",opt);
                    startActivityForResult(intentMail, 1);
                } else if ("CN".equals(getIntent().getStringExtra("comeFrom"))) {
                    Intent intentMail = new Intent(SearchActivity.this, MailAddActivity.class);
                    intentMail.putExtra("mailId", mailId);
                    intentMail.putExtra("mailbox", getIntent().getStringExtra("comeFrom"));
                    startActivityForResult(intentMail, 1);
                }                
            }
        });
    }
    
    
    /**
     * Copies the row values plus DocKind and DocType into the shared intent field. DocType equal
     * to DOC_TYPE_PADDING opens the deal screen for result 1; any other DocType opens the view
     * screen without a result.
     */
    private void open(final String docID, final String title, final String taskID,
            final String username, final String time, final String icon) {
        intent = new Intent();
        intent.putExtra("taskId", taskID);
        intent.putExtra("docId", docID);
        intent.putExtra("docTitle", title);
        intent.putExtra("docKind", getIntent().getStringExtra("DocKind"));
        intent.putExtra("docType", getIntent().getStringExtra("DocType"));
        intent.putExtra("username", username);
        intent.putExtra("time", time);
        intent.putExtra("icon", icon);
        //跳转详情
        if(getIntent().getStringExtra("DocType").equals(Constants.DOC_TYPE_PADDING)){
            intent.setClass(activity, DocDealActivity.class);
            //办理逻辑
            startActivityForResult(intent, 1);
        }
        else{
            intent.setClass(activity, DocViewActivity.class);
            startActivity(intent);
        }
        
    }
    
    /**
     * In the padding DocType, modify "1" starts the deal screen for request 2, and any other value
     * sends modify "0" for request 1. The only caller here passes "0", so request 1 is used. Other
     * DocTypes open the view screen without a result.
     */
    private void openCollborate(final String docID, final String taskID, final String title,
            final String docKind,final String temTypeName,final String modify) {
        intent = new Intent();
        intent.putExtra("taskId", taskID);
        intent.putExtra("docId", docID);
        intent.putExtra("docKind", docKind);
        intent.putExtra("docType", getIntent().getStringExtra("DocType"));
        intent.putExtra("docTitle", title);
        intent.putExtra("TEM_TYPE_NAME", temTypeName);
        if(getIntent().getStringExtra("DocType").equals(Constants.DOC_TYPE_PADDING)){
            intent.setClass(activity, CollborateDealActivity.class);
            if(modify.equals("1")){
                intent.putExtra("modify", modify);
                startActivityForResult(intent, 2);
            }else{
                intent.putExtra("modify", "0");
                startActivityForResult(intent, 1);
            }
        }else{
            intent.setClass(activity, CollborateViewActivity.class);
            startActivity(intent);
        }
    }
    
    
    // 打开在阅
    private void opendocRead(final String docID, final String docKind,
            final String docType, final String title, final String username, final String time) {
        intent = new Intent();
        intent.putExtra("docId", docID);
        intent.putExtra("docKind", docKind);
        intent.putExtra("docType", docType);
        intent.putExtra("docTitle", title);
        intent.putExtra("username", username);
        intent.putExtra("time", time);
        intent.setClass(activity, DocReadViewActivity.class);
        // Started with request code 0, which onActivityResult does not handle.
        startActivityForResult(intent, 0);

    }
    
    /**
     * The id is checked again here, so a direct call with null or an empty id does nothing.
     */
    private void getReportView(String reportId) {
        if (reportId != null && !reportId.equals("")) {
            intent = new Intent(this, ReportViewActivity.class);
            bundle = new Bundle();
            bundle.putString("reportId", reportId);
            bundle.putString("listType", getIntent().getStringExtra("listType"));
            bundle.putString("subType", getIntent().getStringExtra("subType"));
            bundle.putString("reportType", getIntent().getStringExtra("reportType"));
            // orignalType carries the same value as reportType.
            bundle.putString("orignalType", getIntent().getStringExtra("reportType"));
            intent.putExtras(bundle);
            startActivityForResult(intent, REPORT_VIEW);
        }
    }
    
    /**
     * Same layout as getReportView, keyed by planType instead of reportType.
     */
    private void getWorkplanView(String workplanId) {
        if (workplanId != null && !workplanId.equals("")) {
            intent = new Intent(this, WorkplanViewActivity.class);
            bundle = new Bundle();
            bundle.putString("workplanId", workplanId);
            bundle.putString("listType", getIntent().getStringExtra("listType"));
            bundle.putString("subType", getIntent().getStringExtra("subType"));
            bundle.putString("planType", getIntent().getStringExtra("planType"));
            // orignalType carries the same value as planType.
            bundle.putString("orignalType", getIntent().getStringExtra("planType"));
            intent.putExtras(bundle);
            startActivityForResult(intent, WORKPLAN_VIEW);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 先隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(mCommonSearchView.mEditText.getWindowToken(), 0); 
        
        super.onActivityResult(requestCode, resultCode, data);
        // For mail, an OK result on request 1 sets this screen's own result. The list reloads only
        // when the returned data carries search_isRefresh true.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (getIntent().getStringExtra("module").equals("mail")) {
                SearchActivity.this.setResult(RESULT_OK, intent);
                if(null !=data && data.getBooleanExtra("search_isRefresh", false)){
                    mPullOrUp="00A";
                    arg = -1;
                    getListData();
                }
            }
        }
        // For notice, the reload depends only on the search_isRefresh flag; requestCode and
        // resultCode are not checked.
        if (getIntent().getStringExtra("module").equals("notice") ) {
            if(null !=data && data.getBooleanExtra("search_isRefresh", false)){
                mPullOrUp="00A";
                arg = -1;
                getListData();
            }
        }
        // Returning from the report view always finishes this screen; only an OK result is passed
        // back as OK.
        if(getIntent().getStringExtra("module").equals("report")){
            if(requestCode==REPORT_VIEW){
                if(resultCode==RESULT_OK) {
                    SearchActivity.this.setResult(RESULT_OK, intent);
                }
                this.finish();
            }
        }
        if(getIntent().getStringExtra("module").equals("workplan")){
            if (requestCode == WORKPLAN_VIEW) {
                if (resultCode == RESULT_OK) {
                    SearchActivity.this.setResult(RESULT_OK, intent);
                }
                this.finish();
            }
        }
        // An OK result from the mission view must carry both "type" and "missionState" extras, or
        // toString fails. They are copied into the shared intent field and returned before
        // finishing.
        if (requestCode == REQUEST_VIEW && resultCode == RESULT_OK) {
            if (getIntent().getStringExtra("module").equals("mission")) {
                String type = data.getStringExtra("type").toString();
                String missionState = data.getStringExtra("missionState").toString();
                intent.putExtra("type", type);
                intent.putExtra("missionState", missionState);
                SearchActivity.this.setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }
    
    
    /**
     * 清空按钮点击事件
     */
    private void clearClick(){
        // Empties the mail list, or the shared map list for the notice, collborate, doc and
        // docRead modules. Report, workplan, mission and survery lists keep their rows, and then
        // the no-data view becomes the empty view.
        String mediaType = getIntent().getStringExtra("module");
        if (mediaType.equals("mail")) {
            if (mailListInfo!=null&&mailListInfo.size()>0) {
                mailListInfo.clear();
            }
        }
        if(mediaType.equals("notice")||mediaType.equals("collborate")||mediaType.equals("doc")||mediaType.equals("docRead")){
            if(mNoticeDataList!=null&&mNoticeDataList.size()>0){
                for(int i=0;i<mNoticeDataList.size();i++){
                    mNoticeDataList.clear();
                  }  
            }
        }
      // Called for every module, so the adapter redraws even when nothing was cleared.
      sBaseAdapter.notifyDataSetChanged();
      mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard on leaving the screen, only when the search field exists.
        if(mCommonSearchView.mEditText!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            imm.hideSoftInputFromWindow(mCommonSearchView.mEditText.getWindowToken(), 0); 
        }
    }
}
