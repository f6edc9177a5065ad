/*
 * Shows a paged list of work plans filtered by three codes: a bottom-tab subtype, the listType
 * derived from it, and the plan type chosen on the top PagerSlide tabs. Tab changes and returned
 * results update these fields, then refreshListView clears the search and selects a tab. The
 * pager's refreshListData callback sets planType and calls getData, which posts the filters with a
 * page number. The response either replaces dataList (page 1) or is appended to it, and the whole
 * list is handed back to the pager. Plans are opened or created in child activities, and their
 * results decide whether to reload or switch tabs.
 */
package com.bribetor.androidnma.activityzhjy.workplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.search.SearchActivity;
import com.bribetor.androidnma.client.WorkplanClient;
import com.bribetor.androidnma.domain.WorkplanListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.pageSlide.PagerSlide;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @ClassName: WorkplanListActivity
 * @Description: 工作计划列表
 * 
 */
public class WorkplanListActivity extends BaseActivity {

	// 类型
	private String listType;
	// 子分类
	private String subType;
	/**
	 * Starts empty and is reset to empty by clearnSearch before each refresh; it is sent with
	 * every list request.
	 */
	private String searchWord = "";
	// 计划类型
	private String planType;

	private EditText searchEdit;
	private WorkplanClient client = new WorkplanClient();
	/**
	 * Accumulates records across pages for the current filters; it is cleared only when page "1"
	 * succeeds, and itemClick reads it with a one-position offset.
	 */
	private List<WorkplanListInfo> dataList = new ArrayList<WorkplanListInfo>();
	private PagerSlide ps;
	/**
	 * Request codes for the view/search screens and the add screen; onActivityResult branches on
	 * them, and the search screen also reports back under WORKPLAN_VIEW.
	 */
	private int WORKPLAN_VIEW = 1008;
	private int WORKPLAN_ADD = 1011;

