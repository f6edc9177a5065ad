/*
 * Shows one week of meetings as seven selectable day cells above a pull-to-refresh list, with tabs
 * for the user's own meetings and for all meetings. Opening the screen, pulling down, paging
 * weeks, tapping a day, switching to the other tab and returning from a child screen with
 * RESULT_OK all call getList. getList posts the shared week state (isWeek, isDate, isTaday) and
 * the type code to the meeting list endpoint. On success it refills every day cell through
 * initWeek and fills mAllList only from the day the response flags with IS_TODAY. It then stores
 * that day's index and date back into the week state and highlights the day with switchWeekBg.
 * onResume also drops a meeting that MeetingViewActivity flagged as deleted, then reloads.
 */
package com.bribetor.androidnma.activityzhjy.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.MeetingListAdapter;
import com.bribetor.androidnma.client.MeetingClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Function：会议列表
 * 
 */
public class MeetingListActivity extends BaseActivity {
	/**
	 * Built once in init over mAllList. getList only clears and refills mAllList in place and then
	 * sets this same adapter on the list again, so the rows shown always come from that one list
	 * object.
	 */
	private MeetingListAdapter mAdapter;
	// 是否显示我的会议/全部会议
	private boolean mIsMyMeeting = true;
	// 是否显示加载框
	private boolean mIsShowLoading = true;
	// 周周几，当前为0，上一周为1，上两周就为2
	private int isWeek = 0;
	// isTaday主要用于在监听事件中判断今天是星期几
	private int isTaday = 0;
	// isDate则是每周的某天，切换时会用到
	private String isDate = "";
	// 所有会议的列表
	private List<Map<String, String>> mAllList = new ArrayList<Map<String,String>>();
	
    //前一周，下一周和本周
    private TextView mLastWeakTV;
    private TextView mNextWeakTV;
    private TextView mThisWeakTV;
    
    // 显示周一至周日、标记是否有会议及会议显示的布局
    private RelativeLayout mMondayLL;
    /**
     * Each day uses the same five views: the clickable RelativeLayout, a first date text, a
     * weekday label, a second month-day text and a prompt dot. initWeek fills the texts and the
     * dot and puts that day's week/date map into the layout's tag. switchWeekBg recolours the
     * layout and the three texts.
     */
    private TextView mMondayTextTV;
    private TextView mMondayLabelTV;
    private TextView mMondayText2TV;
    private ImageView mMondayPromptIV;
    private RelativeLayout mTuesdayLL;
    private TextView mTuesdayTextTV;
    private TextView mTuesdayLabelTV;
    private TextView mTuesdayText2TV;
    private ImageView mTuesdayPromptIV;
    private RelativeLayout mWednesdayLL;
    private TextView mWednesdayTextTV;
    private TextView mWednesdayLabelTV;
    private TextView mWednesdayText2TV;
    private ImageView mWednesdayPromptIV;
    private RelativeLayout mThursdayLL;
    private TextView mThursdayTextTV;
    private TextView mThursdayLabelTV;
    private TextView mThursdayText2TV;
    private ImageView mThursdayPromptIV;
    private RelativeLayout mFridayLL;
    private TextView mFridayTextTV;
    private TextView mFridayLabelTV;
    private TextView mFridayText2TV;
    private ImageView mFridayPromptIV;
    private RelativeLayout mSaturdayLL;
    private TextView mSaturdayTextTV;
    private TextView mSaturdayLabelTV;
    private TextView mSaturdayText2TV;
    private ImageView mSaturdayPromptIV;
    private RelativeLayout mSundayLL;
    private TextView mSundayTextTV;
    private TextView mSundayLabelTV;
    private TextView mSundayText2TV;
    private ImageView mSundayPromptIV;
    
    // 会议客户端实例
    private MeetingClient mClient = new MeetingClient();
    //进入会议界面
    private final int REQ_MEET_VIEW = 498;
    //申请预定会议
    private final int REQ_MEET_ADD = 982;
    //搜索会议
    private final int REQ_MEET_SEARCH = 981;
    
