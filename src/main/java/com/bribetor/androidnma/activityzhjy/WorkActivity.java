/*
 * Shows the server's to-do list of work items, grouped under date rows, with a type filter,
 * pull-to-refresh, paging and swipe-to-ignore, and opens a detail screen for a tapped item
 * according to its business type. onCreate sets up the layout and calls init, which fills the
 * filter dropdown from a fixed list, wires the list callbacks and makes the first getData call.
 * getData posts the filter code in workTypeVal and the page in pageNum, then rebuilds mList, the
 * list that WorkListAdapter displays. mPullOrUp must be set before each getData call, since it
 * decides whether the request restarts at page 1 or appends the next page. Results from opened
 * screens come back through onActivityResult or onTabActivityResult, which set the filter and
 * reload.
 */
package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.calendar.CalendarEditActivity;
import com.bribetor.androidnma.activityzhjy.calendar.CalendarViewActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateViewActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocViewActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingApplyActivity;
import com.bribetor.androidnma.activityzhjy.meeting.MeetingViewActivity;
import com.bribetor.androidnma.activityzhjy.message.MesSendActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionAddActivity;
import com.bribetor.androidnma.activityzhjy.mission.MissionViewActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeAddActivity;
import com.bribetor.androidnma.activityzhjy.notice.NoticeViewActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportAddActivity;
import com.bribetor.androidnma.activityzhjy.report.ReportViewActivity;
import com.bribetor.androidnma.activityzhjy.survey.SurveyViewActivity;
import com.bribetor.androidnma.activityzhjy.vote.VoteViewActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanAddActivity;
import com.bribetor.androidnma.activityzhjy.workplan.WorkplanViewActivity;
import com.bribetor.androidnma.adapter.WorkListAdapter;
import com.bribetor.androidnma.client.OfficeClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Work;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.RollTextView;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.zlistview.widget.ZListView;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *  工作
 *   
 */
public class WorkActivity extends BaseActivity implements OnTabActivityResultListener{
	
	
	
	/**
	 * Built on the first successful load and wrapped around mList itself, so later loads only call
	 * notifyDataSetChanged.
	 */
	private WorkListAdapter mAdapter ;
	
	/**
	 * Opened in init when not already open, then handed to the adapter.
	 */
	private ContactDbHelper mDbHelper;
	/**
	 * 自定义系统列表组件
	 */
	private ZListView mZListView;
	/**
	 * 内容摘要显示
	 */
	private TextView mNodataTV, workTypeTV, workTypeSelectTv;
	/**
	 * Filter dropdown; workTypeSelectTv shows and hides it, and any selection or returned result
	 * hides it.
	 */
	private ListView typeSelLV;
	private TextView mHeadImg;
	/**
	 * Index in mList of the row last swiped away; ignoreWork reinserts there if the server
	 * refuses.
	 */
	private int removePostion;
	/**
	 * The work row removed by the adapter's remove callback, kept so it can be put back.
	 */
	private Work tmpWorkListInfo;
	/**
	 * Date row removed together with that work row, or null when only the work row went.
	 */
	private Work tmpDateWorkListInfo;
	/**
	 * Current filter code, compared with the "type" values of selectList; "0" is sent to the
	 * server as an empty filter, and toView also uses it as the request code.
	 */
	private String workTypeVal ="";
	/**
	 * 工作列表集合
	 */
	private List<Work> mList = new ArrayList<Work>();
	/**
	 * 服务请求类
	 */
	private OfficeClient mClient = new OfficeClient();
	/**
	 * 刷新类型区分(上拉 下拉)
	 */
	private String mPullOrUp = "00A";
	/**
	 * One-based page sent with each list request.
	 */
	private int pageNum = 1;
	/**
	 * Set to the size of the last page, plus 4 when mList already holds more than that.
	 */
	private int prePos = 0;
	/**
	 * Filter entries, each with a "name" label and a "type" code.
	 */
	private List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();
	
