/*
 * Shows the progress submissions of one mission, given by the "id" extra, in a pull-to-refresh
 * list. onCreate sets activity, runs init to wire the top bar and list, then calls
 * getTaskInEvidenceList. That method posts the mission id and the inherited pageNum, rebuilds
 * mList from the "IN_EVIDENCE_LIST" rows and sets a new adapter. Each adapter receives
 * addInterface, so attachment rows are drawn by the inherited setFileRowView. TOTAL_PAGE is shared
 * by the refresh listener and onStart and decides when the progress dialog opens.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.MissionInEvidenceAdapter;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.MissionInEvidence;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MissionInEvidenceActivity extends BaseActivity{
	private MissionInEvidenceAdapter mAdapter;
	private String mId;
	/**
	 * Counts requests started since the last reset; onStart opens the dialog only when it reads 0,
	 * and a pull-down refresh resets it.
	 */
	private int TOTAL_PAGE = 0;
	ArrayList<MissionInEvidence> mList = new ArrayList<MissionInEvidence>();
	private MissionClient mClient = new MissionClient();
	private String mPullOrUp = "00A";

	/**
	 * Passed to every adapter built here, so the adapter can hand a file list and target layout to
	 * setFileRowView with this activity and the fixed argument 1.
	 */
	private AttachAddInterface addInterface = new AttachAddInterface() {
		@Override
		public void attachAdd(List<FileInfo> fileList,
				LinearLayout	linearLayout) {
			setFileRowView(linearLayout, activity, fileList, 1);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_in_evidence);
		// Must be set before init, which builds the adapter with it, and before the request, whose
		// callbacks use it for toasts and the dialog.
		activity=MissionInEvidenceActivity.this;
		mId=getIntent().getStringExtra("id");
		init();
		getTaskInEvidenceList();
		
	}

	public void init(){
		initCommonTopOptBar(new String[] { "进度提交列表" }, null, false, false);
		// The top-bar back button and the system back both report RESULT_CANCELED to the caller.
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MissionInEvidenceActivity.this.setResult(Activity.RESULT_CANCELED);
				MissionInEvidenceActivity.this.finish();
			}
		});

		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL = (LinearLayout) this
				.findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("松手刷新...");
		
		mAdapter = new MissionInEvidenceAdapter(activity, mList,addInterface);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull from the start reloads from page 1 and clears TOTAL_PAGE, so the
						// next onStart opens the dialog again.
						if (mPullToRefreshListView.getCurrentMode().name()
								.equals("PULL_FROM_START")) {
							/** 下拉刷新 **/
							mPullOrUp = "00A";
							TOTAL_PAGE = 0;
							pageNum = "1";
							
						} else { /** 上拉加载更多 **/
							mPullOrUp = "00B";
							
						}
						getTaskInEvidenceList();
					}

				});

	}

	private void getTaskInEvidenceList(){
		try{
			AsyncHttpclient.post("/resources/task/percentlist", mClient.getInEvidenceViewParams(mId, pageNum), new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {						
						resInfo = getResult(responseString);
						// Only a parsed result with success code 0 replaces the list; any other
						// result keeps the previous rows and shows no message.
						if (resInfo != null && resInfo.getSuccess() == 0) {
							List<Map<String, Object>> data = resInfo.getList3("IN_EVIDENCE_LIST");

							// Each good response replaces the whole list rather than appending, so
							// reloading never duplicates rows.
							mList.clear();
							for (int i = 0; i <data.size(); i++) {
								String str="";
								// String concatenation accepts any value type, so a PERCENTAGE of
								// 40 becomes "进度：40%".
								String percent =data.get(i).get("PERCENTAGE")+"";
								percent="进度："+percent+"%";
								MissionInEvidence model = new MissionInEvidence();
								model.setName((String) data.get(i).get("USER_NAME"));
								model.setTime((String)data.get(i).get("CREATE_TIME"));
								model.setPercent(percent);
								// A null location becomes empty, and text containing "null" or the
								// locate prompt is blanked, so setLocate runs only with a real
								// place prefixed by "位置信息：".
								str=(String)data.get(i).get("LOCATION_NAME")==null?"":(String) data.get(i).get("LOCATION_NAME");
								if(str.contains("null")||str.contains("请点击进行定位")){    //未定位成功时不显示位置
									str="";
								}
								if(StringHelper.isNotBlank(str)) {
									str = "位置信息：" + str;
									model.setLocate(str);
								}
								model.setDescribe((String) data.get(i).get("DESCRIBE"));
								// Unchecked cast: a value that isn't a List throws
								// ClassCastException, caught below; the elements are not checked
								// to be FileInfo.
								model.setList((List<FileInfo>)data.get(i).get("MISSION_FILE_LIST"));
								mList.add(model);
							}
							mAdapter = new MissionInEvidenceAdapter(activity, mList,addInterface);
							mPullToRefreshListView.setAdapter(mAdapter);
						}
					}
					catch (Exception e){
						e.printStackTrace();
						showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					} finally {

						// Runs after every success callback, whether or not parsing worked: closes
						// the dialog, stops the refresh animation and shows the no-data layout
						// when nothing is listed.
						if(progressDialog != null) {
							progressDialog.dismiss();
						}
						mPullToRefreshListView.onRefreshComplete();
						if (mList.size() < 1) {
							mListViewNoDataLL.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					// A network or HTTP failure keeps the earlier rows and shows the no-data
					// layout only if the list is empty.
					throwable.printStackTrace();
					showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null) {
						progressDialog.dismiss();
					}
					mPullToRefreshListView.onRefreshComplete();
					if (mList.size() < 1) {
						mListViewNoDataLL.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onStart() {
					mListViewNoDataLL.setVisibility(View.GONE);
					// Post-increment: the first request after a reset reads 0 and opens the
					// dialog; later requests read 1, 2 and so on and don't.
					if (TOTAL_PAGE++ == 0) {
						progressDialog = CustomProgressDialog.show(activity, "", "数据获取中,请稍候...", true);
					}
				}
			},true);
		} catch (Exception e) {
			// Reached when building or sending the request throws before any callback runs.
			e.printStackTrace();
			showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onBackPressed() {

		MissionInEvidenceActivity.this.setResult(Activity.RESULT_CANCELED);
		MissionInEvidenceActivity.this.finish();
	}
}