    //会议列表请求类型 00A:全部会议 00B:我的会议
    private String type = "00B";

    /**
     * The first load uses the initial state: isWeek 0, an empty isDate, isTaday 0 and type 00B.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting_list);
		// Keeps the soft keyboard hidden when this window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must be set before init, because init passes activity to the adapter and to the click
		// handlers, and getList uses it for the progress dialog and toasts.
		activity = this;
		init();
		 //修改当前状态
        Intent intent = getIntent();
        // This int extra shadows the String field named type. Only the value 2 changes anything:
        // it forces the 我的会议 tab and its 00B code before the first request. A missing extra reads
        // as -1 and leaves the defaults.
        int type=intent.getIntExtra("type", -1);
        if(type!=-1){
        	if(type==2){
        		this.mIsMyMeeting=true;
        		// 改变顶部按钮背景颜色及字体颜色
                changeTopBtn();
        	}
        }
	    // 加载会议列表
	    getList(isWeek + "", isDate, isTaday + "");
	}


	/**
     * Function：初始化
     */
    private void init() {
        // 初始化顶部
        initCommonTopOptBar(new String[] {"我的会议", "全部会议"}, "申请", true, false);
        
        // 改变顶部按钮背景颜色及字体颜色
        changeTopBtn();
        //标记某天是否有会议的圆点
        mMondayPromptIV = (ImageView) findViewById(R.id.meeting_list_monday_prompt);
        // The dots keep their layout visibility until the first successful response, when initWeek
        // shows or hides each one from that day's HAS_MEET count.
        mTuesdayPromptIV = (ImageView) findViewById(R.id.meeting_list_tuesday_prompt);
        mWednesdayPromptIV = (ImageView) findViewById(R.id.meeting_list_wednesday_prompt);
        mThursdayPromptIV = (ImageView) findViewById(R.id.meeting_list_thursday_prompt);
        mFridayPromptIV = (ImageView) findViewById(R.id.meeting_list_friday_prompt);
        mSaturdayPromptIV = (ImageView) findViewById(R.id.meeting_list_saturday_prompt);
        mSundayPromptIV = (ImageView) findViewById(R.id.meeting_list_sunday_prompt);
        
        // 显示周一至周日及标记是否有会议的布局
        mMondayLL = (RelativeLayout) findViewById(R.id.meeting_list_monday_layout);
        mTuesdayLL = (RelativeLayout) findViewById(R.id.meeting_list_tuesday_layout);
        mWednesdayLL = (RelativeLayout) findViewById(R.id.meeting_list_wednesday_layout);
        mThursdayLL = (RelativeLayout) findViewById(R.id.meeting_list_thursday_layout);
        mFridayLL = (RelativeLayout) findViewById(R.id.meeting_list_friday_layout);
        mSaturdayLL = (RelativeLayout) findViewById(R.id.meeting_list_saturday_layout);
        mSundayLL = (RelativeLayout) findViewById(R.id.meeting_list_sunday_layout);
        // 设置点击监听
        mMondayLL.setOnClickListener(weekOnClickListener);
        // All seven cells share one listener, which tells the days apart only by the tag map
        // initWeek stores on each cell. Before the first successful response no cell has a tag, so
        // a tap reads a null map and ends in the listener's catch with an error toast.
        mTuesdayLL.setOnClickListener(weekOnClickListener);
        mWednesdayLL.setOnClickListener(weekOnClickListener);
        mThursdayLL.setOnClickListener(weekOnClickListener);
        mFridayLL.setOnClickListener(weekOnClickListener);
        mSaturdayLL.setOnClickListener(weekOnClickListener);
        mSundayLL.setOnClickListener(weekOnClickListener);
        // 显示周一至周日的文本
        mMondayLabelTV = (TextView) findViewById(R.id.meeting_list_monday_label);
        // The weekday caption turns white on the selected cell and black on the others.
        mTuesdayLabelTV = (TextView) findViewById(R.id.meeting_list_tuesday_label);
        mWednesdayLabelTV = (TextView) findViewById(R.id.meeting_list_wednesday_label);
        mThursdayLabelTV = (TextView) findViewById(R.id.meeting_list_thursday_label);
        mFridayLabelTV = (TextView) findViewById(R.id.meeting_list_friday_label);
        mSaturdayLabelTV = (TextView) findViewById(R.id.meeting_list_saturday_label);
        mSundayLabelTV = (TextView) findViewById(R.id.meeting_list_sunday_label);
        // 每天日期显示1
        mMondayTextTV = (TextView) findViewById(R.id.meeting_list_monday_text);
        // initWeek writes a leading slice of the day's date string into these views.
        mTuesdayTextTV = (TextView) findViewById(R.id.meeting_list_tuesday_text);
        mWednesdayTextTV = (TextView) findViewById(R.id.meeting_list_wednesday_text);
        mThursdayTextTV = (TextView) findViewById(R.id.meeting_list_thursday_text);
        mFridayTextTV = (TextView) findViewById(R.id.meeting_list_friday_text);
        mSaturdayTextTV = (TextView) findViewById(R.id.meeting_list_saturday_text);
        mSundayTextTV = (TextView) findViewById(R.id.meeting_list_sunday_text);
        // 每天日期显示2
        mMondayText2TV = (TextView) findViewById(R.id.meeting_list_monday_text2);
        // initWeek writes the same date here, reformatted as month and day.
        mTuesdayText2TV = (TextView) findViewById(R.id.meeting_list_tuesday_text2);
        mWednesdayText2TV = (TextView) findViewById(R.id.meeting_list_wednesday_text2);
        mThursdayText2TV = (TextView) findViewById(R.id.meeting_list_thursday_text2);
        mFridayText2TV = (TextView) findViewById(R.id.meeting_list_friday_text2);
        mSaturdayText2TV = (TextView) findViewById(R.id.meeting_list_saturday_text2);
        mSundayText2TV = (TextView) findViewById(R.id.meeting_list_sunday_text2);
        
        //******************************下拉刷新********************************//
        // 获取 PullToRefreshListView
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_to_refresh_listview);
        // 排列无数据时显示文字
        mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
        // The layout is registered as the list's empty view and then hidden, so no "no data" text
        // appears before the first response. getList's onStart hides it again for each request,
        // and its success path shows it when mAllList ends up empty.
        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
        mListViewNoDataLL.setVisibility(View.GONE);
        