	/**
	 * Looked up in init; nothing else in this class uses it.
	 */
	private RollTextView survery_tv;

	/**
	 * activity调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// When both codes match, resultCode carries the type code. Otherwise requestCode, which
		// toView derived from workTypeVal, restores the filter that was active before the detail
		// screen opened.
		if(requestCode==resultCode){
			workTypeTV.setText(getOrgNameByDeptId(StringHelper.intToString(resultCode)));
			workTypeVal = StringHelper.intToString(resultCode);
			typeSelLV.setVisibility(View.GONE);
		}else{
			workTypeTV.setText(getOrgNameByDeptId(StringHelper.intToString(requestCode)));
			workTypeVal = StringHelper.intToString(requestCode);
			typeSelLV.setVisibility(View.GONE);
		}
		// Switches to refresh mode so that getData clears the list and reloads from page 1 with
		// the new filter.
		mPullOrUp = "00A";
		getData();
		
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The module build uses its own layout and the matching top-bar setup; the other build
		// uses the app layout.
		if(BuildConfig.isMoudle){
			/**
			 * 页面加载布局
			 */
			setContentView(R.layout.aar_main_work);
			initMainTopBarAar();
		}else{
			/**
			 * 页面加载布局
			 */
			setContentView(R.layout.main_work);
			initMainTopBar();
		}
		
		// The options button opens the animated menu that initAnimationMain wires to OptAnimation.
		mainTopOptBtn.setVisibility(View.VISIBLE);
		
		//初始点击监听事件
		initAnimationMain(new OptAnimation(), Cache.MENU_LIST, "mainApp");
		
		// 初始化控件
		init();
		
		/**
		 * 主页面新功能添加入口
		 */
		iniActivity();
		
		notifyRemind("com.bribetor.nma.action.CALL");
		// After this call, each later WORKLIST_REFRESH broadcast triggers notifyRemind again
		// through mReceiver.
		registerBoradcastReceiver();
	
	}

	
	/**
	 * 初始化界面控件
	 */
	private void init() {
		mZListView = (ZListView)findViewById(R.id.work_listview);
		workTypeTV = (TextView)findViewById(R.id.work_type_tv);
		workTypeSelectTv=(TextView)findViewById(R.id.work_type_select_tv);
		typeSelLV = (ListView)findViewById(R.id.type_sel_lv);
		
		survery_tv = (RollTextView)findViewById(R.id.survery_tv);
		
		//下拉列表
		Map<String,String> itemMap = new HashMap<String, String>();
		// The order of these entries is the row order of the dropdown. Code "0" stands for all
		// messages and reaches the server as an empty filter.
		itemMap.put("name","全部消息");
		itemMap.put("type","0");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","公告");
		itemMap.put("type","1100");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","会议");
		itemMap.put("type","1300");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","审批");
		itemMap.put("type","1600");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","公文");
		itemMap.put("type","1500");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","投票");
		itemMap.put("type","2300");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","调查");
		itemMap.put("type","2400");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","邮件");
		itemMap.put("type","1000");
		selectList.add(itemMap);
		itemMap = new HashMap<String, String>();
		itemMap.put("name","汇报");
		itemMap.put("type","1900");
		selectList.add(itemMap);
		
		itemMap = new HashMap<String, String>();
		itemMap.put("name","任务");
		itemMap.put("type","1700");
		selectList.add(itemMap);
		// Index of the entry whose type equals workTypeVal; it stays 0 when nothing matches, as
		// with the initial "" value.
		int selectPosition=0;
		for(int i=0;i<selectList.size();i++){
			if(workTypeVal!=null&&workTypeVal.equals(selectList.get(i).get("type"))){
				selectPosition=i;
				break;
			}
		}
		initSelectList(selectList,selectPosition);
		workTypeSelectTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(typeSelLV.getVisibility()==View.GONE){
					typeSelLV.setVisibility(View.VISIBLE);
				}else{
					typeSelLV.setVisibility(View.GONE);
				}
			}
		});
		
		mNodataTV = (TextView)findViewById(R.id.work_nodate);
		mDbHelper = new ContactDbHelper(activity);
		// Opens the shared database only when bIfDBOpen reports it closed.
		if(!mDbHelper.bIfDBOpen()){
			ContactDbHelper.open();
		}
		// Tapping the empty-state text requests page 1 again.
		mNodataTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNum = 1;
				getData();
			}
		});
		mZListView.setPullRefreshEnable(true);
		// Load-more stays off until a response carries NEXT_PAGE; getData's finally block switches
		// it on.
		mZListView.setPullLoadEnable(false);
		// The list shows mNodataTV whenever the adapter has no rows.
		mZListView.setEmptyView(mNodataTV);
		mZListView.setFocusable(true);
		mZListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// List positions count a header row at 0, so mList is indexed with position-1.
				// Tapping a date row gives a null bizType, and toView then returns without
				// starting anything.
				String id = mList.get(position-1).getBizId();
				String bizType = mList.get(position-1).getBizType();
				toView(id,bizType,position);
			}
		});
		
		mZListView.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down restarts at page 1.
				mPullOrUp = "00A";
				getData();
			}

			@Override
			public void onLoadMore() {
				// Load-more asks for the page after pageNum and appends it.
				mPullOrUp = "00B";
				getData();
			}

		});
		getData();

	}
	
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.bribetor.nma.action.WORKLIST_REFRESH");
		//注册广播
		registerReceiver(mReceiver, myIntentFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		//重写onReceive()方法接收到相应广播的逻辑
		@Override 
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.bribetor.nma.action.WORKLIST_REFRESH")){
				notifyRemind("com.bribetor.nma.action.CALL");
			}
		}
	};

	
	/**
	 * Linear lookup of the dropdown label for a type code; a code not in selectList, such as 1800,
	 * gives "".
	 */
	private String getWorkTypeName(String type){
		for(Map<String,String> item:selectList){
			if(type.equals(item.get("type"))){
				return item.get("name");
			}
		}
		return "";
	}

	/**
	 * 标签页回调
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data){
		// A requestCode of 1111 is the code toView uses when workTypeVal is not numeric, so it
		// maps back to "0", which means all messages.
		if(requestCode==resultCode){
			workTypeTV.setText(getWorkTypeName(StringHelper.intToString(resultCode)));
			workTypeVal = StringHelper.intToString(resultCode);
			typeSelLV.setVisibility(View.GONE);
		}else{
			workTypeTV.setText(getWorkTypeName(StringHelper.intToString(requestCode==1111?0:requestCode)));
			workTypeVal = StringHelper.intToString(requestCode==1111?0:requestCode);
			typeSelLV.setVisibility(View.GONE);
		}
		// A camera result (requestCode 3 with RESULT_OK) carries a thumbnail Bitmap in the "data"
		// extra, which becomes the head image background.
		switch (resultCode) {
			//相机
			case Activity.RESULT_OK:
				if (requestCode == 3) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						BitmapDrawable drawable = new BitmapDrawable(photo);
						mainTopHeadIV.setBackgroundDrawable(drawable);
						workTypeVal = "";
					}
				}
				break;
		}
		// Whatever the branches above set, the filter then ends cleared, the label reads all
		// messages, and page 1 reloads.
		mPullOrUp = "00A";
		workTypeVal = "";
		workTypeTV.setText("全部消息");
		getData();
		
	}
	
	/**
	 * 获取工作列表数据
	 */
	private void getData(){
		// "00A" (pull-down refresh or filter change) restarts at page 1; "00B" (load more) moves
		// to the next page, and steps back when that load fails, so it is asked for again.
		if(mPullOrUp.equals("00A")){
			pageNum = 1;
		}
		if(mPullOrUp.equals("00B")){
			pageNum++;
		}
		
		// Page-1 loads drop the old rows before the request goes out, so the list is empty while
		// the response is pending.
		if(pageNum==1&&mList!=null&&mList.size()>0){
			mList.clear();
		}
		
		// Filter "0" (all messages) is sent as an empty type.
		AsyncHttpclient.post(
				"/resources/toDo/toDo_list",
				mClient.getOfficeListParams(workTypeVal.equals("0")?"":workTypeVal, String.valueOf(pageNum)),
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						// The progress dialog is skipped while the activity guide is showing;
						// iniActivity sets Cache.isShowActivity to "true" when it opens.
						if(!Cache.isShowActivity .equals("true")){
							progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
						}
					};
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						try {
							resInfo = getResult(responseBody);
							// A success code of 0 means the list is usable; any other code, or an
							// unparsable body, takes the error path.
							if(resInfo!=null&&resInfo.getSuccess()==0){
								List<Map<String, Object>> workList = resInfo.getList3("TODOLIST");
								prePos = workList.size();
								// An empty NEXT_PAGE means no further page; the finally block uses
								// this to enable or disable load-more.
								pageNextNum = resInfo.getString("NEXT_PAGE");
								LogUtils.e("pageNextNum:_"+pageNextNum);
								
								if(mList.size()>prePos+4){
									prePos = prePos+4;
								}
								
								LogUtils.e("数据数量："+workList.size());
								if(workList!=null&&workList.size()>0){
								
								for (int i = 0; i < workList.size(); i++) {
									Work mRLI_top = new Work();
									// Each page opens with its own date row for its first item,
									// even when the previous page ended on the same day.
									if(i==0){
										mRLI_top.setTopDate(getShowTime((String)workList.get(i).get("TIME")));
										mList.add(mRLI_top);
									}
									Work tmp = new Work();
									tmp.setId((String)workList.get(i).get("ID"));
									tmp.setBizType((String)workList.get(i).get("BIZTYPE"));
									tmp.setTitle((String)workList.get(i).get("TITLE"));
									tmp.setUser((String)workList.get(i).get("USER"));
									tmp.setUserId((String)workList.get(i).get("USERID"));
									tmp.setTime((String)workList.get(i).get("TIME"));
									tmp.setDetailUrl((String)workList.get(i).get("DETAILURL"));
									tmp.setBizId((String)workList.get(i).get("BIZID"));
									tmp.setType((String)workList.get(i).get("type"));
									mList.add(tmp);
								
									// 与下一条日期不同时插入日期分隔项
									Work mRLI_down = new Work();
									
									if (i!=(workList.size()-1)) {
										String nexiTime = (String)workList.get(i+1).get("TIME");
										// Compares characters 5 to 9, the MM-dd part of a
										// yyyy-MM-dd time. When the next item falls on another
										// day, a date row labelled for that day goes after this
										// item; the same month and day in different years count as
										// one day.
										if(!tmp.getTime().substring(5, 10).equals(nexiTime.substring(5, 10))){
											mRLI_down.setTopDate(getShowTime(nexiTime));
										}
									}
									// Only a date row whose label was set is added, so items on
									// the same day stay together.
									if (mRLI_down.getTopDate() != null) {
										mList.add(mRLI_down);
									}
								 }
								}else{
									// An empty first page leaves the list empty, and the empty
									// view appears.
									if(pageNum==1){
										mList.clear();
									}
								}
								if(mAdapter==null){
									mAdapter = new WorkListAdapter(activity,mList,mDbHelper,new IWorkOpteration() {
										@Override
										public void remove(int postion) {
											String id = mList.get(postion).getId();
											removePostion = postion;
											tmpWorkListInfo = mList.get(postion);
											tmpDateWorkListInfo = null;
											if(postion==mList.size()&&postion-1>=0&&mList.get(postion-1).getTopDate()!=null&&!mList.get(postion-1).getTopDate().equals("")){
												tmpDateWorkListInfo = mList.get(postion-1);
												mList.remove(postion-1);
												mList.remove(postion-1);
											}else{
												// A row with date rows on both sides is the only
												// item of its day, so its date row goes with it.
												// Example: [D1,A,D2,B,D3,C] with postion 3 removes
												// index 2 twice, dropping D2 and then B, and leaves
												// [D1,A,D3,C]. A row at index 1 fails the
												// postion-1>0 test, so only that row is removed.
												if(postion-1>0&&postion+1<mList.size()&&mList.get(postion-1).getTopDate()!=null&&!mList.get(postion-1).getTopDate().equals("")&&mList.get(postion+1).getTopDate()!=null&&!mList.get(postion+1).getTopDate().equals("")){
													tmpDateWorkListInfo = mList.get(postion-1);
													mList.remove(postion-1);
													mList.remove(postion-1);
												}else{
													mList.remove(postion);
												}
											}
											ignoreWork(id);
										}
									});
									mZListView.setAdapter(mAdapter);
								}else{	
									mAdapter.notifyDataSetChanged();
								}
							}else{
								// The server message is preferred, with spaces removed. Without
								// one, an earlier msg is kept, or a generic failure text is used.
								if (resInfo!=null&&!TextUtils.isEmpty(resInfo.getMsg().replaceAll(" ", ""))) {
									msg = resInfo.getMsg().replaceAll(" ", "");
								}else if(StringHelper.isBlank(msg)){
									msg = "获取列表失败!";
								}
								if(mPullOrUp.equals("00B")){
									pageNum--;
								}
								showToast(activity, msg, Constants.TOAST_TYPE.ALERT,
										Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
							showToast(activity, "获取列表失败!",
									Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Ends whichever gesture started this request.
							if(mPullOrUp.equals("00A")){
								mZListView.stopRefresh();
							}else{
								mZListView.stopLoadMore();
							}
							
							if(TextUtils.isEmpty(pageNextNum)){
								mZListView.setPullLoadEnable(false);
							}else{
								mZListView.setPullLoadEnable(true);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						try {
							LogUtils.e("网络状态："+statusCode+"|||响应："+responseBody+"|||错误："+error.getMessage());
							showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
							showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if(mPullOrUp.equals("00A")){
								mZListView.stopRefresh();
							}else{
								mZListView.stopLoadMore();
								pageNum--;
							}
						}
					}
					
				}, true);
	}
	/**
	 * 忽略工作
	 * @param id
	 */
	public void ignoreWork(String id) {
		
		// Tells the server to ignore the item; the local list has already dropped it.
		AsyncHttpclient.post("/resources/toDo/readDynamic",
				mClient.getIgnorWorkParams(id),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						try {
							resInfo = getResult(responseBody);
							if (resInfo != null&&resInfo.getSuccess()==0) {
	
							}else{
								// Reinserts in the original order. Continuing the example,
								// [D1,A,D3,C] becomes [D1,A,D2,D3,C] once D2 goes in at index 2,
								// then [D1,A,D2,B,D3,C] once B goes in at index 3.
								if(removePostion!=-1){
									if(tmpDateWorkListInfo!=null&&(tmpDateWorkListInfo).getTopDate()!=null&&!tmpDateWorkListInfo.getTopDate().equals("")){
										mList.add(removePostion-1,tmpDateWorkListInfo);
									}
									mList.add(removePostion,tmpWorkListInfo);
								}
								if(StringHelper.isBlank(msg)){
									msg = "忽略失败！";
								}
								requestFailTips(resInfo,msg);
							}
						} catch (Exception e) {
							requestFailTips(null,"忽略失败！");
						}finally{
							// Refreshes the adapter whether the removal stood or was undone.
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

					}
					
				}, true);
	}

	
	/**
	 * Builds an Intent for the tapped item's business type and starts it through the parent
	 * activity; unknown types return without starting anything. position is the list position, so
	 * mList is read at position-1, and that index goes out as "postion".
	 */
	private void toView(String id,String bizType,int position) {
		Work tmp = null;
		Intent intentView = new Intent();
		if("1000".equals(bizType)){
			intentView.setClass(activity, MailViewActivity.class);
			intentView.putExtra("mailId", id);
			intentView.putExtra("postion", position-1);
			intentView.putExtra("mailbox", "AN");
			intentView.putExtra("bIfFromHome", true);
		}else if("1100".equals(bizType)){
			try {
					intentView.setClass(activity, NoticeViewActivity.class);
					intentView.putExtra("noticeId", id);
					intentView.putExtra("titleName", "公告详情");
					intentView.putExtra("postion", position-1);
					intentView.putExtra("bIfFromHome", true);
			} catch (Exception e) {
				showToast(activity, e.getMessage(),Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			}
		}else if("1300".equals(bizType)){
			intentView.setClass(activity, MeetingViewActivity.class);
			intentView.putExtra("meetingId", id);
			intentView.putExtra("postion", position-1);
			intentView.putExtra("bIfFromHome", true);
		}else if("1600".equals(bizType)){
			tmp = mList.get(position-1);
			String detailUrl = tmp.getDetailUrl();
			String title = tmp.getTitle();
			// For approvals, taskState=00M opens the read-only screen and any other state opens
			// the handling screen. With taskState present, the type name runs from after
			// "typeName=" to 14 characters before the end of detailUrl; without it, the type name
			// runs to the end.
			if(detailUrl.contains("taskState")){
				if(detailUrl.contains("taskState=00M")){
					intentView.setClass(activity, CollborateViewActivity.class);
					intentView.putExtra("TEM_TYPE_NAME",detailUrl.substring(detailUrl.indexOf("typeName=")+9, detailUrl.length()-14));
				}else{
					intentView.setClass(activity, CollborateDealActivity.class);
					intentView.putExtra("TEM_TYPE_NAME",detailUrl.substring(detailUrl.indexOf("typeName=")+9, detailUrl.length()-14));
				}
			}else{
				intentView.setClass(activity, CollborateDealActivity.class);
				intentView.putExtra("TEM_TYPE_NAME",detailUrl.substring(detailUrl.indexOf("typeName=")+9, detailUrl.length()));
			}
			intentView.putExtra("modify", "0");
			// The task id is the 32 characters that follow "currentTaskId=".
			intentView.putExtra("taskId",detailUrl.substring(detailUrl.indexOf("currentTaskId=")+14,detailUrl.indexOf("currentTaskId=")+46));
			intentView.putExtra("docId", id);
			// The text between 《 and 》 is the title; a title without both is passed whole, as in
			// the 1500 branch.
			intentView.putExtra("docTitle",title.contains("《")&&title.contains("》")? title.substring(title.indexOf("《")+1, title.lastIndexOf("》")):title);
			// docKind is the text between "temType=" and the first "&" in detailUrl.
			intentView.putExtra("docKind",detailUrl.substring(detailUrl.indexOf("temType=")+8,detailUrl.indexOf("&")));
			intentView.putExtra("docType",Constants.DOC_TYPE_PADDING);
			intentView.putExtra("bIfFromHome", true);
		}else if("1500".equals(bizType)){
			tmp = mList.get(position-1);			
			String type = tmp.getType();
			String detailUrl = tmp.getDetailUrl();
			String title = tmp.getTitle();
			// Only types 00A and 00B open a document screen: 00A sends DOC_KIND_IN and 00B sends
			// DOC_KIND_OUT. Type 00C does nothing, and any other type reports the document as
			// deleted or withdrawn.
			if (type.equals("00A") || type.equals("00B")) {
				if (detailUrl.contains("taskState=00M")) {
					intentView.setClass(activity, DocViewActivity.class);
				} else {
					intentView.setClass(activity, DocDealActivity.class);
				}
				// The task id is the 32 characters after "taskId="; the sender is everything after
				// "docSender=".
				intentView.putExtra("taskId",detailUrl.substring(detailUrl.indexOf("taskId=")+7, detailUrl.indexOf("taskId=")+39));
				intentView.putExtra("docId", id);
				intentView.putExtra("docTitle",title.contains("《")&&title.contains("》")? title.substring(title.indexOf("《") + 1,title.lastIndexOf("》")):title);
				intentView.putExtra("username",detailUrl.substring(detailUrl.indexOf("docSender=")+10, detailUrl.length()));
				intentView.putExtra("docKind",type.equals("00A")?Constants.DOC_KIND_IN:Constants.DOC_KIND_OUT);
				intentView.putExtra("docType",Constants.DOC_TYPE_PADDING);
				// The assign time is the 19 characters after "assignTime=", a yyyy-MM-dd_HH:mm:ss
				// value whose "_" becomes a space.
				intentView.putExtra("time",detailUrl.substring(detailUrl.indexOf("assignTime=")+11,detailUrl.indexOf("assignTime=")+30).replace("_"," "));
				intentView.putExtra("icon",mList.get(position-1).getUserId());
				intentView.putExtra("bIfFromHome", true);
			} else if (type.equals("00C")) {
				return;
			} else {
				showToast(activity, "该公文已删除或撤销……",Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				return;
			}
		}else if("2300".equals(bizType)){
			intentView.setClass(activity, VoteViewActivity.class);
			intentView.putExtra("voteID", id);
			intentView.putExtra("postion", position-1);
			intentView.putExtra("bIfFromHome", true);
		}else if("1800".equals(bizType)){
			intentView.setClass(activity, WorkplanViewActivity.class);
			intentView.putExtra("workplanId", id);
			intentView.putExtra("subType", "00C");
			intentView.putExtra("postion", position-1);
			intentView.putExtra("bIfFromHome", true);
		}
		else if("2700".equals(bizType)){
			intentView.setClass(activity, CalendarViewActivity.class);
			intentView.putExtra("calendarId", id);
			intentView.putExtra("postion", position-1);
			intentView.putExtra("bIfFromHome", true);
		}
		else if("1900".equals(bizType)){
			intentView.setClass(activity, ReportViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reportId", id);
			bundle.putString("subType", "00C");
			bundle.putString("reportType", "");
			intentView.putExtras(bundle);
			intentView.putExtra("bIfFromHome", true);
		}else if("1700".equals(bizType)){
			tmp = mList.get(position-1);
			// A null or "-1" parent id is sent as empty.
			String parentId = tmp.getParentId()==null?"":tmp.getParentId();
			if(parentId.equals("-1")){
				parentId = "";
			}
			intentView.setClass(activity, MissionViewActivity.class);
			intentView.putExtra("id", id);
			intentView.putExtra("parentId", parentId);
			intentView.putExtra("postion", position-1);
			intentView.putExtra("missionState", "1");
			intentView.putExtra("type", "00A");
			intentView.putExtra("bIfFromHome", true);
		}else if("1900".equals(bizType)){
			intentView.setClass(activity, ReportViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reportId", id);
			bundle.putString("subType", "");
			bundle.putString("reportType", "");
			intentView.putExtras(bundle);
			intentView.putExtra("bIfFromHome", true);
		}else if("2400".equals(bizType)){//调查
			tmp = mList.get(position-1);
			String detailUrl = tmp.getDetailUrl();
			intentView.setClass(activity, SurveyViewActivity.class);	
			intentView.putExtra("surveyId", id);
			intentView.putExtra("postion", position-1);
			// surveyType is "2" when the path between the first "/" and the first "!" equals
			// "my-attended-survey", and "1" otherwise.
			intentView.putExtra("surveyType",detailUrl.substring(detailUrl.indexOf("/")+1,detailUrl.indexOf("!")).toString().equals("my-attended-survey")?"2":"1");
			intentView.putExtra("bIfFromHome", true);
		}else{
			return;
		}
		// The request code is the numeric filter, so the returned result can restore it. When
		// StringHelper.stringToInt yields -1, 1111 is used instead, and onTabActivityResult maps
		// that back to filter 0.
		getParent().startActivityForResult(intentView, StringHelper.stringToInt(workTypeVal)==-1?1111:StringHelper.stringToInt(workTypeVal));
	}
	
	/**
	 * 获取最新显示时间
	 * @param time
	 * @return
	 */
	private String getShowTime(String time) {
		// Labels the date part (the first 10 characters) of a time. TimeHelper.getDaysBetween
		// against today gives 1 for today, 2 for yesterday and 3 for the day before. Any other
		// count returns the yyyy-MM-dd text, and an exception such as a too-short time falls back
		// to today.
		String curDate = "";
		String showDate = "今天";
		try {
			curDate = time.substring(0, 10);
			do {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date currentTime = new Date();
				String ts = formatter.format(currentTime);
				int days = TimeHelper.getDaysBetween(curDate, ts);
				switch (days) {
				case 1:
					showDate = "今天";
					break;
				case 2:
					showDate = "昨天";
					break;
				case 3:
					showDate = "前天";
					break;
				default:
					return curDate;
				}
			} while (false);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return showDate;
	}
	
	/**
	 * 工作模块刷新调用方法
	 */
	public void refreshList() {
		// Entry point for outside callers to reload page 1.
		mPullOrUp = "00A";
		getData();
		mZListView.setFocusable(true);
	}
	
	private void initSelectList(List<Map<String, String>> dataList,int selectPosition){
		SimpleAdapter adapter = new SimpleAdapter(this,
				dataList,
				R.layout.work_type_select_spinner_item,
				new String[] {"name"},
				new int[] {R.id.spinner_item_tv});
		typeSelLV.setAdapter(adapter);
		typeSelLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Choosing the active filter again only closes the dropdown; another choice
				// relabels, stores the code and reloads page 1.
				if(workTypeVal.equals(dataList.get(position).get("type"))){
					typeSelLV.setVisibility(View.GONE);
				}else{
					workTypeTV.setText(dataList.get(position).get("name"));
					workTypeVal = dataList.get(position).get("type");
					typeSelLV.setVisibility(View.GONE);
					mPullOrUp = "00A";
					getData();
				}
			}
		});
	}
	
	private void iniActivity(){
		// The top search button becomes the activity-guide entry. Tapping it sets
		// Cache.isShowActivity, which suppresses getData's progress dialog, and casts the parent
		// to MainActivity to show the guide.
		mainTopSearchBtn.setBackgroundResource(R.mipmap.activity_icon);
		mainTopSearchBtn.setVisibility(View.VISIBLE);
		mainTopSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cache.isShowActivity = "true";
				((MainActivity)getParent()).addActivityGuideView();
			}
		});
	}

	//隐藏
	public void goneActivity(){
		// Hides the activity-guide button.
		mainTopSearchBtn.setVisibility(View.GONE);
	}
	
	/**
	 * 顶部动画点击监听
	 */
	private class OptAnimation implements IOptAnimation {
		
		@Override
		public void disApear(String text) {
			// Closes the animated menu.
			disappearMain();
		}
		
		@Override
		public void toActivity(String text) {
			Intent intent = new Intent();
			// Each type code opens its own compose screen; a code without one starts nothing.
			if(text.equals("1000")){
				intent.setClass(activity, MailAddActivity.class);
				intent.putExtra("bIfNew", true);
			}else if(text.equals("1100")){
				intent.setClass(activity, NoticeAddActivity.class);
			}else if(text.equals("1300")){
				intent.setClass(activity, MeetingApplyActivity.class);
			}else if(text.equals("1900")){
				intent.setClass(activity, ReportAddActivity.class);
			}else if(text.equals("2700")){
				intent.setClass(activity, CalendarEditActivity.class);
			}else if(text.equals("1800")){
				intent.setClass(activity, WorkplanAddActivity.class);
			}else if(text.equals("1700")){
				intent.setClass(activity, MissionAddActivity.class);
				intent.putExtra("type", "00A");
				intent.putExtra("missionState", "1");
			}else if(text.equals("2000")){
				intent.setClass(activity,MesSendActivity.class);
			}
			if (intent.getComponent() != null) startActivity(intent);
			// After any choice, the options button plays its closing rotation and the menu overlay
			// is hidden.
			mainTopOptBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);
		}
		
	}
		
}
