/*
 * Shows the user's task list as a paged, pull-to-refresh list that can be switched between
 * unfinished, finished, assigned, checked, shared and temporarily saved tasks, and lets selected
 * tasks be deleted. initTop sets the tab styling for the current mType, resets paging and calls
 * getMissionList, which posts to the server and fills mList, the list that backs
 * MissionListAdapter. The type and state fields are shared by the top tabs, the pop-up menu in
 * OptAnimation, the search box and the results of child activities, and each of these ends by
 * calling initTop to reload. Delete mode marks every row as selectable; deleteMission removes the
 * confirmed rows using the id-to-position map built when the delete button is pressed.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.adapter.MissionListAdapter;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.domain.MissionListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MissionListActivity extends BaseActivity {
	private ImageButton			searchClear;
	private EditText			searchText;
	private TextView			searchOk;
	private String				searchStr;

	private boolean				mIsShowLoading;

	private Button				mTopFinishedBtn;
	private Button				mTopUnfinishBtn;
	/**
	 * List type code sent to the server; per the branch comments, 00A is unfinished, 00B finished,
	 * 00C checked by me, 00D shared, 00E temporarily saved and 00G assigned by me.
	 */
	private String				mType	= "00A";
	/**
	 * State passed on to the add screen: "1" for unfinished, "2" for finished, "0" for temporarily
	 * saved.
	 */
	private String				mState;
	private LinearLayout		mBottomDelLL;
	/**
	 * "00A" makes the next successful load replace mList (refresh from the top); "00B" makes it
	 * append (load the next page).
	 */
	private String				mPullOrUp	= "00A";

	private int					TOTAL_PAGE	= 0;
	private MissionClient		mClient		= new MissionClient();
	private View				mPopView;

	private ArrayList<MissionListInfo>	mList	= new ArrayList<MissionListInfo>();
	private MissionListAdapter			mAdapter;

	/**
	 * True while the list is in delete mode; new rows copy it so that rows loaded by a later page
	 * match the rows already shown.
	 */
	private boolean				mIsShow		= false;

	/**
	 * Comma-joined ids of the checked rows, with a trailing comma, in ascending list order, since
	 * the delete loop walks mList from index 0.
	 */
	private String				mIds;
	private String				mDelSuccessIds;
	/**
	 * Maps each checked task id to its index in mList at the time delete was pressed;
	 * deleteMission uses it to find the rows to remove.
	 */
	private Map<String, Integer>	mPosMap;

	/**
	 * Entries for the pop-up menu, each with a "type" key that OptAnimation.toActivity switches on
	 * and a "name" label.
	 */
	private List<Map<String, String>>	mMissionList		= new ArrayList<Map<String, String>>();
	/**
	 * Delete entry for the menu, added to mMissionList only for the temporarily saved type; it is
	 * compared by identity, so the same instance must be reused.
	 */
	private Map<String, String>			mDelMap				= new HashMap<String, String>();
	/**
	 * Request codes that tell onActivityResult which child screen returned; all three lead to a
	 * reload.
	 */
	public static final int				REQUEST_ADD			= 6543;
	public static final int				REQUEST_UPDATE		= 5432;
	public static final int				REQUEST_VIEW			= 7654;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mission_list);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		activity = MissionListActivity.this;
		// init must run before initTop, because initTop reads views that init looks up and then
		// starts the first load.
		init();
		getDate();
		initAnimation(new OptAnimation(), mMissionList, "mission");
		initTop();
	}

	private void init() {
		initCommonTopOptBar(new String[] { "未完成", "已完成" }, null, false, true);

		// Falls back to unfinished tasks when the launching intent names no type.
		mType = this.getIntent().getStringExtra("type") == null ? "00A"
				: this.getIntent().getStringExtra("type");
		mState = this.getIntent().getStringExtra("missionState") == null ? "1"
				: intent.getStringExtra("missionState");

		mTopFinishedBtn = (Button) this.findViewById(R.id.mission_list_top_finished_btn);
		mTopUnfinishBtn = (Button) this.findViewById(R.id.mission_list_top_unfinished_btn);

		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_to_refresh_listview);
		this.mListViewNoDataLL = (LinearLayout) this.findViewById(R.id.listview_nodata);
		// BOTH allows a pull down to refresh and a pull up to load more; after each load the mode
		// is narrowed to pull-from-start when the server reports no next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setEmptyView(this.mListViewNoDataLL);

		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);

		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		startLabels.setPullLabel("松手刷新...");// 刚下拉时，显示的提示

		mAdapter = new MissionListAdapter(activity, mList);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

						// A pull from the top restarts at page 1 and replaces the list; any other
						// pull keeps pageNum, which was already advanced by the last successful
						// load, and appends.
						if (mPullToRefreshListView.getCurrentMode().name()
								.equals("PULL_FROM_START")) {
							mPullOrUp = "00A";
							TOTAL_PAGE = 0;
							pageNum = "1";
							pageNextNum = "";
						} else {
							mPullOrUp = "00B";
						}

						getMissionList();
					}
				});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Positions reported by the pull-to-refresh list count its header row, so the
					// data index is one less.
					MissionListInfo mli = mList.get(position - 1);
					// In delete mode a tap only toggles the row's check mark; otherwise the tap
					// opens the task.
					if (mli.isbIfShow()) {
						mli.setbIfChecked(!mli.isbIfChecked());
						mAdapter.notifyDataSetChanged();
					} else {
						// Tasks whose state is "未开始" (not started) open in the add screen for
						// editing; all others open read-only, and the request code records which
						// screen was used.
						if (mli.getState().equals("未开始")) {
							intent = new Intent(activity, MissionAddActivity.class);
						} else {
							intent = new Intent(activity, MissionViewActivity.class);
						}
						intent.putExtra("id", mli.getId());
						intent.putExtra("type", mType);
						intent.putExtra("missionState", mli.getState());
						intent.putExtra("mainMission", true);
						if (mli.getState().equals("未开始")) {
							startActivityForResult(intent, REQUEST_UPDATE);
						} else {
							startActivityForResult(intent, REQUEST_VIEW);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mBottomDelLL = (LinearLayout) findViewById(R.id.common_bottom_del_ll);
		searchText = (EditText) this.findViewById(R.id.common_search_et);
		//单击搜索输入框，跳转搜索Activity
		searchText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(MissionListActivity.this, SearchActivity.class);
				intent.putExtra("module", "mission");
				intent.putExtra("mType", mType);
				intent.putExtra("mIsShow", mIsShow?"1":"0");
				activity.startActivityForResult(intent, REQUEST_VIEW);
			}
		});
	}

	/**
	 * Builds the menu entries once at start-up; the delete entry is prepared here but is added to
	 * the menu only by OptAnimation.
	 */
	private void getDate() {
		mDelMap.put("type", "missionDel");
		mDelMap.put("name", "删除");
		Map<String, String> missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionAdd");
		missionMap.put("name", "创建任务");
		mMissionList.add(missionMap);

		missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionMine");
		missionMap.put("name", "我的任务");
		mMissionList.add(missionMap);

		missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionAssigned");
		missionMap.put("name", "我分配的");
		mMissionList.add(missionMap);

		missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionCheck");
		missionMap.put("name", "我验收的");
		mMissionList.add(missionMap);

		missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionShare");
		missionMap.put("name", "共享任务");
		mMissionList.add(missionMap);

		missionMap = new HashMap<String, String>();
		missionMap.put("type", "missionTemp");
		missionMap.put("name", "暂存任务");
		mMissionList.add(missionMap);
	}

	@Override
	public void forClick(View view) {
		// First switch maps the clicked view to an action (0 reload, 1 add, 3 bottom delete bar);
		// second switch performs it. Views not listed keep action 0 and also reload.
		int action = 0;
		switch (view.getId()) {
		case R.id.mission_list_pop_new_ll:
			action = 1;
			break;
		// The unfinished tab also restores the second tab and both tab labels, which initTop hides
		// or renames for the single-tab types.
		case R.id.common_top_opt_panel_mid1_tv:// 未完成
			commonTopOptMid2Ll.setVisibility(View.VISIBLE);

			commonTopOptMid1Tv.setText("未完成");
			commonTopOptMid2Tv.setText("已完成");

			mType = "00A";
			mState = "1";
			break;
		case R.id.common_top_opt_panel_mid2_tv:// 已完成
			mType = "00B";
			mState = "2";
			break;
		case R.id.common_bottom_del_all:// 全选
		case R.id.common_bottom_del_reverse:// 反选
		case R.id.common_bottom_del_del:// 删除
		case R.id.common_bottom_del_cancel:// 取消删除
			action = 3;
			break;
		default:
			break;
		}

		switch (action) {
		case 0:
			// Clears any search text before reloading, so a switch of tab always shows the
			// unfiltered list.
			searchStr = "";
			this.searchText.setText("");
			initTop();
			break;
		case 1:
			intent = new Intent(activity, MissionAddActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("missionState", mState);
			// The add screen is opened with bIfShowTop true; REQUEST_ADD makes its result reload
			// the list.
			intent.putExtra("bIfShowTop", true);
			startActivityForResult(intent, REQUEST_ADD);
			break;
		case 2:
			if (mBottomDelLL.getVisibility() == View.VISIBLE) {
				mBottomDelLL.setVisibility(View.GONE);
				if (mList.size() > 0) {
					for (MissionListInfo mli : mList) {
						mli.setbIfShow(false);
					}
					mIsShow = false;
				}
			} else {
				if (mList.size() > 0) {
					for (MissionListInfo mli : mList) {
						mli.setbIfShow(true);
					}
					mBottomDelLL.setVisibility(View.VISIBLE);
					mIsShow = true;
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		case 3:
			int id = view.getId();
			if (id == R.id.common_bottom_del_all) {
				if (mList.size()>0) {
					mAdapter.checkAll();
				}
			} else if (id == R.id.common_bottom_del_reverse) {
				if (mList.size()>0) {
					mAdapter.reverse();
				}
				
			} else if (id == R.id.common_bottom_del_del) {
				mIds = "";
				mPosMap = new HashMap<String, Integer>();
				// Collects the checked rows in index order; for example, rows checked at indexes 1
				// and 4 with ids a and b give mIds "a,b," and mPosMap {a=1, b=4}.
				for (int i = 0, len = mList.size(); i < len; i++) {
					if (mList.get(i).isbIfChecked()) {
						mPosMap.put(mList.get(i).getId(), i);
						mIds += (mList.get(i).getId() + ",");
					}
				}
				// The confirmation dialog appears only if at least one row is checked; its confirm
				// button runs delClickListener, which calls deleteMission.
				if (mPosMap.size()>0) {
					mTipDialog = new TipDialog(this.getApplicationContext(), 0.8, 0.35, "您确认要删除任务吗?",null,null,delClickListener).getInstance();
				}else {
					showToast(activity, "请选择要删除的任务!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}
			} else if (id == R.id.common_bottom_del_cancel) {
				// Cancel leaves delete mode, clearing both the checkbox visibility and the checks;
				// the catch still hides the bar and resets the flag if the loop fails.
				try {
					for (MissionListInfo mli : mList) {
						mli.setbIfShow(false);
						mli.setbIfChecked(false);
					}
					mAdapter.notifyDataSetChanged();
					mIsShow = false;
					mBottomDelLL.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					mIsShow = false;
					mBottomDelLL.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	private void initTop() {
		// Highlights the chosen tab and hides the delete bar for unfinished and finished; other
		// types collapse to one tab whose label names the list.
		if (mType.equals("00A")) {
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));

			commonTopOptMid1View.setVisibility(View.VISIBLE);
			commonTopOptMid2View.setVisibility(View.GONE);
			mBottomDelLL.setVisibility(View.GONE);
		} else if (mType.equals("00B")) {
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.main_line_select_color));
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));

			commonTopOptMid2View.setVisibility(View.VISIBLE);
			commonTopOptMid1View.setVisibility(View.GONE);
			mBottomDelLL.setVisibility(View.GONE);
		} else {
			commonTopOptMid2Ll.setVisibility(View.GONE);

			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1View.setVisibility(View.GONE);
			if (mType.equals("00C")) {//我验收的
				commonTopOptMid1Tv.setText("我验收的");
				mBottomDelLL.setVisibility(View.GONE);
			} else if (mType.equals("00D")) {//共享任务
				commonTopOptMid1Tv.setText("共享任务");
				mBottomDelLL.setVisibility(View.GONE);
			} else if (mType.equals("00E")) {//暂存任务
				commonTopOptMid1Tv.setText("暂存任务");
			} else if (mType.equals("00G")) {//我分配的
				commonTopOptMid1Tv.setText("我分配的");
				mBottomDelLL.setVisibility(View.GONE);
			}
		}

		// Every call from initTop starts again at page 1, replaces the list and shows the loading
		// dialog once.
		mIsShowLoading = true;
		mPullOrUp = "00A";
		TOTAL_PAGE = 0;
		pageNum = "1";
		pageNextNum = "";
		getMissionList();
	}

	/**
	 * 获取任务列表
	 */
	private void getMissionList() {
		try {
			String url = "/resources/task/list";
			// The request carries the list type, the search text and the page number; pageNum is a
			// string that holds an integer.
			RequestParams params = mClient.getMissionListParams(mType, searchStr,pageNum);
			AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					mListViewNoDataLL.setVisibility(View.GONE);
					// mIsShowLoading is set only by initTop and cleared here, so pull-to-refresh
					// loads show no dialog.
					if (mIsShowLoading) {
						progressDialog = CustomProgressDialog.show(activity, "",
								"正在加载数据,请稍候...", true);
						mIsShowLoading = false;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					mPullToRefreshListView.onRefreshComplete();
					// A failed load keeps whatever rows were already shown; the empty-data view
					// appears only when nothing has been loaded.
					if (mList.size() < 1) {
						mListViewNoDataLL.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							List<Map<String, String>> dataList = resInfo.getList("MISSION_LIST");

							// NEXT_PAGE decides in the finally block whether pulling up stays
							// enabled; pageNum moves on by one after each successful page, so "1"
							// becomes "2".
							pageNextNum = resInfo.getString("NEXT_PAGE");
							pageNum = String.valueOf((Integer.parseInt(pageNum) + 1));

							if (mPullOrUp.equals("00A")) {
								mList.clear();
							}
							for (Map<String, String> dataMap : dataList) {
								String id = dataMap.get("TASK_ID");
								String title = dataMap.get("TASK_TITLE");
								String process = dataMap.get("PERCENTAGE");
								// A blank PERCENTAGE is stored as "0", so progress is never empty.
								if (StringHelper.isBlank(process)) {
									process = "0";
								}
								String priority = dataMap.get("PRIORITY");
								String state = dataMap.get("MISSION_STATE");
								String startTime = dataMap.get("START_TIME");
								String endTime = dataMap.get("END_TIME");
								String userId = dataMap.get("SEND_USER_ID");
								String userName = dataMap.get("SEND_USER_NAME");

								MissionListInfo ml = new MissionListInfo();
								ml.setId(id);
								ml.setTitle(title);
								ml.setProcess(process);
								ml.setPriority(priority);
								ml.setState(state);
								ml.setStartTime(startTime);
								ml.setEndTime(endTime);
								ml.setbIfShow(mIsShow);

								// A task with no sender id is given Cache.SID, and a missing
								// sender name becomes an empty string.
								if (userId == null) {
									userId = Cache.SID;
								}
								ml.setUserId(userId);
								if (userName == null) {
									userName = "";
								}
								ml.setUserName(userName);
								ml.setTypeName("");
								
								mList.add(ml);
							}

							// A new adapter is created and set over the updated mList after each
							// successful load.
							mAdapter = new MissionListAdapter(activity, mList);
							mPullToRefreshListView.setAdapter(mAdapter);
						} else {
							// The server message is preferred; if there is none, a message already
							// held in msg is kept, and only a blank one is replaced with the
							// generic failure text.
							if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
								msg = resInfo.getMsg();
							} else if (StringHelper.isBlank(msg)) {
								msg = "获取列表失败!";
							}
							showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						mPullToRefreshListView.onRefreshComplete();

						// An empty NEXT_PAGE means the last page has been reached, so only the
						// pull down to refresh remains.
						if (pageNextNum.equals("")) {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// 是否显示空页面提示
						if (mList.size() < 1) {
							mListViewNoDataLL.setVisibility(View.VISIBLE);
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 删除任务
	 */
	private void deleteMission() {
		try {
			String url = "/resources/task/delete";
			// Sends all ids in mIds, trailing comma included, in one request.
			RequestParams params = mClient.delMissionParams(mIds);
			AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {
				String[] arrId = null;

				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "",
							"正在提交数据,请稍候...", true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "删除任务失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							// On full success every requested id is removed; since the ids are in
							// ascending index order, each removal shifts later rows up by one, so
							// delCount is subtracted. With mPosMap {a=1, b=4}, index 1 is removed
							// first and then index 4-1=3.
							mDelSuccessIds = mIds;
							
							arrId = mDelSuccessIds.split(",");
							int delCount = 0;
							for (String id:arrId) {
								int position = mPosMap.get(id);
								mList.remove(position - delCount);
								delCount += 1;
							}
							mAdapter.notifyDataSetChanged();
							showToast(activity, "删除任务成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						} else if (resInfo == null) {
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						} else {
							// On partial success the server lists the ids it did delete; only
							// those are removed, and the message compares how many were selected
							// with how many were deleted.
							mDelSuccessIds = resInfo.getString("TASK_DELETED_IDS");

							arrId = mDelSuccessIds.split(",");
							// 先按位置取出已删除的任务，再统一移除，避免位置错位
							List<MissionListInfo> delList = new ArrayList<MissionListInfo>();
							for (String id:arrId) {
								// Ids that were not in mPosMap are skipped; rows are gathered
								// first and removed together, so the stored indexes stay valid
								// while they are read.
								Integer position = mPosMap.get(id);
								if (position != null) {
									delList.add(mList.get(position));
								}
							}
							mList.removeAll(delList);
							mAdapter.notifyDataSetChanged();

							msg = "总共删除任务 " + mPosMap.size() + " 条，成功删除任务 " + arrId.length
									+ " 条";
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "删除任务失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (arrId != null && arrId.length > 0) {
							LinearLayout saveLl = (LinearLayout) View.inflate(activity, R.layout.mission_list_pop, null)
									.findViewById(R.id.mission_list_pop_save_ll);
							saveLl.performClick();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "删除任务失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private View.OnClickListener delClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the confirmation dialog before the delete request starts.
			if (mTipDialog!=null) {
				mTipDialog.dismiss();
			}
			deleteMission();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success from any of the three child screens, the type and state they return become
		// current and the list reloads.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_UPDATE || requestCode == REQUEST_ADD
					|| requestCode == REQUEST_VIEW) {
				mType = data.getStringExtra("type");
				mState = data.getStringExtra("missionState");
				initTop();
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// A cancelled view screen reloads only when it returned data carrying a type and
			// state.
			if (requestCode == REQUEST_VIEW && data!=null) {
				mType = data.getStringExtra("type");
				mState = data.getStringExtra("missionState");
				initTop();
			}
		}
	}

	/**
	 * Handles picks from the pop-up menu: disApear hides it, and toActivity maps a menu entry's
	 * type to an action in the same way that forClick does.
	 */
	private class OptAnimation implements IOptAnimation {

		@Override
		public void disApear(String viewId) {
			disappear();
		}

		@Override
		public void toActivity(String type) {

			int action = 0;
			switch (type) {
			case "missionAdd":
				action = 1;
				break;
			case "missionMine":// 我的任务
				action = 0;

				// "My tasks" returns to unfinished tasks and restores both tab labels, which the
				// single-tab types replace.
				mType = "00A";
				mState = "1";

				commonTopOptMid2Ll.setVisibility(View.VISIBLE);

				commonTopOptMid1Tv.setText("未完成");
				commonTopOptMid2Tv.setText("已完成");
				break;
			case "missionAssigned":// 我分配的
				action = 0;
				mType = "00G";
				break;
			case "missionCheck":// 我验收的
				action = 0;
				mType = "00C";
				break;
			case "missionTemp":// 暂存
				action = 0;
				mType = "00E";
				mState = "0";
				break;
			case "missionDel":
				action = 2;
				break;
			case "missionShare":// 共享任务
				action = 0;
				mType = "00D";
				break;
			default:
				break;
			}
			// Every pick hides the menu layer and plays the closing animation on the top-right
			// button before the chosen action runs.
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);

			switch (action) {
			case 0:
				searchStr = "";
				searchText.setText("");
				// Leaving the temporarily saved type ends delete mode and takes the delete entry
				// out of the menu; entering it appends the entry once, since only the last element
				// is checked for identity.
				if (!mType.equals("00E")) {
					mIsShow = false;
					mMissionList.remove(mDelMap);
					mBottomDelLL.setVisibility(View.GONE);
				} else {
					if (mMissionList.get(mMissionList.size() - 1) != mDelMap) {
						mMissionList.add(mDelMap);
					}
				}
				initTop();
				break;
			case 1:
				intent = new Intent(activity, MissionAddActivity.class);
				intent.putExtra("type", mType);
				intent.putExtra("missionState", mState);
				intent.putExtra("bIfShowTop", true);
				startActivityForResult(intent, REQUEST_ADD);
				break;
			case 2:
				// Turns delete mode on or off for every row; with an empty list, turning it on
				// does nothing, and turning it off hides the bar but leaves mIsShow unchanged.
				if (mBottomDelLL.getVisibility() == View.VISIBLE) {
					mBottomDelLL.setVisibility(View.GONE);
					if (mList.size() > 0) {
						for (MissionListInfo mli : mList) {
							mli.setbIfShow(false);
						}
						mIsShow = false;
					}
				} else {
					if (mList.size() > 0) {
						for (MissionListInfo mli : mList) {
							mli.setbIfShow(true);
						}
						mBottomDelLL.setVisibility(View.VISIBLE);
						mIsShow = true;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
