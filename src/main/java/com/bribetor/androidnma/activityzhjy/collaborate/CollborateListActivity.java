/*
 * Shows one template kind's collaboration approval documents in three tabs: pending (待办), done
 * (已办) and finished (已办结). The screen supports search, pull-to-refresh paging, and opening the
 * create, handle or view screens. onCreate reads the kind, tab and template name from the Intent,
 * builds the layout, then loads page 1. loadData posts the kind, tab, search title and pageNum to
 * the list endpoint; its success handler either replaces or appends mList and records NEXT_PAGE.
 * updateUI then rebinds or notifies the adapter and advances pageNum. Tab switches and results
 * from detail screens go through reload, which clears the search and restarts at page 1. The
 * static B_IF_FRESH and COL_LIST_ACTIVITY fields are shared with other screens and decide what
 * back navigation rebuilds.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.ColListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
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

public class CollborateListActivity extends BaseActivity{
	private Button mAddButton;
	/** 当前审批标题 */
	private String mTitle;

	/** 模版名称 */
	private String mCollborateTitle;

	/** 新建的表单格式（为frm时允许新建） */
	private String mIsAddCollborate;
	private List tmp;
	/** 查询时的审批标题 */
	private String mSerachTitle = "";
	/** 绑定Adapter的列表数据 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	private ColListAdapter mAdapter;

	/**
	 * Template kind taken from the DOCUMENT_TEM_TYPE extra; it is sent with every list request and
	 * passed on to the add, deal and view screens.
	 */
	private String mDocKind;
	/**
	 * Current tab: DOC_TYPE_PADDING, DOC_TYPE_SENDED or DOC_TYPE_END. It is the list filter sent
	 * to the server and also decides whether a row opens the deal screen or the view screen.
	 */
	private String mDocType;
	/** 新建权限 */
	private String mDocRight;

	private EditText searchEditText;// 查询处理

	private TextView searchTV;

	private ImageButton searchIB; // 清除按钮
	/**
	 * Being static, the value survives across instances of this screen; nothing here sets or
	 * resets it, it is only read when going back.
	 */
	public static boolean B_IF_FRESH = false;// 返回时是否刷新 （“已办”界面，或者新增返回“待办起草”界面时刷新）
	private boolean bIfFresh;//处理返回时是否刷新 （已办界面，或者新增返回待办起草界面时刷新）
	private CollborateClient mClient;
	/**
	 * Set at the end of initLayout and cleared on back and when the server rejects the list with a
	 * colon-style message.
	 */
	public static Activity COL_LIST_ACTIVITY;// 列表界面刷新专用（处理从待办界面返回时刷新）

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏（顶部）
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//默认隐藏软键盘
        setContentView(R.layout.app_collaborate_list);

		mDocKind = getIntent().getStringExtra("DOCUMENT_TEM_TYPE");
		// A missing or blank DOC_TYPE extra falls back to the pending tab.
		mDocType = StringHelper.isBlank(getIntent().getStringExtra("DOC_TYPE")) ? Constants.DOC_TYPE_PADDING : getIntent().getStringExtra("DOC_TYPE");
		mCollborateTitle = getIntent().getStringExtra("TEM_TYPE_NAME");
		bIfFresh = getIntent().getBooleanExtra("bIfFresh", false);
		// finish() does not stop onCreate, so it returns right after this toast.
		if(StringHelper.isBlank(mDocKind)){
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			finish();
			return;
		}
		mClient = new CollborateClient();
		this.activity = this;

		// initLayout must run before loadData, because the request callbacks use
		// mPullToRefreshListView and mListViewNoDataLL, which initLayout assigns.
		initLayout();
		// 加载审批列表数据
		loadData(0);
	}
	private void initLayout() {
		initTitle();
		initSearchBar();
		// Any incoming type other than pending, including DOC_TYPE_END, is shown as the done tab
		// and rewritten to DOC_TYPE_SENDED. This styling replaces the tab colour set in initTitle.
		if (Constants.DOC_TYPE_PADDING.equals(mDocType)) {
			mDocType = Constants.DOC_TYPE_PADDING;
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.common_toast_blue_bg));
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
		}else{
			mDocType = Constants.DOC_TYPE_SENDED;
			commonTopOptMid2Tv.setTextColor(getResources().getColor(
					R.color.common_toast_blue_bg));
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(
					R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
		}
		commonTopOptMid1Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchList(0);
			}
		});
		commonTopOptMid2Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchList(1);
			}
		});
		commonTopOptMid3Tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchList(2);
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		// BOTH allows pulling from the top (refresh) and from the bottom (next page); loadData
		// narrows this to PULL_FROM_START once the server reports no next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置下拉、上拉提示文字
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel("上拉加载更多...");

		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mListViewNoDataLL.setVisibility(View.GONE);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pulling from the top resets to page 1 and passes -1, so the success handler
				// clears mList before adding. Pulling from the bottom passes 0, which appends the
				// page in pageNum that updateUI already advanced to NEXT_PAGE.
				if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
					pageNum = "1";
					loadData(-1);
				} else {
					loadData(0);
				}
			}
		});
		COL_LIST_ACTIVITY = this;//代办取消时使其置空再去刷新代办（已办也刷新）
	};
	// 物理键监听
	@Override
	public void onBackPressed() {
		COL_LIST_ACTIVITY = null;//置空 判断已办是否刷新
		// When either the static flag or the bIfFresh extra is set, the main collaboration screen
		// is finished and started again, but only if its static reference is non-null; this screen
		// closes in every case.
		if(B_IF_FRESH || bIfFresh){
			if(CollborateMainActivity.MAIN_ACTIVITY != null){//主界面也类似处理
				CollborateMainActivity.MAIN_ACTIVITY.finish();
				CollborateMainActivity.MAIN_ACTIVITY = null;
				intent = new Intent(activity , CollborateMainActivity.class);
				startActivity(intent);
			}
		}
		finish();
	}
	// 初始化顶部标题栏
	private void initTitle() {
		// Passes the three tab labels and the 新建 label for the right-hand action that add()
		// serves.
		initCommonTopOptBar(new String[] { "待办", "已办", "已办结" }, "新建",true, false);
		commonTopOptMid1View.setVisibility(View.VISIBLE);// 设置选项栏 点击下滑线
		commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));// 设置点击项字体颜色

		
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {// 给顶部 返回 键添加监听
			@Override
			public void onClick(View v) {
				COL_LIST_ACTIVITY = null;//置空 判断已办是否刷新
				// Same logic as onBackPressed, so the top back button and the hardware back key
				// behave alike.
				if(B_IF_FRESH || bIfFresh){//给 返回 键添加监听(类似物理按键监听)
					if(CollborateMainActivity.MAIN_ACTIVITY != null){
						CollborateMainActivity.MAIN_ACTIVITY.finish();
						CollborateMainActivity.MAIN_ACTIVITY = null;
						intent = new Intent(activity , CollborateMainActivity.class);
						startActivity(intent);
					}
				}
				finish();
			};
		});
		
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {//新建点击监听
			@Override
			public void onClick(View v) {
				add();
			}
		});
	}
	/**
	 * 初始化搜索条
	 */
	private void initSearchBar() {
		searchEditText = (EditText)findViewById(R.id.common_search_et);

		// Shows the search and clear buttons while the box has text and hides them when it is
		// empty.
		searchEditText.addTextChangedListener(new TextWatcher() {
			CharSequence lastText;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				this.lastText = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			@Override
			public void afterTextChanged(Editable s) {
				// lastText is captured in onTextChanged, which runs before afterTextChanged for
				// the same edit. Clearing the text hides both buttons; the first character typed
				// shows them again.
				if (lastText.length() == 0) {
					searchTV.setVisibility(View.GONE);
					searchIB.setVisibility(View.GONE);
				}else{
					if(searchTV.getVisibility() == View.GONE){
						searchTV.setVisibility(View.VISIBLE);
						searchIB.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// Assigned after the watcher is registered; the watcher only fires on later edits, so both
		// views are set by then.
		searchTV = (TextView)findViewById(R.id.common_search_tv);
		searchTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input only shows a toast; mSerachTitle keeps the previous search term.
				if(searchEditText.getText().toString().trim().equals("")){
					showToast(activity, "请输入查询内容!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
				}else{
					mSerachTitle = searchEditText.getText().toString().trim();
					/**查询前重置页码并清空列表**/
					pageNum = "1";
					// The old results are emptied and the adapter notified right away, so they
					// vanish before the search request returns.
					mList.clear();
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
					loadData(-1);
					InputMethodManager manager = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		//点击xx清除编辑框内容
		searchIB = (ImageButton)findViewById(R.id.common_search_clear_ib);
		searchIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the box only hides the buttons through the watcher; mSerachTitle and
				// the list stay as they are until reload or a new search.
				searchEditText.setText("");
			}
		});
	}

	// 加载数据，并绑定适配器
	private void loadData(final int type) {
		try{
			// Parameters are built at call time from the kind, tab, search title and the current
			// pageNum, so callers set pageNum before calling.
			AsyncHttpclient.post("/resources/collaborate/collaborate_list",
					mClient.getListParams(mDocKind, mDocType, mSerachTitle, pageNum), new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							mListViewNoDataLL.setVisibility(View.GONE);
							// The blocking progress dialog appears only for page 1; later pages
							// load behind the pull-up indicator.
							if(pageNum.equals("1")){
								progressDialog = CustomProgressDialog.show(CollborateListActivity.this, "", "数据加载中,请稍候...", true);
							}
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseStr) {
							try{
								resInfo = getResult(responseStr);
								mIsAddCollborate = resInfo.getString("DOC_TYPE");
								// A success value of 0 means the server accepted the request.
								if (resInfo != null && resInfo.getSuccess()==0) {
									// -1 replaces the list (refresh, search, reload); 0 appends
									// the next page.
									if(type==-1){
										mList.clear();
									}
									// An empty NEXT_PAGE marks the last page; see the finally
									// block and updateUI.
									pageNextNum = resInfo.getString("NEXT_PAGE");
									mList.addAll(resInfo.getList("DOC_LIST"));
									mDocRight = resInfo.getString("NEW_RIGHT");
									//通知首页 刷新新建权限(例如公文权限、起草权限等等)
									Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
									sendBroadcast(intent);
									updateUI();
								} else {
									// A message containing a colon is shown from after the first
									// colon, and the screen closes. For example, "X:no access"
									// shows "no access". Other messages go to requestFailTips,
									// with a default text when blank.
									if(msg.contains(":")){
										msg = msg.substring(msg.indexOf(":")+1,msg.length());
										showToast(activity, msg, Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
										COL_LIST_ACTIVITY = null;
										finish();
									}else{
										if(StringHelper.isBlank(msg)){
											msg="数据获取失败！";
										}
										requestFailTips(resInfo,msg);
									}
								}
								mPullToRefreshListView.onRefreshComplete();
							}catch(Exception e){
								e.printStackTrace();
								requestFailTips(null, "数据获取失败！");
							}finally{
								// The finally block runs after success, rejection and exceptions
								// alike, so the dialog is always dismissed and the empty view
								// appears whenever mList ends up empty.
								if(progressDialog!=null) progressDialog.dismiss();
								//mListView为空时 进行的处理
								if(mList.size()<1){
									mListViewNoDataLL.setVisibility(View.VISIBLE);
								}
								//列表只有一页时禁止底部上拉加载
								if(pageNextNum.equals("")){
									mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable throwable) {
							throwable.printStackTrace();
							requestFailTips(null, "获取列表数据失败！");
							mPullToRefreshListView.onRefreshComplete();
							if(progressDialog!=null) progressDialog.dismiss();
						}
					},true);
		}catch(Exception e){
			e.printStackTrace();
			requestFailTips(null, "获取列表数据失败！");
			mPullToRefreshListView.onRefreshComplete();
			if(progressDialog!=null) progressDialog.dismiss();
		}
	}
	// 刷新界面： 更新ListView并传递给后台的参数相应改变
	private void updateUI() {
		// The exact value "no" hides the 新建 action; no branch here shows it again.
		if(!TextUtils.isEmpty(mDocRight) && mDocRight.equals("no")){
			commonTopOptRightTv.setVisibility(View.GONE);
		}
		// On page 1 a new adapter is built over mList with the current mDocType, so a tab change
		// takes effect. Later pages only notify. pageNum is still "1" at this point because it
		// advances below.
		if(pageNum.equals("1")){
			mAdapter = new ColListAdapter(CollborateListActivity.this,mList,mDocKind,mDocType,mCollborateTitle);
			mPullToRefreshListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		// Example: pageNum "1" and NEXT_PAGE "2" give pageNum "2", so the next bottom pull asks
		// for page 2. A blank NEXT_PAGE leaves pageNum unchanged.
		if(!StringHelper.isBlank(pageNextNum)){
			pageNum = pageNextNum;
		}		
		mList.size();
	}

	// 重新加载
	private void reload() {
		// setText("") also triggers the search watcher, hiding the search and clear buttons.
		searchEditText.setText("");
		mSerachTitle = "";// 查询处理
		pageNum = "1";
		loadData(-1);
	};

	// 新建
	private void add() {
		// mIsAddCollborate holds DOC_TYPE from the latest list response. Before any response
		// arrives it is null, so the toast branch runs.
		if ("frm".equals(mIsAddCollborate)) {
			intent = new Intent();
			intent.putExtra("DOCUMENT_TEM_TYPE", mDocKind);// 此语句
																		// 和此类下的getIntent().getStringExtra("DOCUMENT_TEM_TYPE")相对应
			intent.putExtra("TEM_TYPE_NAME", getIntent().getStringExtra("TEM_TYPE_NAME"));// 该值为模板名称
			intent.setClass(this,CollborateAddActivity.class);
			startActivity(intent);
		}else{
			showToast(activity, "该审批不是表单格式,请从PC端新增", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
		}
		
	}
	/** 待办点击时监听 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			try{
				// The click position is used directly as an index into mList.
				Map<String,String> document = mList.get(position);
				// Only rows whose DOC_EXT is "frm" open in the app; the others get a toast that
				// depends on the tab.
				if("frm".equals(document.get("DOC_EXT"))){
					String docId = document.get("DOC_ID");
					String taskId = document.get("TASK_ID");
					String docTitle = document.get("DOC_TITLE");
					open(docId,taskId,docTitle);
				}else{
					if(mDocType.equals(Constants.DOC_TYPE_PADDING)){
						showToast(activity, "该审批不是表单格式,请从PC端办理", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
					}else{
						showToast(activity, "该审批不是表单格式,请从PC端查看", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
					}
				}
			}catch(Exception e){
				
			}
		}
	};
	// 查看详情
	private void open(String docId, String taskId, String title) {
		intent = new Intent();
		intent.putExtra("taskId", taskId);
		intent.putExtra("docId", docId);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("docType", mDocType);// 根据此来决定进入详情时的判断界面
		intent.putExtra("docTitle", title);
		intent.putExtra("TEM_TYPE_NAME", getIntent().getStringExtra("TEM_TYPE_NAME"));// 该值为模板名称
		// Pending rows open the deal screen with request code 1, so onActivityResult can reload on
		// RESULT_OK. Done and finished rows open the view screen with no result.
		if(mDocType.equals(Constants.DOC_TYPE_PADDING)){
			intent.setClass(CollborateListActivity.this, CollborateDealActivity.class);
			startActivityForResult(intent, 1);
		}else{
			intent.setClass(CollborateListActivity.this,CollborateViewActivity.class);
			startActivity(intent);
		}
	}
	/** 改变列表的显示情况 */
	private void switchList(int index) {
		// Index 0, 1 and 2 select the pending, done and finished tabs. Any other index leaves
		// mDocType and the styling unchanged but still reloads.
		switch (index) {
		case 0:
			mDocType = Constants.DOC_TYPE_PADDING;
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			break;
		case 1:
			mDocType = Constants.DOC_TYPE_SENDED;
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid3View.setVisibility(View.GONE);
			break;
		case 2:
			mDocType = Constants.DOC_TYPE_END;
			commonTopOptMid3Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid3View.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2View.setVisibility(View.GONE);
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			break;
		}
		reload();
	}
	/** 滚动到底部时自动加载下一页 */
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
				// 判断是否有下一页
				if (!StringHelper.isBlank(pageNextNum)) {
					loadData(0);
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
	};
	/** 接收详情界面返回的结果，成功时刷新列表 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 both reload from page 1 with the search cleared, and only when the
		// child screen returns RESULT_OK.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			reload();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			pageNum = "1";
			reload();
		}
	}
}
