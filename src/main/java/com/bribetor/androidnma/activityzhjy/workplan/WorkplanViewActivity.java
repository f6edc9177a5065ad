/*
 * Loads one work plan from the server by the id in the launch extras, shows it, and offers actions
 * on it that depend on the subType extra. onCreate reads and checks the extras, init binds the
 * views and then posts the view request, and its success callback calls updateViews to fill the
 * header, HTML content, detail rows and attachments before building the action menu from getData.
 * Each menu key reaches OptAnimation.toActivity, which either opens the edit screen or posts a
 * delete, audit, cancel or create-report request. These handlers share the progressDialog, resInfo
 * and intent fields that are not declared in this class. Successful delete, audit and cancel set a
 * result telling the caller which list to reload, broadcast a refresh action and close the screen.
 */
package com.bribetor.androidnma.activityzhjy.workplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.WorkplanClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WorkplanViewActivity extends BaseActivity {
	private LinearLayout filesLayout;
	// 文件
	private LinearLayout layoutFile;
	// 计划列表
	private LinearLayout detailList_ll;
	/**
	 * Builds the request parameters for every endpoint this screen calls, each time from detailId.
	 */
	private WorkplanClient client = new WorkplanClient();
	/**
	 * Taken from the "workplanId" extra and sent with every request; a null or empty value makes
	 * onCreate show a toast and finish.
	 */
	private String detailId;
	private String listType;
	/**
	 * Starts as "00A", is overwritten by the edit screen's result in onActivityResult, and is
	 * echoed back in the cancel result.
	 */
	private String saveState = "00A";
	private String planType;
	/**
	 * Picks the action menu in getData and the optional rows in updateViews; both call equals on
	 * it, which is why onCreate rejects a null or empty value.
	 */
	private String subType;
	/**
	 * Sent with the view request; it stays "00A" only if reading the extra throws.
	 */
	private String inType = "00A";
	// 计划标题
	private TextView workplanTitle;
	// 创建方
	private TextView createInfo;
	// 展示时间
	private TextView displayTime;
	private TextView pyUser;
	// 抄送人
	private TextView copyUser;
	// 内容
	private WebView content_wv;
	// 当计划为空时显示的内容
	private TextView workplanViewState;

	private TextView mAuditedTV;
	private TextView mUnAuditedTV;
	private LinearLayout mAuditedLL;
	private LinearLayout mUnAuditedLL;

	/**
	 * When true, delete, cancel and edit skip setResult, and back() opens MainActivity even when
	 * this is not the task root.
	 */
	private boolean bIfFromHome;
	// 编辑计划的请求码
	private int WORKPLAN_ADD = 1009;

	/**
	 * Hidden after every menu action in OptAnimation.toActivity.
	 */
	private FrameLayout mCanversLayout;

	/**
	 * Filled from PY_USER_ID in updateViews before getData reads it, so the audit label depends on
	 * the view response having arrived.
	 */
	private String mPyUserId = "";
	/**
	 * Kept as a string and compared with "true"; any other value, including the default, hides the
	 * cancel action.
	 */
	private String mCancelRight = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workplan_view);
		activity = this;
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			showToast(activity, "未获取到计划详细信息!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			this.finish();
		} else {
			detailId = (String) bundle.get("workplanId");
			listType = (String) bundle.get("listType");
			subType = (String) bundle.get("subType");
			planType = (String) bundle.get("planType");
			// A value that is not a String throws ClassCastException here and falls back to "00A".
			try{
				inType = (String) bundle.get("inType");
			}catch (Exception e){
				inType = "00A";
			}
			// Read from the intent directly, defaulting to false when the extra is absent.
			bIfFromHome = getIntent()
					.getBooleanExtra("bIfFromHome", false);
			if (detailId == null || detailId.equals("")) {
				showToast(activity, "未获取到计划详细信息!", Constants.TOAST_TYPE.INFO,
						Toast.LENGTH_SHORT);
				this.finish();
			}else{
				if(subType == null || subType.equals("")){
					showToast(activity, "未获取到计划详细信息!", Constants.TOAST_TYPE.INFO,
							Toast.LENGTH_SHORT);
					this.finish();
				}
			}
		}
		initCommonTopOptBar(new String[]{"计划详情"}, "", false, true);
		init();
	}

	private void init() {
		workplanTitle = (TextView) findViewById(R.id.workplan_title);
		createInfo = (TextView) findViewById(R.id.create_info);
		displayTime = (TextView) findViewById(R.id.display_time);
		pyUser = (TextView) findViewById(R.id.py_user);
		copyUser = (TextView) findViewById(R.id.copy_user);
		content_wv = (WebView) findViewById(R.id.workplan_content);
		workplanViewState = (TextView) findViewById(R.id.workplan_view_state);
		detailList_ll = (LinearLayout) findViewById(R.id.workplan_detail_list);
		layoutFile = (LinearLayout) findViewById(R.id.layout_file);
		filesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		// 返回事件
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mAuditedTV = (TextView) findViewById(R.id.plan_view_audited);
		mUnAuditedTV = (TextView) findViewById(R.id.plan_view_unaudited);
		mAuditedLL = (LinearLayout) findViewById(R.id.plan_view_audited_ll);
		mUnAuditedLL = (LinearLayout) findViewById(R.id.plan_view_unaudited_ll);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
		// Called last so every view field is bound before the response callback reaches
		// updateViews.
		workplanViewData();
	}

	/**
	 * Builds the action menu: each map has "type", the key later passed to
	 * OptAnimation.toActivity, and "name", the label. "00B" yields edit and delete, "00C" one
	 * audit entry, "00A" convert-to-report plus cancel when allowed; any other subType yields an
	 * empty list.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> item = new HashMap<String, String>();
		if (subType.equals("00B")) {
			item = new HashMap<String, String>();
			item.put("type", "mPlanEdit");
			item.put("name", "编辑");
			list.add(item);
			item = new HashMap<String, String>();
			item.put("type", "mPlanDel");
			item.put("name", "删除");
			list.add(item);
		} else if (subType.equals("00C")) {
			item = new HashMap<String, String>();
			item.put("type", "mPlanExamine");
			// "审核" is shown when Cache.SID is a whole entry of the comma-joined PY_USER_ID,
			// otherwise "置为已阅".
			if (("," + mPyUserId + ",").indexOf("," + Cache.SID + ",") != -1) {
				item.put("name", "审核");
			} else {
				item.put("name", "置为已阅");
			}
			list.add(item);
		} else if (subType.equals("00A")) {
			item = new HashMap<String, String>();
			item.put("type", "mToReport");
			item.put("name", "转为汇报");
			list.add(item);
			// The null check covers a response where CANCLE_RIGHT is missing.
			if (mCancelRight != null && mCancelRight.equals("true")) {
				item = new HashMap<String, String>();
				item.put("type", "mPlanCancel");
				item.put("name", "撤销");
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 删除计划消息
	 */
	private void workplanDelData() {
		// Posted only from delListener, after the user confirms in the tip dialog.
		AsyncHttpclient.post("/resources/plan/delete",
				client.delPlanParams(detailId), new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						// Each request reassigns the shared progressDialog here and dismisses it
						// in the finally blocks of both callbacks.
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在删除,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A network failure only logs and shows a toast; the screen stays open so
						// the user can retry.
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："
									+ responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "获取数据失败!",Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							resInfo = getResult(responseString);
							// A success code of 0 means the delete worked; otherwise a non-blank
							// server message is shown in preference to the generic text.
							if (resInfo != null && resInfo.getSuccess() == 0) {
								// The caller only gets a result when it opened this screen for
								// one; the refresh broadcast below is sent either way.
								if (!bIfFromHome) {
									intent = new Intent();
									intent.putExtra("listType", "00A");
									intent.putExtra("subType", "00B");
									intent.putExtra("planType", planType);
									intent.putExtra("saveState", "00B");
									setResult(RESULT_OK, intent);
								}
								sendBroadcast(new Intent(
										"com.bribetor.nma.action.NOTIFY_REFRESH"));
								finish();
							} else if (resInfo != null
									&& StringHelper.isNotBlank(resInfo
											.getMsg())) {
								showToast(activity, resInfo.getMsg(),
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "计划删除失败!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "计划删除失败!",
									Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}

	/**
	 * 计划审核
	 */
	private void workPlanExamineData() {
		// Audits the plan by detailId; on success the screen closes, as it does after a delete.
		AsyncHttpclient.post("/resources/plan/audit", client.getExaminePlanViewParams(detailId),
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity, "", "正在审核,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								showToast(activity, "计划审核成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								// Unlike delete and cancel, the result is set here whether or not
								// bIfFromHome is true.
								intent = new Intent();
								intent.putExtra("listType", "00B");
								intent.putExtra("subType", "00C");
								intent.putExtra("planType", planType);
								intent.putExtra("saveState", "00C");
								setResult(RESULT_OK, intent);

								// Updates the unread count through the base class before
								// broadcasting the refresh.
								refreshUnread("1800", -1);
								sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
								finish();
							} else if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "计划审核失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "计划删除失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}

	private void workplanViewData() {
				// Fetches the plan details; inType is sent along with the id.
				AsyncHttpclient.post("/resources/plan/view", client.getPlanViewParams(detailId, inType),
						new TextHttpResponseHandler() {

							@Override
							public void onStart() {
								progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
												  String responseString, Throwable throwable) {
								try {
									LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
									showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
								} catch (Exception e) {
									LogUtils.e(e.getMessage());
								} finally {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								try {
									resInfo = getResult(responseString);
									if (resInfo != null && resInfo.getSuccess() == 0) {
										// updateViews reads resInfo, so it runs only after a
										// successful response has been stored there.
										updateViews();
									} else {
										if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
											showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
										} else {
											showToast(activity, "数据加载失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
										}
										// A server-side failure or a parse exception closes the
										// screen, while onFailure above leaves it open.
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
									showToast(activity, "数据加载失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									finish();
								} finally {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
								}
							}
						}, true);
	}

	/**
	 * 创建汇报
	 */
	private void createReportData() {
		// Asks the server to build a report from this plan; on success the user is told to look in
		// the report drafts, and this screen stays open.
		AsyncHttpclient.post("/resources/plan/create_report",client.createReportParams(detailId), new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在生成汇报,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："
									+ responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "获取数据失败!",Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								showToast(activity, "汇报创建成功,请在汇报草稿箱中查看!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else if (resInfo != null
									&& StringHelper.isNotBlank(resInfo.getMsg())) {
								showToast(activity, resInfo.getMsg(),Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "生成汇报失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "生成汇报失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

					}
				}, true);
	}

	/**
	 * 取消计划
	 */
	private void cancelPlanData() {
		// Cancels the plan; the menu only offers this for subType "00A" when CANCLE_RIGHT is
		// "true".
		AsyncHttpclient.post("/resources/plan/cancle",client.cancelPlanParams(detailId), new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity,
								"", "正在撤销,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："+ responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "获取数据失败!",Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								showToast(activity, "计划撤销成功！",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								if (!bIfFromHome) {
									intent = new Intent();
									// Returns the current list, sub, plan and save types
									// unchanged, so the caller reloads the same list it showed.
									intent.putExtra("listType", listType);
									intent.putExtra("subType", subType);
									intent.putExtra("planType", planType);
									intent.putExtra("saveState", saveState);
									setResult(RESULT_OK, intent);
								}
								sendBroadcast(new Intent(
										"com.bribetor.nma.action.NOTIFY_REFRESH"));
								finish();
							} else if (resInfo != null
									&& StringHelper.isNotBlank(resInfo
											.getMsg())) {
								showToast(activity, resInfo.getMsg(),Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, "计划撤销失败!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "计划撤销失败!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}

	/**
	 * 页面赋值
	 */
	private void updateViews() {
		// Fills every view from resInfo, which must hold the successful view response when this is
		// called.
		workplanTitle.setText(resInfo.getString("PLAN_TITLE"));
		createInfo.setText(resInfo.getString("CREATER_NAME") + "  "
				+ resInfo.getString("SUB_TIME"));
		mPyUserId = resInfo.getString("PY_USER_ID").toString();
		String url = "";
		// With no creator id the URL stays empty and the photo helper gets only the creator name.
		if (resInfo.getString("CREATER_USER_ID") != null) {
			url = ContactDbHelper.getImageUrl(resInfo.getString(
					"CREATER_USER_ID").toString());
		}
		LinearLayout userPhoto = (LinearLayout) findViewById(R.id.user_photo);
		UserPhotoDisplayHelper
				.getInstance()
				.setImageViewUI(
						activity,
						userPhoto,
						url,
						StringHelper.getName(resInfo.getString("CREATER_NAME")
								.toString())).displayImageUI();
		displayTime.setText(resInfo.getString("DISPLAY_TIME"));
		pyUser.setText(resInfo.getString("PY_USER"));
		copyUser.setText(resInfo.getString("COPY_USER"));
		// Only subType "00A" shows the audited and unaudited user rows; "00A" and "00C" both read
		// CANCLE_RIGHT here, before getData runs below.
		if (subType.equals("00A")) {
			mAuditedLL.setVisibility(View.VISIBLE);
			mUnAuditedLL.setVisibility(View.VISIBLE);
			mAuditedTV.setText(resInfo.getString("AUDITED_USER"));
			mUnAuditedTV.setText(resInfo.getString("UNAUDITED_USER"));
			mCancelRight = resInfo.getString("CANCLE_RIGHT");
		}
		if (subType.equals("00C")) {
			mCancelRight = resInfo.getString("CANCLE_RIGHT");
		}

		// For "00D" there is no menu and the right button is hidden; every other subType builds
		// the menu after mPyUserId and mCancelRight are set.
		if (!subType.equals("00D")) {
			initAnimation(new OptAnimation(), getData(), "mission");
		} else {
			commonTopOptRightBtn.setVisibility(View.GONE);
		}
		String content = resInfo.getString("PLAN_CONTENT");
		// Blank content hides the WebView instead of loading an empty page.
		if (StringHelper.isBlank(content)) {
			content_wv.setVisibility(View.GONE);
		} else {
			// The non-greedy patterns remove each anchor whose href starts with "../meeting" or
			// "../task", together with its link text, without joining two links into one match.
			content = content.replaceAll("<a href='../meeting.*?'>.*?</a>", "")
					.replaceAll("<a href='../task.*?'>.*?</a>", "");
			// Adds table border styles and a word-break paragraph, then prefixes relative "../../"
			// paths with getOaUrl() and "/"; for example "../../img/a.png" becomes getOaUrl() +
			// "/../../img/a.png". A null base URL leaves links that were not rewritten unresolved.
			content_wv.loadDataWithBaseURL(null, (new StringBuilder())
					.append("<style type=text/css> table{ border-collapse:collapse;}   th, td{   border: 2px solid ;} </style>")
					.append("<p style=\"word-break:break-all\">")
					.append(content.replaceAll("\\.\\./\\.\\./",
							getOaUrl() + "/\\.\\./\\.\\./")).append("</p>")
					.toString(), "text/html", "UTF-8", null);
		}
		// 计划中详细内容列表
		List<Map<String, String>> workplanDetail = resInfo.getList("PLAN_DETAIL_LIST");
		// A missing detail list is treated as empty, which shows the empty-state text.
		if (workplanDetail == null) {
			workplanDetail = new ArrayList<Map<String, String>>();
		}
		if (!workplanDetail.isEmpty()) {
			workplanViewState.setVisibility(View.GONE);
			detailList_ll.setVisibility(View.VISIBLE);
			// A header row inflated from the same layout labels the two columns before any data
			// row.
			LinearLayout newList = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.workplan_detail_list_item, null);
			TextView planDetail = (TextView) newList.findViewById(R.id.plan_detail);
			TextView plantTarget = (TextView) newList.findViewById(R.id.plan_target);
			planDetail.setText(Html.fromHtml("明细"));
			plantTarget.setText(Html.fromHtml("计划目标"));
			detailList_ll.addView(newList, LP_FW);
			for (int i = 0; i < workplanDetail.size(); i++) {
				// Always true here because the header row was added first, so every data row is
				// preceded by a separator view.
				if (detailList_ll.getChildCount() > 0) {
					View lineView = new View(this);
					lineView.setBackgroundColor(getResources().getColor(R.color.listviewseperate));
					// LP_FW_1_H is a shared params object, so its margins are reset to zero before
					// each use.
					LP_FW_1_H.setMargins(0, 0, 0, 0);
					detailList_ll.addView(lineView, LP_FW_1_H);
				}
				LinearLayout detailRow = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.workplan_detail_list_item, null);
				TextView detailTv = (TextView) detailRow.findViewById(R.id.plan_detail);
				TextView targetTv = (TextView) detailRow.findViewById(R.id.plan_target);
				// 标记，标记处理后的字符串
				String detail = workplanDetail.get(i).get("PLAN_DETAIL");
				// If parsing the HTML yields empty text, the raw string is shown instead.
				Spanned planDetailStr = Html.fromHtml(detail);
				if (planDetailStr != null && planDetailStr.length() > 0) {
					detailTv.setText(planDetailStr);
				} else {
					detailTv.setText(detail);
				}
				// 标记，标记处理后的字符串
				String target = workplanDetail.get(i).get("PLAN_TARGET");
				Spanned planTergetStr = Html.fromHtml(target);
				if (planTergetStr != null && planTergetStr.length() > 0) {
					targetTv.setText(planTergetStr);
				} else {
					targetTv.setText(target);
				}
				detailList_ll.addView(detailRow, LP_FW);
			}
		} else {
			workplanViewState.setVisibility(View.VISIBLE);
			detailList_ll.setVisibility(View.GONE);
		}

		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		List<Map<String, String>> fileList =  resInfo.getList("PLAN_FILE_LIST");
		// Attachments are shown only when the list is present and not empty; each map becomes one
		// FileInfo.
		if (fileList != null && fileList.size() > 0) {
			layoutFile.setVisibility(View.VISIBLE);
			for (int i = 0; i < fileList.size(); i++) {
				FileInfo fi = new FileInfo();
				fi.setFileId(fileList.get(i).get("PLAN_FILE_ID"));
				fi.setFileName(fileList.get(i).get("PLAN_FILE_TITLE"));
				fi.setFileType(fileList.get(i).get("PLAN_FILE_TYPE"));
				fi.setFileSize(fileList.get(i).get("PLAN_FILE_SIZE"));
				fi.setaUrl(fileList.get(i).get("PLAN_FILE_URL"));
				fileInfos.add(fi);
			}
		}
		// setFileRowView is skipped when there are no files, and layoutFile then keeps its layout
		// visibility.
		if (fileInfos.size() > 0) {
			setFileRowView(filesLayout, activity, fileInfos, 1);
		}
	}

	/**
	 * Confirm action of the delete dialog: it dismisses the dialog first and then posts the delete
	 * request.
	 */
	private View.OnClickListener delListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			workplanDelData();
		}
	};

	/**
	 * Handles taps on the menu built by getData; the key is the "type" value of the chosen entry.
	 */
	private class OptAnimation implements IOptAnimation {
		@Override
		public void toActivity(String key) {
			// Edit opens WorkplanAddActivity for a result handled in onActivityResult; delete only
			// opens a confirmation dialog, and the other keys post their requests directly.
			if (key.equals("mPlanEdit")) {
				// 编辑
				intent = new Intent(WorkplanViewActivity.this,
						WorkplanAddActivity.class);
				intent.putExtra("workplanId", detailId);
				intent.putExtra("planType", planType);
				startActivityForResult(intent, WORKPLAN_ADD);
			} else if (key.equals("mPlanExamine")) {
				//审批操作
				workPlanExamineData();
			} else if (key.equals("mPlanCancel")) {
				// 取消
				cancelPlanData();
			} else if (key.equals("mPlanDel")) {
				// 删除
				mTipDialog = new TipDialog(activity,
						0.8, 0.3, "确定要删除当前的计划吗？", null, null, delListener).getInstance();
			}else if(key.equals("mToReport")){
				//转为汇报
				createReportData();
			}
			// Runs after every key, including unknown ones, to close the menu with the button
			// animation and hide the cover layout.
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);
		}

		/**
		 * No action is taken when the menu disappears.
		 */
		@Override
		public void disApear(String key) {

		}
	}

	/**
	 * Handles only a successful return from the edit screen started with WORKPLAN_ADD; after it
	 * this screen always closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == WORKPLAN_ADD) {
			if (!bIfFromHome) {
				planType = intent.getStringExtra("planType").toString();
				saveState = intent.getStringExtra("saveState").toString();
				// A saved state of "00A" keeps subType "00A"; any other state maps to "00B".
				if (saveState.equals("00A")) {
					subType = "00A";
				} else {
					subType = "00B";
				}
				// The parameter named intent hides the field, so this.intent is the field, last
				// assigned when the edit screen was launched, and it now carries this screen's
				// result.
				this.intent.putExtra("listType", "00A");
				this.intent.putExtra("planType", planType);
				this.intent.putExtra("subType", subType);
				setResult(RESULT_OK, this.intent);
			}
			finish();
		}
	}

	private void back() {
		// Posted through handler, so the close runs after the current click event has finished.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// When this activity is the task root, MainActivity is started first, so finishing
				// leaves the main screen open instead of an empty task.
				if (isTaskRoot()) {
					intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
				} else {
					if(bIfFromHome){
						startActivity(new Intent(WorkplanViewActivity.this, MainActivity.class));
					}
				}
				finish();
			}
		});
	}

}