	/**
	 * Maps each bottom-tab code to its top-bar title; a code missing here gives a null title.
	 */
	private Map<String, String> subType2TitleMap = new HashMap<String, String>();
	/**
	 * Top tab definitions in display order; each map's id is the plan type code, and the empty id
	 * is the all-types tab at index 0.
	 */
	private ArrayList<Map<String, String>> pageTitles = new ArrayList<Map<String, String>>();

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	 setContentView(R.layout.workplan_list);
	 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	 activity = this;
	 progressDialog = null; // 必须初始化这个值
	 // Defaults are the sent-list subtype and plan type "0", which is the 日计划 tab at index 1 per
	 // initData.
	 listType = "00A";
	 subType = "00A";
	 planType = "0";
	 initData();
	 initView();
	 iniEvent();
	 // 首次进入时单独获取一次第一页的数据，延时执行
	 new Handler().postDelayed(new Runnable() {
	 public void run() {
	 // After a 300 ms delay, applies the default subtype (hiding the all-types tab) and selects
	 // the planType tab; no getData call is made here, loading goes through the pager's
	 // refreshListData callback.
	 onBottomClick(subType, subType2TitleMap.get(subType));
	 refreshListView();
	 }
	 }, 300);

	 }

	private void initData() {
		// 子分类标题绑定Map
		subType2TitleMap.put("00A", "已发送");
		subType2TitleMap.put("00B", "草稿箱");
		subType2TitleMap.put("00C", "未审阅");
		subType2TitleMap.put("00D", "已审阅");

		// 顶部划页绑定 Tab标题
		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("title", "全部类型");
		item1.put("id", "");
		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("title", "日计划");
		item2.put("id", "0");
		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("title", "周计划");
		item3.put("id", "1");
		Map<String, String> item4 = new HashMap<String, String>();
		item4.put("title", "月计划");
		item4.put("id", "2");
		Map<String, String> item5 = new HashMap<String, String>();
		item5.put("title", "季计划");
		item5.put("id", "3");
		Map<String, String> item6 = new HashMap<String, String>();
		item6.put("title", "年计划");
		item6.put("id", "4");
		Map<String, String> item7 = new HashMap<String, String>();
		item7.put("title", "其他计划");
		item7.put("id", "5");

		pageTitles.add(item1);
		pageTitles.add(item2);
		pageTitles.add(item3);
		pageTitles.add(item4);
		pageTitles.add(item5);
		pageTitles.add(item6);
		pageTitles.add(item7);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// Placeholder title matching the default 00A subtype; onBottomClick rebuilds the bar with
		// the mapped title.
		initCommonTopOptBar(new String[] { "已发送" }, "新建", true, false);
		/* 实例化划页对象 */
		ps = (PagerSlide) findViewById(R.id.pagerSlide);
		ps.setTitles(pageTitles, 80, screenWidth);

		searchEdit = (EditText) findViewById(R.id.common_search_et);
	}

	/**
	 * 初始化监听器
	 */
	private void iniEvent() {
		/* 新建计划 */
		commonTopOptRightTv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on finger-down only and returns false so the touch is not consumed; an
				// empty workplanId is sent together with the current planType.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					intent = new Intent(activity, WorkplanAddActivity.class);
					intent.putExtra("workplanId", "");
					intent.putExtra("planType", planType);
					startActivityForResult(intent, WORKPLAN_ADD);
				}
				return false;
			}
		});
		/* 搜索按钮 监听 */
		searchEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Tapping the field opens a separate search screen with the current filters
				// instead of typing here; its result comes back under WORKPLAN_VIEW.
				Intent intent = new Intent(activity, SearchActivity.class);
				intent.putExtra("module", "workplan");
				intent.putExtra("listType", listType);
				intent.putExtra("subType", subType);
				intent.putExtra("planType", planType);
				activity.startActivityForResult(intent, WORKPLAN_VIEW);
			}
		});

		/**
		 * 顶部标签页移动事件具体
		 */
		ps.setPagerSlideListener(new PagerSlide.PagerSlideListener() {

			@Override
			public void refreshListData(int pageNo, String pageMap, String planTypeId) {
				// Stores the tab's id as planType before the request so getData sends the newly
				// selected type.
				planType = planTypeId;
				getData(pageNo + "");
			}

			@Override
			public void itemClick(int index) {
				// Positions are offset by one, so index 1 reads dataList.get(0).
				String planId = dataList.get(index - 1).getPlanId();
				getWorkplanView(planId);
			}
		});
	}

	/**
	 * 底部切换按钮按下监听
	 */
	@Override
	public void forClick(View widge) {
		/* 切换不同数据列表 */
		// 点击当前标签不进行任何动作
		if (widge.getTag().toString().equals(subType)) {
			return;
		}
		/* 当有线程在运行的时候点击无效 */
		if (progressDialog != null && progressDialog.isShowing())
		{
			return;
		}

		/* 清空当前列表页面数据 */
		ps.clearListView();
		// The list is cleared first so rows from the old subtype are not shown while the new page
		// loads; the tag string serves both as the new subType and as the title key.
		onBottomClick(widge.getTag().toString(), subType2TitleMap.get(widge.getTag().toString()));
		refreshListView();
	}

	/**
	 * 底部标签按下后应用变更
	 * 
	 * @param tag
	 */
	private void onBottomClick(String tag, String middleTitle) {
		subType = tag;
		// 00A and 00B share listType 00A and hide the all-types tab at index 0; 00C and 00D share
		// listType 00B and show it again. Any other tag changes subType but keeps the previous
		// listType.
		if (subType.equals("00A") || subType.equals("00B")) {
			listType = "00A";
			ps.setHidePageIndex(0);
		}
		else if (subType.equals("00C") || subType.equals("00D")) {
			listType = "00B";
			ps.setShowPageIndex(0);
		}
		
		initCommonTopOptBar(new String[] { middleTitle }, "新建", true, false);
	}

	/**
	 * 清空搜索EditText
	 */
	public void clearnSearch() {
		// Resets both the field and the request keyword, so every refresh lists without a search
		// filter.
		searchEdit.setText("");
		searchWord = "";
	}

	/**
	 * 根据计划ID查看计划详情
	 * 
	 * @param planId
	 */
	private void getWorkplanView(String planId) {
		// Null or empty ids are ignored; otherwise the current filters travel with the id to the
		// detail screen.
		if (planId != null && !planId.equals("")) {
			intent = new Intent(this, WorkplanViewActivity.class);
			bundle = new Bundle();
			bundle.putString("workplanId", planId);
			bundle.putString("listType", listType);
			bundle.putString("subType", subType);
			bundle.putString("planType", planType);
			intent.putExtras(bundle);
			startActivityForResult(intent, WORKPLAN_VIEW);
		}
	}

	/**
	 * 刷新列表
	 * 
	 */
	private void refreshListView() {
		clearnSearch();
		// Only clears the search and selects the tab whose id equals planType; no request is sent
		// here directly.
		ps.setCurrentItemByID(planType, true);
	}

	/**
	 * 获取数据
	 * 
	 * @param pageNo
	 */
	private void getData(final String pageNo) {
		AsyncHttpclient.post("/resources/plan/list",
				client.getPlanListParams(listType, subType, planType, searchWord, pageNo), new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						/* 等待对话框端显示 */
						// 若有进度条则取消掉重新创建一个
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
							// When a later page fails, the pager's page number is stepped back,
							// e.g. a failed page 3 sets it to 2, matching the last page that
							// loaded.
							if (Integer.valueOf(pageNo) > 1) {
								ps.setPageNo(Integer.valueOf(pageNo) - 1);
							}
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							/* 对话框销毁 */
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							/* 销毁刷新进度条 */
							ps.refreshFinish(false);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {

							resInfo = getResult(responseString);
							// A success code of 0 means the call worked; it broadcasts
							// REFRESH_APP_VIEW, then page 1 replaces dataList while later pages
							// are appended.
							if (resInfo != null && resInfo.getSuccess() == 0) {
								Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
								sendBroadcast(intent);
								if (pageNo.equals("1")) {
									dataList.clear();
								}
								List<Map<String, String>> infoList = resInfo.getList("PLAN_LIST");
								// A non-empty NEXT_PAGE is passed to the pager as true, an empty
								// one as false.
								pageNextNum = resInfo.getString("NEXT_PAGE");
								// A missing PLAN_LIST is treated as empty, so page 1 then shows an
								// empty list instead of failing.
								if (infoList == null) {
									infoList = new ArrayList<Map<String, String>>();
								}
								WorkplanListInfo rli;
								for (Map<String, String> record : infoList) {
									rli = new WorkplanListInfo();
									rli.setPlanId(record.get("PLAN_ID"));
									rli.setPlanTitle(record.get("PLAN_TITLE"));
									rli.setPlanType(record.get("PLAN_TYPE"));
									rli.setCreaterName(record.get("CREATER_NAME"));
									rli.setDeadLine(record.get("DEAD_LINE"));
									rli.setNotSubCount(record.get("NOT_SUB_COUNT"));
									rli.setPyCount(record.get("PY_COUNT") + "");
									rli.setPyReadCount(record.get("PY_READ_COUNT") + "");
									rli.setSubTime(record.get("SUB_TIME"));
									rli.setSubCount(record.get("SUB_COUNT"));
									// The creator's user id is stored as the head image value, and
									// each row records the subtype it was loaded under.
									rli.setPlanHeadImg(record.get("CREATER_USER_ID"));
									rli.setSubType(subType);

									dataList.add(rli);
								}
								/* 调用其它组件 */
								ps.setWorkplanListData(dataList, !pageNextNum.equals("") ? true : false);
							}
							else // 提示消息当前系统获取不到
							{
								// Non-success or unparsable responses roll the page back as a
								// network failure does, and show the server message or a default
								// text when it is blank.
								if (Integer.valueOf(pageNo) > 1) {
									ps.setPageNo(Integer.valueOf(pageNo) - 1);
								}
								msg = resInfo != null ? resInfo.getMsg() : null;
								if (StringHelper.isBlank(msg)) {
									msg = "数据获取失败！";
								}
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								/* 销毁刷新进度条 */
								ps.refreshFinish(false);
							}

						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "获取数据失败！逻辑错误", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							/* 销毁刷新进度条 */
							ps.refreshFinish(false);
						} finally {
							/* 对话框销毁 */
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave the list as it is.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String subTypeRs = "";
		String planTypeRs = "";
		if (requestCode == WORKPLAN_VIEW) {
			data.getStringExtra("listType");
			subTypeRs = data.getStringExtra("subType");
			planTypeRs = data.getStringExtra("planType");
			// Same subtype and plan type reloads page 1; same subtype but another plan type just
			// switches the tab; a different subtype applies the new bottom tab and plan type, then
			// refreshes, e.g. returning 00C with "2" while on 00A with "0" switches to listType
			// 00B and the 月计划 tab.
			if (subTypeRs.equals(subType)) {
				if (planTypeRs.equals(planType)) {
					getData("1");
				}
				else {
					ps.setCurrentItemByID(planTypeRs, true);
				}
			}
			else {
				onBottomClick(subTypeRs, subType2TitleMap.get(subTypeRs));
				planType = planTypeRs;
				refreshListView();
			}
		}
		else if (requestCode == WORKPLAN_ADD) {
			// The add screen reports its resulting subtype under saveState; listType is taken from
			// the result, but onBottomClick overwrites it when the subtype changes to one of the
			// four known codes.
			listType = data.getStringExtra("listType");
			planTypeRs = data.getStringExtra("planType");
			subTypeRs = data.getStringExtra("saveState");
			if (subTypeRs.equals(subType)) {
				if (planTypeRs.equals(planType)) {
					getData("1");
				}
				else {
					ps.setCurrentItemByID(planTypeRs, true);
				}
			}
			else {
				onBottomClick(subTypeRs, subType2TitleMap.get(subTypeRs));
				planType = planTypeRs;
				refreshListView();
			}
		}
	}
}
