/*
 * Shows the user's votes and surveys in a pull-to-refresh list, split across three tabs and loaded
 * page by page from the server. A tab press resets the paging state and calls CallRestGetData,
 * which posts the tab type and a page number. The response handler replaces or extends the shared
 * list, and updateUI then builds or refreshes the adapter. Pulling down reloads page 1, and
 * pulling up asks for the page the previous response named as next. Tapping a row opens
 * VoteViewActivity for a result, and an OK result reloads from page 1.
 */
package com.bribetor.androidnma.activityzhjy.vote;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.VoteSurveyAdapter;
import com.bribetor.androidnma.client.VoteClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//问卷投票列表
public class VoteListActivity extends BaseActivity {

	protected String voteID; 
	
	//from
	private String comeFrom = "AN";
	private VoteClient client = new VoteClient();
	/**
	 * The type is sent with each request and passed to a new adapter; bottomBtnPressed sets it to
	 * match the selected tab.
	 */
	private String type = "1";//1.我发起的，2.我参与的，3.我可见的
	/**
	 * 列表
	 */
	private VoteSurveyAdapter adapter;
	/**
	 * These rows are shared with the adapter, one map per vote, and VOTE_ID is read from them when
	 * a row is tapped.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	/**底部刷新**/
	private String mPullOrUp = "00A";//00A 正常刷新，下拉刷新；00B上拉刷新
	/**
	 * This is the page number sent for a pull-up. It starts at "2" and is overwritten with
	 * NEXT_PAGE after each successful response.
	 */
	private String pageUpNum = "2";
	private LinearLayout listFootLayout;
	private Button searchButton;
	private boolean isDisplayLoadding = true;//是否弹出加载框
	/**
	 * Counts requests since the last tab switch; updateUI takes a value of 1 to mean it must build
	 * a fresh adapter for the new tab.
	 */
	private int TOTAL_PAGE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vote_list);
		activity = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		activity = this;
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL = (LinearLayout)findViewById(R.id.listview_nodata);
		// BOTH allows pull-down and pull-up; the response handlers later narrow this to
		// PULL_FROM_START when there is no next page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		init();
		
		// 为mPullToRefreshListView设置刷新事件
		// 以及设置上拉加载和下拉刷新的标签
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false); // 下拉标签
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true); // 上拉标签
		endLabels.setPullLabel("上拉刷新...");
		startLabels.setPullLabel("松手刷新...");
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);//无记录的时候显示
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);//pulltorefreshLst 设置默认布局
		// 刷新监听事件
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 准备更新下拉刷新标签
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// The current mode shows which edge was pulled: the start means reload
						// page 1, and anything else means load the next page.
						if (mPullToRefreshListView.getCurrentMode().name()
								.equals("PULL_FROM_START")) {
							mPullOrUp = "00A";// 下拉
						} else {
							mPullOrUp = "00B";// 上拉
						}
						CallRestGetData();
					}
				});
	}	

	private void init() {
		initCommonTopOptBar(new String[]{"我发起的","我参与的","我可见的"},"",false,false);
		mPullToRefreshListView.setOnItemClickListener(onItemClickListener);
		commonTopOptMid1Tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bottomBtnPressed(1);
			}
		});
		commonTopOptMid2Tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bottomBtnPressed(2);
			}
		});
		commonTopOptMid3Tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bottomBtnPressed(3);
			}
		});
		// Selecting tab 1 here also sends the first request, so data starts loading as soon as the
		// screen opens.
		bottomBtnPressed(1);//刚进去默认选中第一个标签
	}
	
	private void bottomBtnPressed(int indexTag) {
		isDisplayLoadding = true;//初始化是否显示弹出框
		if (indexTag == 1){//我发起的
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			type = "1";
		}else if (indexTag == 2){//我参与的
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			type = "2";
		}else if (indexTag == 3){//我可见的
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid3View.setVisibility(View.VISIBLE);
			
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			type = "3";
		}
		// The previous tab's rows are dropped before the request, so they are not shown under the
		// new tab while it loads.
		if(list.size()>0){
			list.clear();
			adapter.notifyDataSetChanged();
		}
		// Reset so that the coming request counts as 1 and updateUI makes an adapter with the new
		// type.
		TOTAL_PAGE = 0;
		mPullOrUp = "00A";
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		CallRestGetData();
	}

	private void CallRestGetData() {
		mListViewNoDataLL.setVisibility(View.GONE);
		if(isDisplayLoadding){
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		TOTAL_PAGE +=1;
		// For example, a pull-down sends "1", and a pull-up after a response whose NEXT_PAGE was
		// "3" sends "3".
		String pageNumStr = mPullOrUp.equals("00A") ? "1":pageUpNum;
		AsyncHttpclient.post("/resources/vote/list", client.getJoinVote(type,pageNumStr),
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在获取数据,请稍候...", true);
						// Cleared once the dialog is shown; only bottomBtnPressed sets it back to
						// true.
						isDisplayLoadding = false;
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable e) {
						showToast(activity, "获取列表失败",
								TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
						if (progressDialog != null)
							progressDialog.dismiss();
						if (list.size() < 1)
							mListViewNoDataLL.setVisibility(View.VISIBLE);
						mPullToRefreshListView.onRefreshComplete();
						// When pageNextNum is empty only pull-down stays enabled, so no more
						// pull-up requests can start until a reload supplies a next page.
						if (pageNextNum.equals("")) {
							mPullToRefreshListView
									.setMode(Mode.PULL_FROM_START);
						} else {
							mPullToRefreshListView.setMode(Mode.BOTH);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
							try {
								resInfo = getResult(responseString);
								if(resInfo != null && resInfo.getSuccess() == 0){
									// This broadcast is sent on every successful result, before
									// the rows are updated.
									Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
									VoteListActivity.this.sendBroadcast(intent);
									// A page-1 load replaces the rows, while a pull-up load
									// appends to them.
									if(mPullOrUp.equals("00A")){
										if(list.size() > 0)
										list.clear();
									}
									list.addAll(resInfo.getList("VOTE_LIST"));
									pageNextNum = resInfo.getString("NEXT_PAGE");
									// Kept so that the next pull-up asks for this page.
									pageUpNum = pageNextNum;
									updateUI();
								}else{
									showToast(activity, msg,TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, e.getMessage(),TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
							} finally{
								// This runs after a success, an error result or a parse exception
								// alike, so in every case the dialog closes, the refresh spinner
								// stops and the pull mode is updated.
								if (progressDialog != null)
									progressDialog.dismiss();
								if (list.size() < 1)
									mListViewNoDataLL.setVisibility(View.VISIBLE);
								mPullToRefreshListView.onRefreshComplete();
								if (pageNextNum.equals("")) {
									mPullToRefreshListView.setMode(
											Mode.PULL_FROM_START);
								} else {
									mPullToRefreshListView.setMode(Mode.BOTH);
								}
							}
					}
				}, true);

	}
	private void updateUI() {
		// 首次拿到数据时创建适配器
		if(TOTAL_PAGE == 1 || adapter == null){
			adapter = new VoteSurveyAdapter(VoteListActivity.this,list,type,true);
			mPullToRefreshListView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This reloads the list from page 1.
		if (resultCode == RESULT_OK) {
			// TOTAL_PAGE is not reset here, so updateUI keeps the current adapter and only
			// notifies it.
			mPullOrUp = "00A";
			CallRestGetData();
		}
	}
	
	private OnItemClickListener onItemClickListener= new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (view != listFootLayout) {//跳过底部加载更多的view
				
				// Row positions run one ahead of list indexes, so position 1 maps to list.get(0).
				Map<String, String> m = list.get(position - 1);

				voteID = m.get("VOTE_ID");
				intent = new Intent();
				intent.setClass(VoteListActivity.this, VoteViewActivity.class);//问卷详情
				intent.putExtra("voteID", voteID);
				// onActivityResult reloads on RESULT_OK without checking this request code.
				startActivityForResult(intent, 1);
			}
		}
	};

}
