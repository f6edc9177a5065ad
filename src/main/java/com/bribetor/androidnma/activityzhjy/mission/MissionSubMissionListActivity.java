/*
 * Lists the sub-missions of a parent mission, given by the "id" extra, and lets the user open one
 * or create a new one. onCreate copies the type, state and submit flag into static fields that
 * outlive this instance, then init sets up the top bar and list and calls getSubMissionList. That
 * method posts the parent id, rebuilds mList from "MISSION_LIST" and installs a new adapter and
 * item click handler. onActivityResult clears the list and reloads it.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.MissionListAdapter;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.domain.MissionListInfo;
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

public class MissionSubMissionListActivity extends BaseActivity {

	/**
	 * Static, so this flag and the type and state below outlive this instance; together they
	 * decide whether the create button is shown.
	 */
	private static boolean bCanSubmit = false;

	/**
	 * Overwritten only when a launch brings a non-empty extra: opening with type "00A" and later
	 * with no type keeps "00A".
	 */
	private static String typeMainMission="";
	private static String missionStateMain="";
	private static boolean canSubmit;
	private ListView listView;
	private ArrayList<MissionListInfo> mList = new ArrayList<MissionListInfo>();
	private MissionListAdapter mAdapter;
	private String mParentId;
	private String mType;
	private String mState;
  private String msg;
	private MissionClient client = new MissionClient();
	/**
	 * Request code that onActivityResult checks before reloading.
	 */
	private final int CREATE_SUB_MISSION_FLAG = 0;
	private Button editButton;
	/**
	 * Raw extras of this launch, copied to the static fields only when non-empty.
	 */
	private String typeMian = "";
	private String missionStateMaString = "";
	private String mPullOrUp = "00A";
	private boolean mIsAllow = false;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//让键盘不弹出
		setContentView(R.layout.mission_in_evidence);
		activity = this;
		mParentId = getIntent().getStringExtra("id");
		typeMian=getIntent().getStringExtra("type");
		missionStateMaString=getIntent().getStringExtra("missionState");
		canSubmit=getIntent().getBooleanExtra("bCanSubmitProgress",false);
		mIsAllow= getIntent().getBooleanExtra("isallow",false);
		if(!TextUtils.isEmpty(typeMian)){
			typeMainMission=typeMian;
		}
		if(!TextUtils.isEmpty(missionStateMaString)){
			missionStateMain=missionStateMaString;
		}
		// The extra is always copied, so a false extra clears an earlier true.
		bCanSubmit=canSubmit;

		// Without a parent id nothing can be loaded, so the activity closes with a message and
		// init never runs.
		if(StringHelper.isBlank(mParentId)) {
			showToast(activity, "参数传递错误!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			finish();
		} else {
			init();
		}
	}

	public void init() {

		// Both branches only set up the bar; the visibility check below still decides whether the
		// right button shows.
		if(mIsAllow){
			initCommonTopOptBar(new String[] { "子任务列表" }, "", false, false);
		}else{
		initCommonTopOptBar(new String[] { "子任务列表" }, "新建", true, false);
		}
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the top-bar back resets the static state, so the next launch
				// starts from its own extras.
				typeMainMission="";
				missionStateMain="";
				bCanSubmit=false;
				activity.finish();
			}
		});
		// The create button appears only for type "00A", state "1" and a true submit flag, all
		// read from the static fields; for example, state "2" hides it.
		if(!TextUtils.isEmpty(typeMainMission)&&!TextUtils.isEmpty(missionStateMain)&&typeMainMission.equals("00A")&&missionStateMain.equals("1")&&bCanSubmit==true){
			commonTopOptRightTv.setVisibility(View.VISIBLE);
		}else{
			commonTopOptRightTv.setVisibility(View.GONE);
		}
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add screen for a new sub-mission of mParentId with an empty id, and
				// closes this list instead of waiting for a result.
				intent = new Intent(activity, MissionAddActivity.class);
				intent.putExtra("parentId", mParentId);
				intent.putExtra("id", "");
				intent.putExtra("type", "00A");
				intent.putExtra("missionState", "1");
				intent.putExtra("BifSub", true);
				startActivity(intent);
				activity.finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
		mListViewNoDataLL =  (LinearLayout) findViewById(R.id.listview_nodata);
		mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("松手刷新...");
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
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
				if (mPullToRefreshListView.getCurrentMode().name()
						.equals("PULL_FROM_START")) {
					/** 下拉刷新 **/
					mPullOrUp = "00A";
					// Resets pageNum to 1 on a pull-down; the request itself sends only the parent
					// id.
					pageNum = "1";

				} else { /** 上拉加载更多 **/
					mPullOrUp = "00B";

				}
				getSubMissionList();
			}
		});
		getSubMissionList();
	}

	private void getSubMissionList() {
		try {
			AsyncHttpclient.post("/resources/task/sub_list", client.getMissionSubListParams(mParentId), new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						// A failed result keeps the old rows and shows msg when it has text,
						// otherwise a generic message.
						if (resInfo != null && resInfo.getSuccess() == 0) {
							List<Map<String, String>> list = resInfo.getList("MISSION_LIST");
							// Each good response replaces the list, so reloading never duplicates
							// rows.
							mList.clear();
							for (Map<String, String> map : list) {
								String taskId = map.get("TASK_ID");
								String title = map.get("TASK_TITLE");
								String process = map.get("PERCENTAGE");
								// A blank PERCENTAGE is shown as 0 progress rather than left
								// empty.
								if (StringHelper.isBlank(process)) {
									process = "0";
								}
								String priority = map.get("PRIORITY");
								String state = map.get("MISSION_STATE");
								String startTime = map.get("START_TIME");
								String endTime = map.get("END_TIME");
								MissionListInfo info = new MissionListInfo();
								info.setId(taskId);
								info.setTitle(title);
								info.setProcess(process);
								info.setPriority(priority);
								info.setState(state);
								info.setStartTime(startTime);
								info.setEndTime(endTime);
								// New rows start outside selection mode, with user and type fields
								// set to empty strings.
								info.setbIfShow(false);
								info.setUserId("");
								info.setUserName("");
								info.setTypeName("");
								mList.add(info);
							}
							// The adapter and click handler are rebuilt on every success, both
							// reading the same mList.
							mAdapter = new MissionListAdapter(activity, mList);
							mPullToRefreshListView.setAdapter(mAdapter);
							mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The list's header row takes position 0, so a tap on the
									// first data row arrives as position 1 and maps to
									// mList.get(0).
									MissionListInfo item = mList.get(position - 1);
									// Rows in selection mode toggle their check mark; other rows
									// open the detail view.
									if (item.isbIfShow()) {
										item.setbIfChecked(!item.isbIfChecked());
										mAdapter.notifyDataSetChanged();
									} else {
										intent = new Intent(activity, MissionViewActivity.class);
										intent.putExtra("parentId", mParentId);
										intent.putExtra("id", item.getId());
										intent.putExtra("subFrom", true);
										// The detail view gets "00A" only when the row state is
										// "进行中", otherwise "00B".
										String type = "00B";
										if (item.getState().equals("进行中")) {
											type = "00A";
										}
										intent.putExtra("type", type);
										intent.putExtra("missionState", item.getState());
										startActivity(intent);
									}
								}

							});
						} else {
							if (StringHelper.isNotBlank(msg)) {
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							} else {
								showToast(activity, "获取子任务列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "获取子任务列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					} finally {

						// Runs after every success callback: closes the dialog, ends the refresh
						// animation and shows the no-data layout when no rows are listed.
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
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A failure keeps the earlier rows and leaves the no-data layout as onStart
					// set it.
					throwable.printStackTrace();
					showToast(activity, "获取子任务列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null) {
						progressDialog.dismiss();
					}
					mPullToRefreshListView.onRefreshComplete();
				}

				@Override
				public void onStart() {
					mListViewNoDataLL.setVisibility(View.GONE);
					// The dialog opens for every request, pull refreshes included.
					progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
				}

			},true);
		} catch (Exception e) {
			// Reached when building or sending the request throws before any callback runs.
			e.printStackTrace();
			showToast(activity, "获取子任务列表失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a successful return for request code 0, the old rows are cleared and the adapter is
		// told at once, so stale rows vanish before the reload finishes.
		if (resultCode == RESULT_OK && requestCode == CREATE_SUB_MISSION_FLAG) {
			this.mList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			getSubMissionList();
		}
	}
}
