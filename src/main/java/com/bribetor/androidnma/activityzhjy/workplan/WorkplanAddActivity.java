/*
 * Creates or edits a work plan: the screen collects a title, plan type, period, reviewers, copy
 * recipients, content, sub-plan entries and attachments, checks them, and posts them to
 * "/resources/plan/add". onCreate fills the type list and binds the widgets. It then either loads
 * an existing plan through planEditData, when a workplanId extra is present, or lays out the
 * period fields for the requested type through setTypeStringByplanType. Choosing people, editing
 * sub-plans and uploading files each open a child activity, and onActivityResult writes the
 * results into shared fields (checkerIds, sharerIds, subWorkplanList, fileList, objectId) that
 * saveWorkplan reads at submit time. Each sub-plan row stores its SubWorkplan and the ids of its
 * sibling views in view tags, and the edit and delete paths use those tags to find one another.
 */
package com.bribetor.androidnma.activityzhjy.workplan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bigkoo.pickerview.TimePopupWindow.OnTimeSelectListener;
import com.bigkoo.pickerview.TimePopupWindow.Type;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.WorkplanClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.SubWorkplan;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 新建或编辑工作计划
 */
public class WorkplanAddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.workplan_add);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.activity = this;
		// workplanId decides the mode: a non-blank id means edit mode and a server load, and
		// anything else means a new plan.
		workplanId = this.getIntent().getStringExtra("workplanId");
		// A missing or blank planType extra falls back to "0", so a new plan opens on the first
		// entry of typeList, the day plan.
		planType = this.getIntent().getStringExtra("planType") == null ? "0" : this.getIntent().getStringExtra(
				"planType");
		if (StringHelper.isBlank(planType)) {
			planType = "0";
		}
		// Both modes keep the "存草稿" text action on the right of the bar; only the title differs.
		if (null != workplanId && !workplanId.equals("")) {
			super.initCommonTopOptBar(new String[] { "编辑计划" }, "存草稿", true, false);
		} else {
			super.initCommonTopOptBar(new String[] { "新建计划" }, "存草稿", true, false);
		}
		// initData and init must run before planEditData or setTypeStringByplanType, because both
		// of those write into the views that init looks up.
		initData();
		init();

		if (StringHelper.isNotBlank(workplanId)) {
			planEditData();// 获取编辑计划信息
		} else {
			setTypeStringByplanType(planType);
		}

	}

	/**
	 * Builds the six type choices with ids "0" to "5", in the order the type popup shows them.
	 * clickListenerType reads the id at the clicked position, and setTypeStringByplanType branches
	 * on these same ids, so any new type needs an entry here and a branch there.
	 */
	private void initData() {
		Map<String, String> map0 = new HashMap<String, String>();
		map0.put("title", "日计划");
		map0.put("id", "0");
		typeList.add(map0);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("title", "周计划");
		map1.put("id", "1");
		typeList.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("title", "月计划");
		map2.put("id", "2");
		typeList.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("title", "季计划");
		map3.put("id", "3");
		typeList.add(map3);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("title", "年计划");
		map4.put("id", "4");
		typeList.add(map4);
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("title", "其他计划");
		map5.put("id", "5");
		typeList.add(map5);
	}

	/** 初始化新建或编辑work计划的视图控件 */
	private void init() {
		// One picker serves the day field and the start and end fields of the custom range. Every
		// open replaces its OnTimeSelectListener, so the chosen date goes to whichever field
		// opened it last.
		pwStartTime = new TimePopupWindow(this, Type.YEAR_MONTH_DAY);
		// UPLOAD_MENU_LIST is a static list shared across screens, and the contains check stops
		// the file entry from being appended again each time this screen opens.
		if (!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) {
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		}
		inflater = LayoutInflater.from(activity);
		workplanType = (EditText) findViewById(R.id.workplan_type);
		workplanDisplay = (TextView) findViewById(R.id.workplan_display_time);
		workplanDisplayInfo = (LinearLayout) findViewById(R.id.workplan_display_info);
		workplanTitle = (EditText) findViewById(R.id.workplan_title);
		pyUser = (EditText) findViewById(R.id.py_user);
		pyCopyUser = (EditText) findViewById(R.id.py_copy_user);
		workplanContent = (EditText) findViewById(R.id.workplan_content);
		workplanAddSub = (LinearLayout) findViewById(R.id.workplan_add_sub_whole_ll);

		workplanStartTime = (EditText) findViewById(R.id.workplan_start_time);
		starttimeImageButton = (ImageButton) findViewById(R.id.workplan_add_starttime_img);
		workplanEndTime = (EditText) findViewById(R.id.workplan_end_time);
		endtimeImageButton = (ImageButton) findViewById(R.id.workplan_add_endtime_img);
		other_type_ll = (LinearLayout) this.findViewById(R.id.other_type_ll);

		scrollView = (ScrollView) findViewById(R.id.workplan_add_scrollView);
		filesLayout = (LinearLayout) findViewById(R.id.workplan_file_list);
		WorkplanAddAttach = (TextView) findViewById(R.id.workplan_add_attach);

		messageCheckBox = (CheckBox) findViewById(R.id.workplan_add_send_message);
		// The checkbox state becomes the string flag "1" or "0" that savePlanData sends. The field
		// default is "1".
		messageCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isMessageSend = "1";
				} else {
					isMessageSend = "0";
				}
			}
		});
		smsCheckBox = (CheckBox) findViewById(R.id.workplan_sms);
		// The SMS flag follows the same "1"/"0" scheme; planEditData sets the box from the loaded
		// SMS_FLAG, which fires this listener when the state changes.
		smsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					smsSend = "1";
				} else {
					smsSend = "0";
				}
			}
		});
		// The title-bar back action goes through the same leave check as the hardware back key
		// (see onBackPressed).
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleWorkplan();
			}
		});
		// The right-hand text saves with state "00B". On success savePlanData shows the
		// draft-saved toast and skips the unread refresh.
		commonTopOptRightTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveWorkplan("00B");
			}
		});

		Button saveWorkplan = (Button) this.findViewById(R.id.report_add_save);
		saveWorkplan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bottom button submits with state "00A", the state that shows the
				// send-success toast and can refresh the unread count.
				saveWorkplan("00A");
			}
		});

		pyUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current comma-joined reviewer ids are handed to addUserToCacheByUserId
				// before the picker opens. The picker's answer returns under REQUEST_CHECKER.
				addUserToCacheByUserId(checkerIds);
				intent = new Intent(activity, ConDeptSelActivity.class);
				// The multi-unit flag is added when any menu entry has type "1800" and unit "1";
				// the loop stops at the first match.
				for (Map<String, String> m : Cache.MENU_LIST) {// 判断是否显示选择单位
					if (m.get("type").equals("1800") && m.get("unit").equals("1")) {
						intent.putExtra("bIfChooseMutiUnit", true);
						break;
					}
				}
				activity.startActivityForResult(intent, REQUEST_CHECKER);
			}
		});
		ImageButton pyUser_add = (ImageButton) this.findViewById(R.id.workplan_add_checker_img);
		pyUser_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pyUser.performClick();
			}
		});

		pyCopyUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the reviewer picker, but it uses the copy-recipient ids, and the
				// result returns under REQUEST_PYCOPY.
				addUserToCacheByUserId(sharerIds);
				intent = new Intent(activity, ConDeptSelActivity.class);
				for (Map<String, String> m : Cache.MENU_LIST) {
					if (m.get("type").equals("1800") && m.get("unit").equals("1")) {
						intent.putExtra("bIfChooseMutiUnit", true);
						break;
					}
				}
				activity.startActivityForResult(intent, REQUEST_PYCOPY);
			}
		});
		ImageButton pyCopyUser_add = (ImageButton) this.findViewById(R.id.workplan_add_copyer_img);
		pyCopyUser_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pyCopyUser.performClick();
			}
		});
		ImageView subAdd = (ImageView) this.findViewById(R.id.workplan_add_sub_add);
		subAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank SubWorkplan goes to the detail editor with llId -100 and bIfAdd true.
				// The result returns under REQUEST_SUB_PLAN_ADD and addSubWorkplanUI appends it as
				// a new row.
				SubWorkplan subPlan = new SubWorkplan();
				intent = new Intent(activity, WorkplanAddPlanDetailActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("subWorkplan", subPlan);
				bundle.putInt("llId", -100);
				bundle.putBoolean("bIfAdd", true);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, REQUEST_SUB_PLAN_ADD);
			}
		});
		WorkplanAddAttach.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup lists the shared upload menu, and clickListener turns the chosen entry
				// into an upload request.
				mPopupWindow = new PopupWindows(activity, WorkplanAddAttach, Constants.UPLOAD_MENU_LIST, clickListener);
			}
		});
		workplanType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type popup is built from typeList, and clickListenerType handles the choice.
				mPopupWindow = new PopupWindows(activity, workplanType, typeList, clickListenerType);
			}
		});
		ImageView workplanType_add = (ImageButton) this.findViewById(R.id.workplan_add_type_img);
		workplanType_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				workplanType.performClick();
			}
		});
		ImageView workplanDisplay_add = (ImageButton) this.findViewById(R.id.workplan_add_display_time_img);
		workplanDisplay_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The display field's own click handler is not set here. setTypeStringByplanType
				// installs it per type: a date picker for day plans, or a list popup for week to
				// year plans.
				workplanDisplay.performClick();
			}
		});

	}

	/** 根据选中的人员生成名称串和ID串 */
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Map of org id to the selected contacts of that org. It points at checkerPerSel or
		 * copyPerSel, depending on sign.
		 */
		Map<String, LinkedHashMap<String, Contact>> conMap;
		LinkedHashMap<String, Contact> map = null;
		StringBuffer ids;
		StringBuffer users;
		String names;
		String nameIds;
		/**
		 * Either "checker" or "pyCopy". It picks the map to read in doInBackground and the fields
		 * and text box to fill in onPostExecute.
		 */
		String sign;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Fresh buffers are made for every run; onActivityResult creates a new task for each
			// selection.
			ids = new StringBuffer();
			users = new StringBuffer();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Any other sign leaves conMap null, so isEmpty throws, the catch returns false,
				// and onPostExecute leaves every field unchanged.
				sign = params[0];
				if (sign.equals("checker")) {
					conMap = checkerPerSel;
				} else if (sign.equals("pyCopy")) {
					conMap = copyPerSel;
				}
				if (!conMap.isEmpty()) {
					// Contacts under Cache.ORG_ID add their raw dept id and plain name. Contacts
					// under any other org add "ACCOUNTUSER_" plus the dept id, and their name is
					// prefixed with that org's name in 【】. Example: own-org contact 12 "A" and
					// contact 34 "B" under org K give ids "12,ACCOUNTUSER_34" and names "A,【K's
					// name】B".
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : conMap.entrySet()) {
						for (Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
							String key = entry.getKey();
							if (key.equals(com.bribetor.util.Cache.ORG_ID)) {
								ids.append(entry2.getValue().getDeptId()).append(",");
								users.append(entry2.getValue().getDeptName()).append(",");
							} else {
								ids.append("ACCOUNTUSER_").append(entry2.getValue().getDeptId()).append(",");
								users.append("【" + getOrgNameByDeptId(key) + "】").append(entry2.getValue().getDeptName())
										.append(",");
							}
						}
					}
					names = users.toString();
					nameIds = ids.toString();
					// Each entry ends with a comma, and the text is cut at the last one to drop
					// it. If every inner map is empty the buffer has no comma, substring throws,
					// and the task returns false.
					names = names.substring(0, names.lastIndexOf(","));
					nameIds = nameIds.substring(0, nameIds.lastIndexOf(","));
				} else {
					names = "";
					nameIds = "";
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On false, the previous names, ids and field text stay as they were.
			if (result) {
				if (sign.equals("checker")) {
					checkerNames = names;
					checkerIds = nameIds;
					pyUser.setText(checkerNames);
				} else if (sign.equals("pyCopy")) {
					sharerNames = names;
					sharerIds = nameIds;
					pyCopyUser.setText(sharerNames);
				}
				map = null;
			}
		}
	}

	/** 点击取消按钮,判断当前页是否有内容 */
	private void cancleWorkplan() {
		// Compares the trimmed title and content, the reviewer and copy names, the sub-plan list
		// and isEdited to decide whether anything would be lost by leaving.
		String planTitle = workplanTitle.getText().toString().trim();
		String planContent = workplanContent.getText().toString().trim();
		List<SubWorkplan> list = subWorkplanList;
		// In edit mode the confirmation is always shown. leftClickListener dismisses it and
		// finishes the activity.
		if (null != workplanId && !workplanId.equals("")) {
			mTipDialog = new TipDialog(getApplicationContext(), 0.8d, 0.35d, "离开后您填写的数据将会丢弃,确定要离开吗?", null, null,
					leftClickListener).getInstance();
		} else if (!isEdited && planTitle.equals("") && planContent.equals("") && checkerNames.equals("")
				&& sharerNames.equals("") && list != null && (list == null || list.isEmpty())) {
			// A new plan with no typed title or content, no people, no sub-plans and no changed
			// period closes at once, without asking.
			finish();
		} else {
			mTipDialog = new TipDialog(getApplicationContext(), 0.8d, 0.35d, "离开后您填写的数据将会丢弃,确定要离开吗?", null, null,
					leftClickListener).getInstance();
		}
	}

	/** 校验输入并提交计划 */
	private void saveWorkplan(String saveState) {
		String planTitle = workplanTitle.getText().toString().trim();
		String planContent = workplanContent.getText().toString().trim();
		String displayTime = workplanDisplay.getText().toString().trim();
		String startTime = workplanStartTime.getText().toString().trim();
		String endTime = workplanEndTime.getText().toString().trim();
		List<SubWorkplan> list = subWorkplanList;
		String plan_target = "";
		String plan_detail = "";
		// The checks run in order (title, reviewers, content), and the first one that fails shows
		// its message and stops the save.
		if (planTitle.equals("")) {
			workplanTitle.requestFocus();
			showCrouton(createCrouton(activity, "请输入计划标题!", Style.ALERT, R.id.workplan_title_fl), 1000);
			return;
		}
		if (checkerNames.equals("")) {
			showToast(activity, "计划批阅人不能为空！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		if (planContent.equals("")) {
			workplanContent.requestFocus();
			showCrouton(createCrouton(activity, "请输入计划内容！", Style.ALERT, R.id.notice_publish_type_ed_fl2), 1000);
			return;
		}

		// When the custom-range row is hidden (types "0" to "4"), the period text decides start
		// and end. In dataList, the shown title is itself a key whose value holds start and end
		// separated by one space.
		if (other_type_ll.getVisibility() == View.GONE) {
			String DISPLAY_TIME_SAVE = "";
			if (dataList != null && !dataList.isEmpty()) {
				for (Map<String, String> m : dataList) {
					if (m.get(displayTime) != null) {
						DISPLAY_TIME_SAVE = m.get(displayTime);
						break;
					}
				}
				if (DISPLAY_TIME_SAVE != null && !DISPLAY_TIME_SAVE.equals("")) {
					// Splits at the first space. Example: a stored value "S E" gives startTime "S"
					// and endTime "E". When no entry matches, both keep the text of the hidden
					// start and end fields.
					startTime = DISPLAY_TIME_SAVE.substring(0, DISPLAY_TIME_SAVE.indexOf(" "));
					endTime = DISPLAY_TIME_SAVE.substring(DISPLAY_TIME_SAVE.indexOf(" ") + 1);
				}
			} else {
				// With dataList empty, which is its state for a day plan that follows no list
				// type, the single chosen date is used as both start and end.
				startTime = displayTime;
				endTime = displayTime;
			}
		} else {
			// Plain string comparison orders "yyyy-MM-dd" text the same way as the dates it holds,
			// because every part is fixed width and zero padded. The check is skipped when either
			// side is blank.
			if (!startTime.equals("") && !endTime.equals("") && startTime.compareTo(endTime) > 0) {
				showToast(activity, "开始时间不能大于结束时间！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				return;
			}
			// For custom ranges the display text sent to the server is built as start + "至" + end.
			displayTime = startTime + "至" + endTime;
		}

		boolean bIfRepeat = false;
		int i = 0;

		// Splits both comma-joined id lists and compares each pair exactly, stopping at the first
		// shared id. Example: checkers "12,ACCOUNTUSER_34" and copies "ACCOUNTUSER_34" count as a
		// repeat. The check is skipped when there are no copy recipients.
		if (StringHelper.isNotBlank(sharerIds)) {
			String[] checkerIdArray = checkerIds.split(",");
			for (String checkerId : checkerIdArray) {
				String[] sharerIdArray = sharerIds.split(",");
				for (String sharerId : sharerIdArray) {
					if (checkerId.equals(sharerId)) {
						bIfRepeat = true;
						break;
					}
				}
				if (bIfRepeat) {
					break;
				}
			}
		}
		if (bIfRepeat) {
			showToast(activity, "计划批阅人不能与抄送人重复！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		ObjectMapper om = new ObjectMapper();

		// Sub plans go out as two JSON string arrays built in list order. The same index i fills
		// both arrays, so entry k of each belongs to the same sub plan. plan_target holds the
		// details and plan_detail the targets; savePlanData passes them crossed, as PLAN_DETAIL and
		// PLAN_TARGET.
		if (list != null && !list.isEmpty()) {
			String[] detailArray = new String[list.size()];
			String[] targetArray = new String[list.size()];
			for (SubWorkplan s : list) {
				detailArray[i] = s.getWorkplanDetail();
				targetArray[i] = s.getWorkplanTarget();
				i++;
			}
			try {
				plan_target = om.writeValueAsString(detailArray);
				plan_detail = om.writeValueAsString(targetArray);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
				plan_detail = "";
			} catch (JsonMappingException e) {
				e.printStackTrace();
				plan_detail = "";
			} catch (IOException e) {
				e.printStackTrace();
				plan_detail = "";
			}
		} else {
			plan_target = "";
			plan_detail = "";
		}
		// The remaining request values (ids, names, objectId, smsSend, isMessageSend, planType,
		// workplanId) are read straight from fields inside savePlanData.
		savePlanData(saveState, planTitle, planContent, displayTime, startTime, endTime, plan_target, plan_detail);
	}

	private void savePlanData(final String saveState, String planTitle, String planContent, String displayTime,
			String startTime, String endTime, String plan_target, String plan_detail) {
		// workplanId goes into the params too, so the same add endpoint receives both new and
		// edited plans. The progress dialog opened in onStart is dismissed in the finally block of
		// both callbacks.
		AsyncHttpclient.post("/resources/plan/add", client.addPlanParams(workplanId, planTitle, planType, saveState, displayTime,
				startTime, endTime, checkerIds, checkerNames, sharerIds, sharerNames, planContent, plan_target,
				plan_detail, objectId, smsSend, isMessageSend), new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(activity, "", "正在保存数据,请稍候...", true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					if (null != progressDialog)
						progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					// A success code of 0 counts as saved. Any other response falls through to the
					// message cascade below.
					if (resInfo != null && resInfo.getSuccess() == 0) {
						if (saveState.equals("00A")) {
							showToast(activity, "发送计划成功!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
							// This matches a whole entry of the comma-joined reviewer ids. When the
							// current user is among the reviewers, the unread count for module
							// "1800" is refreshed.
							if (("," + checkerIds + ",").contains("," + Cache.SID + ",")) {
								refreshUnread("1800", 1);
							}
						} else {
							showToast(activity, "暂存计划成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						}
						// The caller gets the plan type and save state back, and the broadcast
						// asks any listening lists to refresh before this screen closes.
						intent = new Intent();
						intent.putExtra("listType", "00A");
						intent.putExtra("planType", planType);
						intent.putExtra("saveState", saveState);

						setResult(RESULT_OK, intent);
						sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
						finish();
					} else if (StringHelper.isNotBlank(msg)) {
						showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					} else if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					} else {
						showToast(activity, "提交失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(activity, "计划删除失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				} finally {
					if (null != progressDialog)
						progressDialog.dismiss();
				}
			}
		}, true);
	}

	/** 针对编辑状态获取计划信息 */
	private void planEditData() {
		// Loads the stored plan with view type "00A". Its success callback fills every field, then
		// the sub-plan rows, flags and attachments.
		AsyncHttpclient.post("/resources/plan/view", client.getPlanViewParams(workplanId, "00A"), new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					if (null != progressDialog)
						progressDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						// Ids and names are stored before any other step, so saveWorkplan can
						// validate an unchanged edit and InitSelPerson's output can later replace
						// them.
						checkerIds = resInfo.getString("PY_USER_ID").toString();
						checkerNames = resInfo.getString("PY_USER").toString();
						sharerIds = resInfo.getString("COPY_USER_ID").toString();
						sharerNames = resInfo.getString("COPY_USER").toString();

						planType = resInfo.getString("PLAN_TYPE");
						workplanDisplay.setText(resInfo.getString("DISPLAY_TIME"));
						workplanDisplay_val = resInfo.getString("DISPLAY_TIME");
						workplanTitle.setText(resInfo.getString("PLAN_TITLE"));
						workplanStartTime.setText(resInfo.getString("START_TIME"));
						workplanEndTime.setText(resInfo.getString("END_TIME"));
						objectId = resInfo.getString("OBJECT_ID");
						workplanContent.setText(StringHelper.dealHtml(resInfo.getString("PLAN_CONTENT")));

						// The texts are filled first and resInfo now holds this PLAN_TYPE, so
						// setTypeStringByplanType keeps the loaded period values instead of
						// putting in defaults.
						setTypeStringByplanType(planType);

						String payUser = resInfo.getString("PY_USER");
						pyUser.setText(payUser);

						String copyUser = resInfo.getString("COPY_USER");
						pyCopyUser.setText(copyUser);

						List<Map<String, String>> list = resInfo.getList("PLAN_DETAIL_LIST");
						SubWorkplan subPlan;
						// The counter is incremented before use, so the first loaded sub-plan gets
						// id "34233", the next "34234", and so on.
						int id = 34232;
						for (Map<String, String> m : list) {
							subPlan = new SubWorkplan();
							subPlan.setWorkplanDetail(m.get("PLAN_DETAIL"));
							subPlan.setWorkplanTarget(m.get("PLAN_TARGET"));
							// A loaded sub-plan counts as complete only when both its detail and
							// its target are non-blank; the edit path's row text uses this flag.
							if (StringHelper.isNotBlank(m.get("PLAN_DETAIL"))
									&& StringHelper.isNotBlank(m.get("PLAN_TARGET"))) {
								subPlan.setbIfProperty(true);
							} else {
								subPlan.setbIfProperty(false);
							}
							id++;
							subPlan.setId(id + "");
							// addSubWorkplanUI also appends the plan to subWorkplanList, so loaded
							// rows go into the next save.
							addSubWorkplanUI(subPlan);
						}

						// Only "1" ticks the SMS box, while for messages only "0" clears the box.
						// A state change fires the listeners, which turn the flag back into "1" or
						// "0".
						smsSend = resInfo.getString("SMS_FLAG");
						if (smsSend.equals("1")) {
							smsCheckBox.setChecked(true);
						} else {
							smsCheckBox.setChecked(false);
						}

						isMessageSend = resInfo.getString("MSG_FLAG");
						if (isMessageSend.equals("0")) {
							messageCheckBox.setChecked(false);
						} else {
							messageCheckBox.setChecked(true);
						}

						// Each attachment is added to fileList and drawn by loadAttach, so
						// removeAttach can later take it off both.
						List<Map<String, String>> attachList = resInfo.getList("PLAN_FILE_LIST");
						FileInfo fileInfo = null;
						if (attachList != null && attachList.size() > 0) {
							for (int i = 0; i < attachList.size(); i++) {
								fileInfo = new FileInfo();
								fileInfo.setFileId(attachList.get(i).get("PLAN_FILE_ID"));
								fileInfo.setFileName(attachList.get(i).get("PLAN_FILE_TITLE"));
								fileInfo.setFileType(attachList.get(i).get("PLAN_FILE_TYPE"));
								fileInfo.setFileSize(attachList.get(i).get("PLAN_FILE_SIZE"));
								fileList.add(fileInfo);
								loadAttach(fileInfo);
							}
						}
					} else if (msg != null && !msg.equals("")) {
						showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					} else {
						showToast(activity, "获取计划信息失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(activity, "计划删除失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				} finally {
					if (null != progressDialog)
						progressDialog.dismiss();
				}
			}
		}, true);
	}

	/** 根据计划类型判断是否显示相应的内容 */
	public void setTypeStringByplanType(String planType) {
		// Every call first resets to the single period row and hides the custom range; only type
		// "5" swaps them back.
		workplanDisplayInfo.setVisibility(View.VISIBLE);
		other_type_ll.setVisibility(View.GONE);
		String displayTime = workplanDisplay.getText().toString().trim();
		String startTime = workplanStartTime.getText().toString().trim();
		String endTime = workplanEndTime.getText().toString().trim();
		// The loaded values fill empty fields only while the type shown is the one loaded from the
		// server. After a switch to a different type, only the current text or the defaults below
		// apply.
		if (resInfo != null && resInfo.getString("PLAN_TYPE").equals(planType)) {
			if ("5".equals(planType)) {
				startTime = startTime.equals("") ? resInfo.getString("START_TIME") : startTime;
				endTime = endTime.equals("") ? resInfo.getString("END_TIME") : endTime;
			} else {
				displayTime = displayTime.equals("") ? resInfo.getString("DISPLAY_TIME") : displayTime;
			}
		}

		if (planType.equals("0")) {
			workplanType.setText("日计划");
			// A blank day field defaults to the current date.
			displayTime = displayTime.equals("") ? TimeHelper.getCurrentDate() : displayTime;
			workplanDisplay.setText(displayTime);
			workplanDisplay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker opens on the date in the field, parsed as "yyyy-MM-dd", or on the
					// current time when the field is blank.
					Calendar calendar = Calendar.getInstance();
					if (StringHelper.isNotBlank(workplanDisplay.getText().toString())) {
						calendar.setTime(TimeHelper.convertDateTime("yyyy-MM-dd", workplanDisplay.getText()
								.toString()));
					}
					Date Time = (!TextUtils.isEmpty(calendar.getTime().toString())) ? (calendar.getTime()) : new Date();
					pwStartTime.showAtLocation(workplanDisplay, Gravity.BOTTOM, 0, 0, Time);
					pwStartTime.setOnTimeSelectListener(new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							// The chosen date is written back with df, the same "yyyy-MM-dd"
							// pattern that saveWorkplan compares as text.
							workplanDisplay.setText(df.format(date));
							isEdited = true;
						}
					});

				}
			});
		} else if (planType.equals("1")) {
			workplanType.setText("周计划");
			// dataList is replaced with the week options. When the field is blank, the first
			// option becomes the default and is removed, so the popup lists only the remaining
			// entries.
			dataList = client.getWeek();
			if (displayTime.equals("")) {
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			workplanDisplay.setText(displayTime);
			workplanDisplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup shows the current dataList, and displayListener reads the same
					// list by position.
					mPopupWindow = new PopupWindows(activity, workplanDisplay, dataList, displayListener);
				}
			});
		} else if (planType.equals("2")) {
			workplanType.setText("月计划");
			// Same default-and-remove rule as the week branch, over the month options.
			dataList = client.getMonth();
			if (displayTime.equals("")) {
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			workplanDisplay.setText(displayTime);
			workplanDisplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, workplanDisplay, dataList, displayListener);
				}
			});
		} else if (planType.equals("3")) {
			workplanType.setText("季计划");
			// Same rule over the quarter options.
			dataList = client.getQuarter();
			if (displayTime.equals("")) {
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			workplanDisplay.setText(displayTime);
			workplanDisplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, workplanDisplay, dataList, displayListener);
				}
			});
		} else if (planType.equals("4")) {
			workplanType.setText("年计划");
			// Same rule over the year options.
			dataList = client.getYear();
			if (displayTime.equals("")) {
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			workplanDisplay.setText(displayTime);
			workplanDisplay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, workplanDisplay, dataList, displayListener);
				}
			});
		} else if (planType.equals("5")) {
			workplanType.setText("其他计划");
			// The custom type hides the period row and shows the start and end fields.
			// saveWorkplan checks this visibility to choose how to derive the dates.
			workplanDisplayInfo.setVisibility(View.GONE);
			other_type_ll.setVisibility(View.VISIBLE);
			// A blank start becomes the current date. In edit mode a non-blank start is reset to
			// the loaded START_TIME; resInfo is set by then, because planEditData calls this
			// method after it fills resInfo.
			if (startTime.equals("")) {
				workplanStartTime.setText(TimeHelper.getCurrentDate());
			} else if (StringHelper.isNotBlank(workplanId)) {
				workplanStartTime.setText(resInfo.getString("START_TIME"));
			}
			// The end field follows the same rule, with END_TIME.
			if (endTime.equals("")) {
				workplanEndTime.setText(TimeHelper.getCurrentDate());
			} else if (StringHelper.isNotBlank(workplanId)) {
				workplanEndTime.setText(resInfo.getString("END_TIME"));
			}
			workplanStartTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					// The picker opens on the date in the start field, parsed as "yyyy-MM-dd".
					calendar.setTime(TimeHelper.convertDateTime("yyyy-MM-dd",
							workplanStartTime.getText().toString()));
					Date Time = (!TextUtils.isEmpty(calendar.getTime().toString())) ? (calendar.getTime()) : new Date();
					pwStartTime.showAtLocation(workplanDisplay, Gravity.BOTTOM, 0, 0, Time);
					pwStartTime.setOnTimeSelectListener(new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							workplanStartTime.setText(df.format(date));
							isEdited = true;
						}
					});
				}
			});
			starttimeImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					workplanStartTime.performClick();
				}
			});
			workplanEndTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar calendar = Calendar.getInstance();
					// The end picker works like the start picker but reads and writes the end
					// field.
					calendar
							.setTime(TimeHelper.convertDateTime("yyyy-MM-dd", workplanEndTime.getText().toString()));
					Date Time = (!TextUtils.isEmpty(calendar.getTime().toString())) ? (calendar.getTime()) : new Date();
					pwStartTime.showAtLocation(workplanDisplay, Gravity.BOTTOM, 0, 0, Time);
					pwStartTime.setOnTimeSelectListener(new OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							workplanEndTime.setText(df.format(date));
							isEdited = true;
						}
					});
				}
			});
			endtimeImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					workplanEndTime.performClick();
				}
			});
		}
	}

	/** 添加子项视图 */
	private void addSubWorkplanUI(SubWorkplan subPlan) {
		// Each call inflates one row into workplanAddSub and registers its plan in
		// subWorkplanList.
		View view = inflater.inflate(R.layout.workplan_add_detail_title, null);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.workplan_add_sub_plan_ll);
		TextView tv = (TextView) view.findViewById(R.id.workplan_add_detail_title_txt);
		tv.setText("点击编辑计划明细信息");
		// An incomplete plan gets a second line. From its "(" to the end, that line is dark red at
		// an absolute size of 20.
		if (!WorkplanAddPlanDetailActivity.isFull(subPlan)) {
			tv.append("\n");
			tv.append("(该计划明细未填写完整)");
			String htmlString = tv.getText().toString();
			int startIndex = htmlString.indexOf("(");
			int endIndex = htmlString.length();
			SpannableStringBuilder builder = new SpannableStringBuilder(htmlString);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.darkred));
			builder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
			builder.setSpan(sizeSpan, htmlString.indexOf("("), htmlString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
		}
		// Post-increment: the title takes the counter's old value plus 69758, and the icon and
		// container below use the new value. Example: counter 0 gives title id 69758, icon id
		// 77759 and container id 1, and the counter is left at 1.
		tv.setId(subWorkplanId++ + 69758);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plan is removed before the editor opens, and onActivityResult adds it back
				// on OK or on cancel. Each edit therefore moves the entry to the end of
				// subWorkplanList, which sets the order of the submitted arrays.
				SubWorkplan subWorkplan = (SubWorkplan) v.getTag(R.id.KEY_SUB_PLAN_DOMAIN);
				subWorkplanList.remove(subWorkplan);// 首先删除plan
				intent = new Intent(activity, WorkplanAddPlanDetailActivity.class);
				bundle = new Bundle();
				bundle.putSerializable("subWorkplan", subWorkplan);
				// KEY_SUB_PLAN_POS holds the container's id. The editor returns it as llId, and
				// onActivityResult uses it to find this row.
				bundle.putInt("llId", Integer.parseInt((v.getTag(R.id.KEY_SUB_PLAN_POS)).toString()));
				bundle.putBoolean("bIfAdd", false);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, REQUEST_SUB_PLAN_EDIT);
			}
		});
		ImageView iv = (ImageView) view.findViewById(R.id.workplan_add_detail_title_img);
		iv.setId(subWorkplanId + 77758);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// On confirmation the plan leaves the list and the whole inflated row leaves the
				// layout, both found through the icon's tags.
				mTipDialog = new TipDialog(getApplicationContext(), 0.8d, 0.35d, "您确认要删除该计划明细吗?", null, null,
						new OnClickListener() {
							@Override
							public void onClick(View dialogView) {
								if (mTipDialog != null)
									mTipDialog.dismiss();
								subWorkplanList.remove((SubWorkplan) v.getTag(R.id.KEY_SUB_PLAN_DOMAIN));
								workplanAddSub.removeView((View) v.getTag(R.id.KEY_SUB_PLAN_VIEW));
							}
						}).getInstance();
			}
		});
		// The tags tie the row together: the title holds the plan, the icon id and the container
		// id; the container holds the title id and the plan; the icon holds the plan and the full
		// row view.
		tv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
		tv.setTag(R.id.KEY_SUB_PLAN_IMAGEVIEW_ID, subWorkplanId + 77758);
		tv.setTag(R.id.KEY_SUB_PLAN_POS, subWorkplanId);
		ll.setTag(R.id.KEY_SUB_PLAN_TITLE_ID, tv.getId());
		ll.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
		ll.setId(subWorkplanId);
		view.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
		view.setTag(R.id.KEY_SUB_PLAN_TITLE_ID, tv.getId());
		iv.setTag(R.id.KEY_SUB_PLAN_VIEW, view);
		iv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
		workplanAddSub.addView(view);
		subWorkplanList.add(subPlan);
	}

	private void loadAttach(FileInfo fileInfo) {
		try {
			// A divider goes in before every file except the first. Each added child takes the
			// next pos value as its tag.
			if (filesLayout.getChildCount() > 0) {
				// 如果已经添加有附件,则加入分隔线
				View v = new View(WorkplanAddActivity.this);
				LP_FW_1_H.setMargins(0, 5, 0, 5);
				v.setTag(pos++ + "");
				filesLayout.addView(v, LP_FW_1_H);
			}
			LayoutInflater layoutI = LayoutInflater.from(activity);
			LinearLayout layout = (LinearLayout) layoutI.inflate(R.layout.list_item_file_edit, null);
			ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
			// A file name with no "." is given an empty extension for its icon.
			iv_icon.setBackgroundResource(AndroidHelper.getTypePic(fileInfo.getFileName().lastIndexOf(".") >= 0 ? fileInfo
					.getFileName().substring(fileInfo.getFileName().lastIndexOf(".")) : ""));
			TextView iv_title = (TextView) layout.findViewById(R.id.tv_title);
			ImageView iv_delete = (ImageView) layout.findViewById(R.id.iv_delete);
			// Shows the file name followed by the size in brackets, in blue.
			iv_title.setText(Html
					.fromHtml(fileInfo.getFileName() + " <font color='#245ebe'>("
							+ fileInfo.getFileSize() + ")</span>"));
			// The FileInfo on the delete icon is what confirmDelete reads, and the icon's parent
			// is the row that removeAttach takes out.
			iv_delete.setTag(fileInfo);
			iv_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDelete(v);
						}
					});
			layout.setTag(pos++ + "");
			filesLayout.addView(layout, LP_FW);
			filesLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);

			// Scrolls toward the new row's on-screen position so the added file is in view.
			int[] location = new int[2];
			layout.getLocationOnScreen(location);
			scrollView.scrollTo(location[0], location[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 删除文件的网络请求 */
	private void deleteAttach(String fileId, final FileInfo fileInfo, final View view) {
		FileClient fileClient = new FileClient();
		try {
			// Asks the attachment service to delete the file. The local row and list entry change
			// only after a success response.
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS, fileClient.deleteFileParams(fileId, "1"),
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								// Anything before the first `{"` is dropped before parsing. With
								// no such text, substring throws and the catch shows the failure
								// toast.
								String jsonStr = responseString.substring(responseString.indexOf("{\""));
								resInfo = getResult(jsonStr);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									removeAttach(fileInfo, view);
									showToast(activity, "删除附件成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								} else {
									showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Runs on the confirmation dialog's button and carries the file and its delete icon through to
	 * deleteAttach.
	 */
	private class DelClickListener implements OnClickListener {
		private FileInfo fileInfo;
		private View view;

		public DelClickListener(FileInfo fileInfo, View view) {
			this.fileInfo = fileInfo;
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (mTipDialog != null)
				mTipDialog.dismiss();
			deleteAttach(fileInfo.getFileId(), fileInfo, this.view);
		}
	}

	private void confirmDelete(final View view) {
		// The icon's tag holds the FileInfo set in loadAttach. The dialog text shows the file name
		// in lower case.
		FileInfo fileInfo = (FileInfo) view.getTag();
		mTipDialog = new TipDialog(getApplicationContext(), 0.8d, 0.35d, "您确定要删除该文件(" + fileInfo.getFileName().toLowerCase()
				+ ")吗?", null, null, new DelClickListener(fileInfo, view)).getInstance();
	}

	private void removeAttach(FileInfo fileInfo, View view) {
		try {
			// A divider is removed only when more than one child exists; a single file row has
			// none.
			if (filesLayout.getChildCount() > 1) {
				// The parent is the file row. Its child index minus one is the divider before it.
				// The first file (index 0) has no divider before it, so child 1, the divider after
				// it, is removed instead.
				int tag = filesLayout.indexOfChild((View) view.getParent());
				filesLayout.removeView(filesLayout.getChildAt(tag > 0 ? tag - 1 : 1));
				pos--;
			}
			// When the last file is removed, objectId is cleared and the attachment area is
			// hidden, so the next upload starts without an object id.
			if (fileList != null && fileList.size() > 0) {
				fileList.remove(fileInfo);
			}
			if (fileList != null && fileList.size() == 0) {
				objectId = "";
				filesLayout.setVisibility(View.GONE);
				findViewById(R.id.attach_ll).setVisibility(View.GONE);
			}
			// The file row is removed after its divider, and pos goes down once for each removed
			// child.
			filesLayout.removeView((View) view.getParent());
			pos--;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		cancleWorkplan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SUB_PLAN_ADD: {// 子计划回调
					// An added sub-plan comes back from the detail editor and becomes a new row.
					SubWorkplan subPlan = (SubWorkplan) data.getExtras().get("subWorkplan");
					addSubWorkplanUI(subPlan);
				}
					break;
				case REQUEST_SUB_PLAN_EDIT: {// 子计划回调
					// The edited plan goes back into the list; row click removed it before the
					// editor opened. The row is then found through the tags: llId gives the
					// container, the container gives the title id, and the title gives the icon
					// id. Each of them gets the new plan.
					SubWorkplan subPlan = (SubWorkplan) data.getExtras().get("subWorkplan");
					subWorkplanList.add(subPlan);
					int llId = data.getExtras().getInt("llId");
					LinearLayout ll = (LinearLayout) workplanAddSub.findViewById(llId);
					ll.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
					TextView tv = (TextView) workplanAddSub.findViewById(Integer.parseInt(ll.getTag(
							R.id.KEY_SUB_PLAN_TITLE_ID).toString()));
					tv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
					ImageView iv = (ImageView) workplanAddSub.findViewById(Integer.parseInt(tv
							.getTag(R.id.KEY_SUB_PLAN_IMAGEVIEW_ID).toString()));
					iv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
					// The row text is rebuilt from bIfProperty of the returned plan, with the same
					// red second line as addSubWorkplanUI.
					tv.setText("点击编辑计划明细信息");
					if (!subPlan.getbIfProperty()) {
						tv.append("\n");
						tv.append("(该计划明细未填写完整)");
						String htmlString = tv.getText().toString();
						int startIndex = htmlString.indexOf("(");
						int endIndex = htmlString.length();
						SpannableStringBuilder builder = new SpannableStringBuilder(htmlString);
						ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.darkred));
						builder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
						builder.setSpan(sizeSpan, htmlString.indexOf("("), htmlString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv.setText(builder);
					}
					// The dialog text below uses the part of this title from "(" onward, so only
					// incomplete rows name that state in the question.
					final String title = tv.getText().toString().trim();
					// Replaces the delete handler that addSubWorkplanUI set with an AlertDialog
					// version that removes the plan and the row through the icon's tags.
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
							final AlertDialog dialog = new AlertDialog(activity);
							dialog.setTitle("提示")
									.setMsg(
											"您确认要删除该计划明细"
													+ (title.contains("(") ? title.substring(title.indexOf("(")) : "")
													+ "吗?")
									.setLeftBtnText("删除")
									.setRightBtnText("取消")
									.isCancelable(true)
									.isCancelableOnTouchOutside(true)
									.setLeftBtnListener(new OnClickListener() {
										@Override
										public void onClick(View btnView) {
											try {
												subWorkplanList.remove((SubWorkplan) v
														.getTag(R.id.KEY_SUB_PLAN_DOMAIN));
												workplanAddSub.removeView((View) v
														.getTag(R.id.KEY_SUB_PLAN_VIEW));
												dialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).setRightBtnListener(new OnClickListener() {
										@Override
										public void onClick(View btnView) {
											dialog.dismiss();
										}
									});
						}
					});
				}
					break;
				case REQUEST_CHECKER: {// 批阅人回调
					// Each selected unit is passed, with its org key and dept code, to
					// getUserIdAndNameByDeptId before the selections are copied.
					if (!Cache.conUnitSel.isEmpty()) {// 将选中的部门id获取
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
							String key = entry.getKey();
							for (Entry<String, Contact> entry1 : entry.getValue().entrySet()) {
								getUserIdAndNameByDeptId(key, entry1.getValue().getDeptCode());
							}
						}
					}
					// Cache holds the picker's shared selections. They are copied into this role's
					// maps, and InitSelPerson then reads checkerPerSel on a background thread.
					copyMapData(Cache.conUnitSel, checkerUnitSel, true);
					copyMapData(Cache.conPersonSel, checkerPerSel, true);
					new InitSelPerson().execute("checker");
				}
					break;
				case REQUEST_PYCOPY: {
					if (!Cache.conUnitSel.isEmpty()) { // 将选中的部门id获取
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
							String key = entry.getKey();
							for (Entry<String, Contact> entry1 : entry.getValue().entrySet()) {
								getUserIdAndNameByDeptId(key, entry1.getValue().getDeptCode());
							}
						}
					}
					// Same as the reviewer case, but into the copy-recipient maps and run with
					// "pyCopy".
					copyMapData(Cache.conUnitSel, copyUnitSel, true);
					copyMapData(Cache.conPersonSel, copyPerSel, true);
					new InitSelPerson().execute("pyCopy");
				}
					break;
				case REQUEST_CODE_FILE:
					filesLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);
					// The upload screen returns the object id that groups attachments.
					// clickListener passes it back on later uploads, and savePlanData sends it.
					objectId = data.getStringExtra("objectId");
					FileInfo fileInfo = (FileInfo) data.getSerializableExtra("fileInfo");
					fileList.add(fileInfo);
					loadAttach(fileInfo);
					break;
				default:
					break;
			}
		} else if (resultCode == RESULT_CANCELED && requestCode == REQUEST_SUB_PLAN_EDIT && data != null
				&& !data.getExtras().getBoolean("bIfAdd")) {
			// A cancelled edit of an existing row still returns the plan. Putting it back and
			// refreshing the tags keeps the row that the click handler had removed from the list,
			// while a cancelled add is ignored.
			SubWorkplan subPlan = (SubWorkplan) data.getExtras().get("subWorkplan");
			subWorkplanList.add(subPlan);
			int llId = data.getExtras().getInt("llId");
			LinearLayout ll = (LinearLayout) workplanAddSub.findViewById(llId);
			ll.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
			TextView tv = (TextView) workplanAddSub.findViewById(Integer.parseInt(ll.getTag(
					R.id.KEY_SUB_PLAN_TITLE_ID).toString()));
			tv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
			ImageView iv = (ImageView) workplanAddSub.findViewById(Integer.parseInt(tv
					.getTag(R.id.KEY_SUB_PLAN_IMAGEVIEW_ID).toString()));
			iv.setTag(R.id.KEY_SUB_PLAN_DOMAIN, subPlan);
		}
	}

	// 附件列表
	private LinearLayout filesLayout;
	// 文件附件
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	// 结束时间
	private EditText workplanEndTime;
	// 开始时间
	private EditText workplanStartTime;
	// work显示时间
	private TextView workplanDisplay;
	private LinearLayout workplanDisplayInfo;
	private String workplanDisplay_val;
	// work类型
	private EditText workplanType;
	// work主题
	private EditText workplanTitle;
	// 计划批阅人
	private EditText pyUser;
	// 计划抄阅人
	private EditText pyCopyUser;
	// 计划内容
	private EditText workplanContent;
	// 附件
	private TextView WorkplanAddAttach;
	// 计划明细布局
	private LinearLayout workplanAddSub;
	private LinearLayout other_type_ll;

	/** 批阅人 */
	private Map<String, LinkedHashMap<String, Contact>> checkerUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/**
	 * Org id mapped to the contacts chosen as reviewers. InitSelPerson turns this map into
	 * checkerNames and checkerIds.
	 */
	private Map<String, LinkedHashMap<String, Contact>> checkerPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/**
	 * Comma-joined reviewer names and ids. The save checks that names are non-blank and that the
	 * ids do not overlap with the copy ids.
	 */
	private String checkerNames = "";
	private String checkerIds = "";

	/** 抄阅人 */
	private Map<String, LinkedHashMap<String, Contact>> copyUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private Map<String, LinkedHashMap<String, Contact>> copyPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	private String sharerNames = "";
	private String sharerIds = "";
	/**
	 * Counter behind the row ids in addSubWorkplanUI. It only grows, so the ids of a removed row
	 * are not reused.
	 */
	private int subWorkplanId = 0;

	/** 子表计划list,到提交时再转换成json */
	private List<SubWorkplan> subWorkplanList = new ArrayList<SubWorkplan>();
	/**
	 * Request codes for child activities; onActivityResult dispatches on them, so each must stay
	 * distinct.
	 */
	private final int REQUEST_SUB_PLAN_EDIT = 6341;
	private final int REQUEST_CHECKER = 9329;
	private final int REQUEST_SUB_PLAN_ADD = 5431;
	private final int REQUEST_PYCOPY = 5423;
	private WorkplanClient client = new WorkplanClient();
	private LayoutInflater inflater;

	/**
	 * Period options for the current list type, each with a "title" and a key equal to that title
	 * whose value holds start and end. It is replaced on every type switch to week through year.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private String objectId = "";
	private final int REQUEST_CODE_FILE = 11111;
	/**
	 * Tag counter for children of the attachment list. It rises for each row or divider added and
	 * falls for each one removed.
	 */
	private int pos = 0;
	private ImageButton starttimeImageButton;
	private CheckBox messageCheckBox;
	private CheckBox smsCheckBox;
	private ScrollView scrollView;
	private ImageButton endtimeImageButton;
	private TimePopupWindow pwStartTime;
	private String workplanId = "";
	/**
	 * The same pattern that TimeHelper.convertDateTime uses when the pickers parse the fields, so
	 * text written here can be read back.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private String planType;// 计划类型
	private String smsSend = "1";// 短信是否发送
	private String isMessageSend = "1";// 计划是否發送站内信

	/** 类型集合 */
	public List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
	/**
	 * Set by any picker, type change or period choice. It makes cancleWorkplan ask before closing
	 * a new plan whose text fields are still empty.
	 */
	private boolean isEdited = false;// 计划显示时间是否已编辑（true：是，false：否）

	/** 离开时的点击事件 */
	private OnClickListener leftClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null)
				mTipDialog.dismiss();
			finish();
		}
	};

	/** 监听 */
	private OnItemClickListener clickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Maps the chosen menu id to the upload mode: photo 1, photo wall 2, local file 3, and
			// 0 for any other entry.
			int operType = 0;
			String type = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			if (type.equals("ACTION_TAKE_PHOTO")) {
				operType = 1;
			} else if (type.equals("ACTION_PHOTO_WALL")) {
				operType = 2;
			} else if (type.equals("ACTION_LOCAL_FILE")) {
				operType = 3;
			}
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			intent = new Intent(activity, FileUploadActivity.class);
			intent.putExtra("operType", operType);
			intent.putExtra("objectId", objectId);
			// Tags the upload with module "1800", the same code used for the menu check and the
			// unread refresh.
			intent.putExtra("appCode", "1800");
			intent.putExtra("uploadType", 1);
			activity.startActivityForResult(intent, REQUEST_CODE_FILE);
		}

	};

	/** 类型监听 */
	private OnItemClickListener clickListenerType = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String type = typeList.get(position).get("id");
			// Choosing the current type again does nothing. A new type clears the period text so
			// that setTypeStringByplanType puts in that type's default.
			if (!type.equals(planType)) {
				workplanDisplay.setText("");
				planType = type;
				setTypeStringByplanType(planType);
				isEdited = true;
			}
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
		}
	};

	private OnItemClickListener displayListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Position indexes dataList directly, which works because the popup was built from
			// this same list.
			workplanDisplay.setText(dataList.get(position).get("title"));
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			isEdited = true;
		}
	};
}
