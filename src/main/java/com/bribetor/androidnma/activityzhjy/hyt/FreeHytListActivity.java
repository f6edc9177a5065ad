/*
 * Shows a pull-to-refresh list of meetings, opened for the "mHytFree" menu type, with rows taken
 * from mAllList through HytListAdapter. A getListAsync task runs when the screen is created, on
 * each pull gesture, and after a detail or booking screen returns OK. Before each run the caller
 * sets mPullOrUp and mPageNo, and the task's onPostExecute reads them to decide whether to clear
 * rows and advance the page. The background step only tests the inherited resInfo, so the outcome
 * depends on what that object holds when the task runs. mIsShowLoading decides whether a blocking
 * progress dialog appears, which happens on first entry and after a returned screen, not on pulls.
 */
package com.bribetor.androidnma.activityzhjy.hyt;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.HytListAdapter;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreeHytListActivity extends BaseActivity{
	private ImageView cleanSearchImageView;// 搜索框清楚按钮
	private TextView searchOk;// 搜索框取消按钮
	private EditText searchText;// 搜索框
	private Button mApplyTV; // 申请按钮
	private HytListAdapter mAdapter;
	/**
	 * Sent as the "meetingState" extra when a row is tapped; it starts at "2" here and becomes "1"
	 * once a booking screen returns OK.
	 */
	private String meetingState = "2";
	/**
	 * Consumed by onPreExecute: true shows the dialog once and is reset to false, so later pulls
	 * load silently until onActivityResult sets it again.
	 */
	private boolean mIsShowLoading = true;
	/**
	 * Shared by the adapter and the task; onPostExecute clears it only on a pull-down, otherwise
	 * existing rows stay.
	 */
	private List<Map<String, String>> mAllList = new ArrayList<Map<String, String>>();
	private final int REQ_MEET_VIEW = 1;	//查看会议详情
	private final int REQ_MEET_ADD = 2;		//预约会议
	private String searchTitle = "";// 搜索查询条件
	/**
	 * Checked after every load; while blank, the list is locked to pull-from-start, so pull-up
	 * paging is off.
	 */
	private String mNextPageNo = "";
	/**
	 * Page counter, reset to 1 on a pull-down or a returned screen and raised after each
	 * successful load that leaves rows, e.g. 1 becomes 2 after the first filled load.
	 */
	private int mPageNo = 1;
	private String mPullOrUp = "00C";		//00A 下拉刷新  00B 上拉加载更多  00C自动加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hyt_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must be set before initView and the task, which pass activity as the context for the
		// adapter and the dialog.
		activity = this;

		initView();

		// 初始化列表
		new getListAsync().execute("");
	}

	private void initView() {
		initCommonTopOptBar(new String[] { "会易通" }, "发起", true, false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL = (LinearLayout) findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		// Hidden at once so it does not show before the first load; onPostExecute shows it only if
		// the list is still empty.
		mListViewNoDataLL.setVisibility(View.GONE);
		mAdapter = new HytListAdapter(activity, mAllList);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	//跳转到会议详情
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Puts the current meetingState on the inherited intent and waits under
				// REQ_MEET_VIEW, so an OK return reloads the list.
				intent.putExtra("meetingState",meetingState);
				startActivityForResult(intent, REQ_MEET_VIEW);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {	//刷新监听
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Compares the mode's enum name: PULL_FROM_START is a pull-down and restarts at
				// page 1, and any other mode counts as a pull-up that keeps the current page.
				if (mPullToRefreshListView.getCurrentMode().name().equals("PULL_FROM_START")) {
					mPullOrUp = "00A";// 下拉刷新
					mPageNo = 1;
				} else {
					mPullOrUp = "00B";// 上拉加载更多
				}

				// Do work to refresh the list here.
				new getListAsync().execute("");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result reloads; other result codes and unknown request codes leave the list
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {	//request返回码
				case REQ_MEET_VIEW:
					// Back to auto-load with the dialog, page 1 and an empty list, so the reload
					// replaces rows instead of appending.
					mPullOrUp = "00C";
					mIsShowLoading = true;
					mPageNo = 1;
					if (mAllList.size() > 0) {
						mAllList.clear();
					}
					new getListAsync().execute("");
					break;
				case REQ_MEET_ADD:
					mPullOrUp = "00C";
					mIsShowLoading = true;
					mPageNo = 1;
					// After a booking, later row taps pass meetingState "1" instead of "2".
					meetingState = "1";
					if (mAllList.size() > 0) {
						mAllList.clear();
					}
					new getListAsync().execute("");
					break;
			}
		}
	}
	/**
	 * 后台运行获取列表数据的方法
	 */
	private class getListAsync extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			mListViewNoDataLL.setVisibility(View.GONE);
			// 初次进入需要提示框，上下拉刷新不提示
			if (mIsShowLoading) {
				progressDialog = CustomProgressDialog.show(activity, "", "正在获取会议列表,请稍候...");
				mIsShowLoading = false;
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Success means resInfo exists and getSuccess() is 0; a null resInfo, any other
				// code or an exception gives false.
				if (resInfo != null && resInfo.getSuccess() == 0) {	//返回数据
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					// Only a pull-down drops the old rows; auto-load and pull-up keep them.
					if (mPullOrUp.equals("00A") && null != mAllList && mAllList.size() > 0) {
						mAllList.clear();
					}
					// 成功获取数据后
					if (null != mAllList && mAllList.size() > 0) {
						// The page advances only when rows exist, and a fresh adapter is attached
						// over mAllList.
						mPageNo++;
						mAdapter = new HytListAdapter(activity, mAllList);
						mPullToRefreshListView.setAdapter(mAdapter);
					}
				} else {
					// 如果返回的msg字段存在值，则以返回的值为主，否则默认为获取列表失败
					msg = (null != resInfo && StringHelper.isNotBlank(resInfo.getMsg())) ? resInfo.getMsg() : StringHelper
							.isBlank(msg) ? "获取会议列表失败!" : msg;
					showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after either branch and after a caught exception, so the dialog is
				// dismissed and the refresh is ended on each of those paths.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// 如果列表没数据，则显示无数据提示
				if (mAllList == null || mAllList.size() < 1) {
					mListViewNoDataLL.setVisibility(View.VISIBLE);
				}
				// 没有下一页时只允许下拉刷新
				if (StringHelper.isBlank(mNextPageNo)) {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Comes last to stop the pull indicator; without it the header or footer would
				// stay in its refreshing state.
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

}