        // 使用的适配器，就是会议列表使用的是MeetingListAdapter
        mAdapter = new MeetingListAdapter(activity, mAllList);
        // 把适配器放进去
        mPullToRefreshListView.setAdapter(mAdapter);
        // Each row holds one meeting map from mAllList. The row's MEETING_ID and the current week
        // state go to MeetingViewActivity, and a RESULT_OK reply brings week state back through
        // onActivityResult.
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                String meetingId = ((Map<String, String>) parent
                        .getItemAtPosition(position)).get("MEETING_ID");
                // intent is a field, not a local, and is overwritten by every handler that starts
                // a child screen.
                intent = new Intent(activity, MeetingViewActivity.class);
                intent.putExtra("meetingId", meetingId);
                // The week state travels as an int, a String and an int under isWeek, isDate and
                // isTaday. onActivityResult reads the same keys back.
                intent.putExtra("isWeek", isWeek);
                intent.putExtra("isDate", isDate);
				intent.putExtra("isTaday", isTaday);
                startActivityForResult(intent, REQ_MEET_VIEW);
            }
        });
        // 设置监听，在PullToRefreshListView下拉刷新时调用
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // A pull reloads the same week and day without setting mIsShowLoading. Because onStart
            // clears that flag after each use, the pull header animation is normally the only
            // progress shown.
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Builds an abbreviated date-and-time label from the current clock and shows it in
                // the pull header as the last update time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getList(isWeek + "", isDate, isTaday + "");
            }
        });
	    
	    //******************************下拉刷新********************************//
        // 显示前一周的按钮
	    mLastWeakTV = (TextView) findViewById(R.id.meeting_list_pre_week);
	    // isWeek counts weeks back from the current one, so this button increments it: 0 becomes
	    // 1, which asks for last week. isDate and isTaday are sent unchanged, and the response
	    // then decides which day is selected.
	    mLastWeakTV.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(final View v) {
	            // Arms the flag that getList's onStart reads once to show the progress dialog for
	            // this request.
	            mIsShowLoading = true;
				isWeek++;
	            getList(isWeek + "", isDate, isTaday + "");
	        }
	    });
	    // 显示下一周的按钮
	    mNextWeakTV = (TextView) findViewById(R.id.meeting_list_next_week);
	    // Decrements isWeek, so from 0 it becomes -1. Neither this button nor 前一周 limits how far
	    // the offset can go.
	    mNextWeakTV.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(final View v) {
	            mIsShowLoading = true;
				isWeek--;
	            getList(isWeek + "", isDate, isTaday + "");
	        }
	    });
	    //显示本周的按钮
	    mThisWeakTV = (TextView) findViewById(R.id.meeting_list_this_week);
	    // Resets the week offset and the day index to 0 but leaves isDate alone. The request
	    // therefore still carries the last date that was tapped or returned by a child screen.
	    mThisWeakTV.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(final View v) {
	            mIsShowLoading = true;
	            // 回到本周
	            isWeek = 0;
	            isTaday = 0;
	            getList(isWeek + "", isDate, isTaday + "");
	        }
	    });
        
        // 右上角申请按钮
        commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
            // Opens MeetingApplyActivity with the current week state. A RESULT_OK reply under
            // REQ_MEET_ADD reloads using whatever week state that screen returns.
            @Override
            public void onClick(final View v) {
                intent = new Intent(activity, MeetingApplyActivity.class);
                intent.putExtra("isWeek", isWeek);
		        intent.putExtra("isDate", isDate);
				intent.putExtra("isTaday", isTaday);
                startActivityForResult(intent, REQ_MEET_ADD);
            }
        });
        // 顶部我的会议按钮
        commonTopOptMid1Tv.setOnClickListener(new View.OnClickListener() {
            // Acts only when switching away from 全部会议. changeTopBtn must run before getList
            // because it sets type to 00B, and getMeetListParams reads type when the request is
            // built.
            @Override
            public void onClick(final View v) {
                if (!mIsMyMeeting) {
                    mIsMyMeeting = true;
                    mIsShowLoading = true;
                    // 改变顶部按钮
                    changeTopBtn();
                    getList(isWeek + "", isDate, isTaday + "");
                }
            }
        });
        // 全部会议会议按钮
        commonTopOptMid2Tv.setOnClickListener(new View.OnClickListener() {
            // Mirrors the 我的会议 handler. Here changeTopBtn sets type to 00A before getList builds
            // the request.
            @Override
            public void onClick(final View v) {
                if (mIsMyMeeting) {
                    mIsMyMeeting = false;
                    mIsShowLoading = true;
                    // 改变顶部按钮
                    changeTopBtn();
                    getList(isWeek + "", isDate, isTaday + "");
                }
            }
        });
	}

    /**
     * All three request codes are handled the same way: on RESULT_OK the returned extras replace
     * the week state and the list reloads. Missing extras give isWeek 0, a null isDate and isTaday
     * -1. The value -1 matches no case in switchWeekBg, and only a response flagging some day
     * IS_TODAY assigns isTaday again.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode==REQ_MEET_VIEW||requestCode==REQ_MEET_SEARCH||requestCode==REQ_MEET_ADD){
				isWeek = data.getIntExtra("isWeek", 0);
				isDate = data.getStringExtra("isDate");
				isTaday = data.getIntExtra("isTaday", -1);
				getList(isWeek+"",isDate,isTaday+"");
			}
		}
		// Forwarded to the superclass for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Function：获取会议列表
	* @param  isWeek 周周几
	* @param  isDate  每周的某天
	* @param  isTaday  isTaday主要是用于在监听中找到每周的某天
     * 
     */
    private void getList(String isWeek,String isDate,String isTaday) {
        // Posts one request to /resources/meeting/meetList. The body is built from the week
        // offset, the date, the day index (all as strings) and the current type code. The outer
        // catch covers only exceptions thrown while building or posting the request, and then it
        // just dismisses any open dialog.
        try {
            AsyncHttpclient.post("/resources/meeting/meetList", mClient.getMeetListParams(isWeek,isDate,isTaday,type), 
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        	// Hides the empty view for the duration of the request, whatever the
                        	// list held before.
                        	mListViewNoDataLL.setVisibility(View.GONE);
                            if (mIsShowLoading) {
                                // The dialog is stored in the shared progressDialog field, and
                                // every completion path dismisses it through that field. Clearing
                                // mIsShowLoading right after makes the dialog show once per
                                // arming.
                                progressDialog = CustomProgressDialog.show(activity, "",
                                            "正在获取会议列表,请稍候...");
                                mIsShowLoading = false;
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable error) {
                            // A failed request logs the response body and the exception message,
                            // shows a short toast, dismisses the dialog and ends the pull
                            // animation. mAllList and the day cells keep their previous contents,
                            // and the empty view stays hidden from onStart.
                            LogUtils.e("获取会议列表失败，返回的响应：" + responseString + "，抛出的异常："
                                + error.getMessage());
                            showToast(activity, "获取会议列表失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            if (progressDialog != null){progressDialog.dismiss();}
                            // Ends the pull header animation whether or not this request started
                            // from a pull.
                            mPullToRefreshListView.onRefreshComplete();
                        }
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                // getResult parses the body into the shared resInfo field. A
                                // non-null result with success code 0 is the only case that gets
                                // parsed.
                                resInfo = getResult(responseString);
                                if (resInfo != null && resInfo.getSuccess() == 0) {
                                    // 发送广播刷新主页面的应用列表
                                    Intent mIntent = new Intent("com.bribetor.REFRESH_APP_VIEW");
                                    // The broadcast goes out before any parsing, so it is sent
                                    // even when the parsing below throws.
                                    sendBroadcast(mIntent);
                                    // 添加解析部分
                                    mAllList.clear();
                                    // The data map holds one per-day map per entry. mAllList was
                                    // cleared just above, so each response replaces the rows
                                    // instead of adding to them.
                                    Map<String,Object> map = resInfo.getData();
                                    Iterator it = map.keySet().iterator();
                                    // i is the entry's position in the data map's iteration order,
                                    // and it picks the day slot: 0 fills Monday's cell and 6 fills
                                    // Sunday's. Entries past the seventh are still counted, but
                                    // initWeek and switchWeekBg ignore those indexes.
                                    int i=0;
                                    while(it.hasNext()){
                                    	// Each value is cast to a per-day map. A value of another
                                    	// shape throws, and the catch below then ends parsing.
                                    	Map<String,Object> mMap = (Map<String, Object>) map.get(it.next());
                                    	// A raw map with WEEK_DAY under week and MEET_DATE under
                                    	// date. initWeek keeps it as the cell's tag, which is how
                                    	// a later tap recovers the date.
                                    	Map weekMap = new HashMap<String, Object>();
                        				weekMap.put("week",mMap.get("WEEK_DAY"));	
                        				weekMap.put("date", mMap.get("MEET_DATE"));
                        				// HAS_MEET is read through toString and parsed as an int.
                        				// Any value above 0, such as 3, shows the dot, and 0 hides
                        				// it. A non-numeric value throws NumberFormatException,
                        				// which the catch below absorbs, leaving the remaining
                        				// days unfilled.
                        				boolean isPrompt = Integer.parseInt(mMap.get("HAS_MEET").toString())>0?true:false;
                        				initWeek(weekMap, i, isPrompt);
                        				// Only a day whose IS_TODAY is exactly the string true
                        				// supplies meetings, the selected index and the date. If
                        				// several days carried the flag, their rows would all be
                        				// appended and the last one's index and date would remain.
                        				// If none does, mAllList stays empty and isTaday and
                        				// isDate keep their earlier values.
                        				String is_today = (String) mMap.get("IS_TODAY");
                                        if(is_today!=null&&is_today.equals("true")){
                                        	// getList's String parameters isWeek, isDate and
                                        	// isTaday shadow the fields of the same names. The
                                        	// qualified form is needed to update the field,
                                        	// because a bare isTaday here means the parameter.
                                        	MeetingListActivity.this.isTaday = i;
                                        	//解析会议列表
                                        	List<Map<String,String>> mList = (List<Map<String, String>>) mMap.get("MEET_LIST");
                                        	// A null or empty MEET_LIST is replaced by an empty
                                        	// list, so addAll adds nothing.
                                        	if(mList==null || mList.size()==0){
                                        		mList = new ArrayList<Map<String,String>>();
                                        	}
                                        	mAllList.addAll(mList);
                                        	// Qualified for the same shadowing reason, so the
                                        	// field isDate receives this day's MEET_DATE and later
                                        	// requests use it.
                                        	MeetingListActivity.this.isDate = (String) mMap.get("MEET_DATE");
                                        }
										// i advances for every entry, flagged or not, so each slot
										// stays aligned with the response order.
										i++;
                                    }
                                    // Runs after the loop so the highlight follows the final
                                    // isTaday.
                                    switchWeekBg(MeetingListActivity.this.isTaday);
                                    // Shows the empty view when the selected day has no meetings.
                                    // The finally block repeats this check for paths that skip
                                    // this line.
                                    if (mAllList.size() < 1)
                                            mListViewNoDataLL.setVisibility(View.VISIBLE);
                                    //初始化数据，设置适配器
                                    mPullToRefreshListView.setAdapter(mAdapter);
                                } else {
                                    // msg is a shared field. When it is blank, the generic failure
                                    // text is used. requestFailTips also receives resInfo, which
                                    // can be null on this path.
                                    if (StringHelper.isBlank(msg)) {
                                        msg = "获取会议列表失败！";
                                    }
                                    requestFailTips(resInfo, msg);
                                }
                            } catch (Exception e) {
                                // An exception during parsing is only printed. Since mAllList was
                                // cleared first, the rows can be left partly filled or empty, and
                                // the day cells partly updated.
                                e.printStackTrace();
                            } finally {
                            	// Runs after every success callback, even one that threw: it
                            	// dismisses the dialog, shows the empty view if no rows were
                            	// collected, and ends the pull animation.
                            	if(progressDialog != null){progressDialog.dismiss();}
                            	if (mAllList.size() < 1)
                                    mListViewNoDataLL.setVisibility(View.VISIBLE);
                            	mPullToRefreshListView.onRefreshComplete();
                            }
                        }
                    }, true);
        } catch (Exception e) {
            // Reached only when the request could not be built or posted, so no callback will
            // dismiss the dialog.
            e.printStackTrace();
            if(progressDialog != null){progressDialog.dismiss();}
        }
    }
    /**
     * Fills the day cell at index i (0 Monday to 6 Sunday) from map. The first text gets a leading
     * slice of the date string: four characters for Monday and five for the other days. The second
     * text gets TimeHelper's rendering with the pattern MM月dd日. The map becomes the cell's tag,
     * and isPrompt shows or hides the dot. Any other index changes nothing.
     */
    private void initWeek(Map<String, String> map,int i,boolean isPrompt){
    	switch (i) {
			case 0://周一
				mMondayTextTV.setText(map.get("date").substring(0, 4));
				mMondayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mMondayLL.setTag(map);
				if(isPrompt)
					mMondayPromptIV.setVisibility(View.VISIBLE);
				else
					mMondayPromptIV.setVisibility(View.GONE);
				break;
			case 1://周二
				mTuesdayTextTV.setText(map.get("date").substring(0, 5));
				mTuesdayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mTuesdayLL.setTag(map);
				if(isPrompt)
					mTuesdayPromptIV.setVisibility(View.VISIBLE);
				else
					mTuesdayPromptIV.setVisibility(View.GONE);
				break;
			case 2://周三
				mWednesdayTextTV.setText(map.get("date").substring(0, 5));
				mWednesdayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mWednesdayLL.setTag(map);
				if(isPrompt)
					mWednesdayPromptIV.setVisibility(View.VISIBLE);
				else
					mWednesdayPromptIV.setVisibility(View.GONE);
				break;
			case 3://周四
				mThursdayTextTV.setText(map.get("date").substring(0, 5));
				mThursdayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mThursdayLL.setTag(map);
				if(isPrompt)
					mThursdayPromptIV.setVisibility(View.VISIBLE);
				else
					mThursdayPromptIV.setVisibility(View.GONE);
				break;
			case 4://周五
				mFridayTextTV.setText(map.get("date").substring(0, 5));
				mFridayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mFridayLL.setTag(map);
				if(isPrompt)
					mFridayPromptIV.setVisibility(View.VISIBLE);
				else
					mFridayPromptIV.setVisibility(View.GONE);
				break;
			case 5://周六
				mSaturdayTextTV.setText(map.get("date").substring(0, 5));
				mSaturdayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mSaturdayLL.setTag(map);
				if(isPrompt)
					mSaturdayPromptIV.setVisibility(View.VISIBLE);
				else
					mSaturdayPromptIV.setVisibility(View.GONE);
				break;
			case 6://周日
				mSundayTextTV.setText(map.get("date").substring(0, 5));
				mSundayText2TV.setText(TimeHelper.formatDate(map.get("date"), "MM月dd日"));
				mSundayLL.setTag(map);
				if(isPrompt)
					mSundayPromptIV.setVisibility(View.VISIBLE);
				else
					mSundayPromptIV.setVisibility(View.GONE);
				break;
			default:
				break;
		}
    }
    
    /**
     * Selects exactly one cell. Index i gets a main_line_select_color background with white texts
     * and label. The other six get a white background, main_text_grey_color date texts and a black
     * label. Each case sets all seven cells, so the previous selection is cleared. An index
     * outside 0 to 6, such as the -1 that onActivityResult can store, leaves the colours as they
     * were.
     */
    private void switchWeekBg(int i){
    	switch (i) {
			// Case numbers follow initWeek's slots: 0 is the Monday cell and 6 is the Sunday cell.
			case 0:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.white));
				mMondayText2TV.setTextColor(mMondayText2TV.getResources().getColor(R.color.white));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.white));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 1:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.white));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.white));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.white));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 2:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.white));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.white));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.white));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 3:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.white));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.white));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.white));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 4:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.white));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.white));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.white));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 5:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.white));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.white));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.white));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.black));
				break;
			case 6:
				mMondayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mMondayTextTV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayText2TV.setTextColor(mMondayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mMondayLabelTV.setTextColor(mMondayLabelTV.getResources().getColor(R.color.black));
				mTuesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mTuesdayTextTV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayText2TV.setTextColor(mTuesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mTuesdayLabelTV.setTextColor(mTuesdayLabelTV.getResources().getColor(R.color.black));
				mWednesdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mWednesdayTextTV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayText2TV.setTextColor(mWednesdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mWednesdayLabelTV.setTextColor(mWednesdayLabelTV.getResources().getColor(R.color.black));
				mThursdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mThursdayTextTV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayText2TV.setTextColor(mThursdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mThursdayLabelTV.setTextColor(mThursdayLabelTV.getResources().getColor(R.color.black));
				mFridayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mFridayTextTV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayText2TV.setTextColor(mFridayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mFridayLabelTV.setTextColor(mFridayLabelTV.getResources().getColor(R.color.black));
				mSaturdayLL.setBackgroundColor(getResources().getColor(R.color.white));
				mSaturdayTextTV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayText2TV.setTextColor(mSaturdayTextTV.getResources().getColor(R.color.main_text_grey_color));
				mSaturdayLabelTV.setTextColor(mSaturdayLabelTV.getResources().getColor(R.color.black));
				mSundayLL.setBackgroundColor(getResources().getColor(R.color.main_line_select_color));
				mSundayTextTV.setTextColor(mSundayTextTV.getResources().getColor(R.color.white));
				mSundayText2TV.setTextColor(mSundayTextTV.getResources().getColor(R.color.white));
				mSundayLabelTV.setTextColor(mSundayLabelTV.getResources().getColor(R.color.white));
				break;
			default:
				break;
		}
    }
    
    /**
     * Function：改变顶部按钮背景颜色及字体颜色
     */
    private void changeTopBtn() {
        // Keeps type in step with mIsMyMeeting. false gives 00A and marks the 全部会议 tab, with its
        // indicator view shown. true gives 00B and marks the 我的会议 tab. It changes only state and
        // colours, so callers must send the request themselves afterwards.
        if(!mIsMyMeeting) {
        	type  = "00A";
            commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            commonTopOptMid2View.setVisibility(View.VISIBLE);
            commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid1View.setVisibility(View.GONE);
        } else {//我的会议
        	type = "00B";
            commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
            commonTopOptMid1View.setVisibility(View.VISIBLE);
            commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
            commonTopOptMid2View.setVisibility(View.GONE);
        }
    }

	
    /**
     * Function：每天的点击监听
     */
    private View.OnClickListener weekOnClickListener = new View.OnClickListener() {
        // Takes the date from the tapped cell's tag and requests that date, keeping the current
        // isWeek and isTaday. The highlight is redrawn for the stored isTaday index before the
        // request. The response's IS_TODAY flag then sets isTaday and the highlight again. A cell
        // without a tag throws on map.get, which ends in the alert toast.
        @Override
        public void onClick(final View v) {
            try {
                // 取出该天的日期
                Map<String, String> map = (Map<String, String>) v.getTag();
                isDate = map.get("date");
                // 改变日期显示样式
                switchWeekBg(isTaday);
                // 改变会议列表
                mIsShowLoading = true;
				getList(isWeek + "", isDate, isTaday + "");
            } catch (Exception e) {
                e.printStackTrace();
                showToast(activity, "获取会议列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            }
        }
    };
    @Override
    protected void onResume() {
    	super.onResume();
    	// MeetingViewActivity's static B_IF_DELETE and S_DELETED_ID mark a meeting deleted on that
    	// screen. The loop finds that meeting's row by MEETING_ID. When no row matches, i ends
    	// equal to the list size, which the bound check treats as not present.
    	if(MeetingViewActivity.B_IF_DELETE){
			int i = 0;
			Map<String,String> map;
			Iterator<Map<String, String>> it = mAllList.iterator(); 
			while(it.hasNext()){                              
				map = it.next();
				if(map.get("MEETING_ID").equals(MeetingViewActivity.S_DELETED_ID)){       
					break;
				}
				i++;
			}
			// 已删除的会议可能不在当前列表中
			if (i < mAllList.size()) {
				// Removing the row locally and notifying the adapter shows the deletion at once.
				// getList runs asynchronously, so notifyDataSetChanged fires before the fresh list
				// arrives and replaces mAllList.
				mAllList.remove(i);
			}
			getList(isWeek + "", isDate, isTaday + "");
			mAdapter.notifyDataSetChanged();
			// Resetting both statics makes the removal happen once. Without this, every later
			// resume would search and reload again.
			MeetingViewActivity.B_IF_DELETE = false;
			MeetingViewActivity.S_DELETED_ID = "";
    		
		}
	}
}
