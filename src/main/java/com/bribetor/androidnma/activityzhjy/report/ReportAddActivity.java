/*
 * Lets the user write a new report or edit a stored one, then save it as a draft or send it.
 * onCreate builds the option lists and wires the views in init, then either fills the default time
 * for the report type or loads the stored report through reportEditData, which fills the same
 * views and state. Reviewers and copy recipients come back from ConDeptSelActivity in
 * onActivityResult, and InitSelPerson turns them into comma-joined id and name strings.
 * Attachments come back from FileUploadActivity and are drawn as rows by loadAttach. saveReport
 * checks the form and works out the start and end dates before reportSaveData posts everything and
 * closes the screen with RESULT_OK.
 */
package com.bribetor.androidnma.activityzhjy.report;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 撰写汇报
 *
 */
public class ReportAddActivity extends BaseActivity{
	/** 扩展操作框父布局 */
	private LinearLayout other_type_ll;
	/** 选取汇报类型EditText */
	private EditText reportType;
	/** 选取等级Text */
	private EditText level_et;
	/** 显示汇报时间TextView */
	private TextView reportDisplay;
	/** 汇报时间的最外层 */
	private LinearLayout reportDisplayInfo;
	/** 标题 */
	private EditText reportTitle;
	/** 评阅人EditText */
	private EditText pyUser;
	/** 抄送人EditText */
	private EditText pyCopyUser;
	/** 汇报内容 */
	private EditText reportContent;
	/** 短信提醒 */
	private CheckBox smsCheckBox;
	/** 消息推送复选框 */
	private CheckBox messageCheckBox;
	/** 其他汇报起始时间EditText */
	private EditText reportStartTime;
	/** 开始时间日期选择button */
	private ImageButton starttimeImageButton;
	/** 其他汇报结束时间edittext */
	private EditText reportEndTime;
	/** 结束时间日期选择button */
	private ImageButton endtimeImageButton;
	/** 评阅人 */
	private String pyUserVal;
	/** 抄送人 */
	private String pyCopyUserVal;
	/** 汇报显示 */
	private String reportDisplay_val;
	/** 汇报等级 */
	private String levelId = "1";
	/** 短信提醒状态 0 不短信 1短信提醒 */
	private String smsSend = "1";
	/** 消息推送状态 0 不推送 1显示推送 */
	private String isMessageSend = "1";
	/** ScrollView滚动框 */
	private ScrollView scrollView;

	/**
	 * One date picker serves the daily display date and both custom-range fields. Each opening
	 * replaces its select listener, so a chosen date only goes into the field that opened the
	 * picker last.
	 */
	private TimePopupWindow pwStartTime;
	/**
	 * Picked dates are written as yyyy-MM-dd. This is the form saveReport compares as plain
	 * strings for the custom range.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/** 存放审阅人部门Map */
	private Map<String, LinkedHashMap<String, Contact>> checkerUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/** 存放审阅人数据Map */
	private Map<String, LinkedHashMap<String, Contact>> checkerPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/** 存放审阅人Sid */
	private String checkerIds = "";
	/** 存放抄送人部门Map */
	private Map<String, LinkedHashMap<String, Contact>> copyUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/** 存放接收人数据Map */
	private Map<String, LinkedHashMap<String, Contact>> copyPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
	/** 存放shareId */
	private String sharerIds = "";
	
	/** checker请求码 */
	private final int REQUEST_CHECKER = 9329;
	/** pyCopy请求码 */
	private final int REQUEST_PYCOPY = 5423;
	
	/**
	 * Comma-joined reviewer names sent with the report, set by InitSelPerson or taken from a
	 * loaded report.
	 */
	private String checkerNames;
	/**
	 * Comma-joined copy-recipient names, filled the same way as checkerNames.
	 */
	private String sharerNames;
	/** 附件区域布局 */
	private LinearLayout mAttacheLL;
	private Button reportAddAttach;
	/** Rest接口Client */
	private ReportClient reportClient = new ReportClient();
	// 时间日期集合
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * Set when the user changes the type, display time or a date. cancleReport reads it to decide
	 * whether a new report needs a confirmation before leaving.
	 */
	private boolean isEdited;
	
	/** 附件对象ID */
	private String objectId = "";
	/**
	 * Request code for FileUploadActivity; its result carries the attachment object id and the
	 * uploaded FileInfo.
	 */
	private final int REQUEST_CODE_FILE = 11111;
	/**
	 * Holds one row per attachment, with a divider view between rows.
	 */
	private LinearLayout filesLayout;
	/**
	 * Running counter used as the tag of each view added to filesLayout; removeAttach lowers it
	 * once for each view it removes.
	 */
	private int pos = 0;
	/**
	 * Attachments currently shown. When removeAttach empties it, objectId is cleared.
	 */
	private List<FileInfo> fileList=new ArrayList<FileInfo>();
	/** 汇报ID，为空时为新建汇报 */
	private String reportId = "";
	/** 汇报类型 */
	private String strReportType;
	/**
	 * Start and end dates sent with the report; saveReport sets both on every save.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Level options for the popup. The ids are not in list order, so lookups go by the id key
	 * rather than by position.
	 */
	public List<Map<String, String>> levelList = new ArrayList<Map<String, String>>();
	/**
	 * Report type options; each id is the type key used by setTypeStringByReportType and sent as
	 * the report type.
	 */
	public List<Map<String, String>> typeList = new ArrayList<Map<String, String>>();
    /**
     * A missing reportType extra counts as daily, "0". A blank one shows a toast and calls finish,
     * but finish does not return, so setup still runs. A non-blank reportId means edit mode: the
     * title changes and the form is filled from the server instead of from defaults.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.report_add);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		
		activity = this;
		
		reportId = getIntent().getStringExtra("reportId");
		strReportType = getIntent().getStringExtra("reportType") == null ? "0" : getIntent().getStringExtra("reportType");
		
		if(StringHelper.isBlank(strReportType)){
			showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		}
		if(StringHelper.isNotBlank(reportId)){
			initCommonTopOptBar(new String[] { "编辑汇报" }, "存草稿", true, false);
		}else{
			initCommonTopOptBar(new String[] { "新建汇报" }, "存草稿", true, false);
		}
		// initData must run before init, because init puts levelList's first title into the level
		// field.
		initData();
		init();
		// For a new report the type's default time is set here. In edit mode
		// setTypeStringByReportType runs later, inside reportEditData's success handler, once the
		// stored type is known.
		if(StringHelper.isBlank(reportId))
			this.setTypeStringByReportType(strReportType);
		else{
			this.reportEditData();
		}
	}

	/**
	 * 初始化数据
	 * */
	private void initData(){
		// Clearing first keeps the lists from growing if this is called again.
		levelList.clear();
		// The default levelId "1" matches this first entry, which init shows as the starting
		// level.
		Map<String, String> level1 = new HashMap<String, String>();
		level1.put("title", "一般");
		level1.put("id", "1");
		levelList.add(level1);
		Map<String, String> level2 = new HashMap<String, String>();
		level2.put("title", "紧急");
		level2.put("id", "3");
		levelList.add(level2);
		Map<String, String> level3 = new HashMap<String, String>();
		level3.put("title", "重要");
		level3.put("id", "2");
		levelList.add(level3);
		
		
		typeList.clear();
		Map<String, String> type1 = new HashMap<String, String>();
		type1.put("title", "日汇报");
		type1.put("id", "0");
		typeList.add(type1);
		Map<String, String> type2 = new HashMap<String, String>();
		type2.put("title", "周汇报");
		type2.put("id", "1");
		typeList.add(type2);
		Map<String, String> type3 = new HashMap<String, String>();
		type3.put("title", "月汇报");
		type3.put("id", "2");
		typeList.add(type3);
		Map<String, String> type4 = new HashMap<String, String>();
		type4.put("title", "季汇报");
		type4.put("id", "3");
		typeList.add(type4);
		Map<String, String> type5 = new HashMap<String, String>();
		type5.put("title", "年汇报");
		type5.put("id", "4");
		typeList.add(type5);
		Map<String, String> type6 = new HashMap<String, String>();
		type6.put("title", "其他汇报");
		type6.put("id", "5");
		typeList.add(type6);
	}
	
	private void init(){
		pwStartTime= new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// UPLOAD_MENU_LIST is a shared static list, so the file option is added only if it is
		// absent. Without this check, every opening of this screen would add another copy to the
		// attachment menu.
		if(!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) //控制加载文件选项一次就好
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		reportType = (EditText) findViewById(R.id.report_type);
		level_et = (EditText) findViewById(R.id.level_et);
		reportDisplay  = (TextView) findViewById(R.id.report_display_time);
		reportDisplayInfo = (LinearLayout) findViewById(R.id.report_display_info);
		reportTitle = (EditText) findViewById(R.id.report_title);
		pyUser = (EditText) findViewById(R.id.py_user);
		pyCopyUser = (EditText) findViewById(R.id.py_copy_user);
		reportContent = (EditText) findViewById(R.id.report_content);
		reportStartTime  = (EditText) findViewById(R.id.report_start_time);
		starttimeImageButton = (ImageButton) findViewById(R.id.report_add_starttime_img);
		reportEndTime  = (EditText) findViewById(R.id.report_end_time);
		endtimeImageButton = (ImageButton) findViewById(R.id.report_add_endtime_img);
		other_type_ll = (LinearLayout) findViewById(R.id.other_type_ll);
		scrollView = (ScrollView)findViewById(R.id.report_add_scrollView);
		filesLayout = (LinearLayout) findViewById(R.id.report_file_list);
		mAttacheLL = (LinearLayout) findViewById(R.id.attach_ll);
		reportAddAttach = (Button) findViewById(R.id.report_add_attach);
		messageCheckBox = (CheckBox) findViewById(R.id.report_add_send_message);
		// The two checkboxes keep smsSend and isMessageSend at "1" when checked and "0" when not.
		// These strings go straight into the save request.
		messageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					isMessageSend="1";
				}else{
					isMessageSend="0";
				}
				
			}
		});
		smsCheckBox = (CheckBox) findViewById(R.id.report_sms);
		smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					smsSend="1";
				}else{
					smsSend="0";
				}
				
			}
		});
		//返回按钮
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleReport();
			}
		});
		//草稿箱按钮
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State "1" saves a draft. The save button below passes "0", which sends the
				// report and may refresh the unread badge.
				saveReport("1");
			}
		});
		Button report_add_save = (Button) findViewById(R.id.report_add_save);
		report_add_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReport("0");
			}
		});
		
		//审阅人
		pyUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// addUserToCacheByUserId gets the current reviewer ids before the picker starts.
            	// onActivityResult later reads the picker's selection from Cache.conUnitSel and
            	// Cache.conPersonSel.
            	addUserToCacheByUserId(checkerIds);
                intent = new Intent(activity, ConDeptSelActivity.class);
        		// Choosing several units is allowed only when some menu entry has type "1900" and
        		// unit "1". The loop stops at the first match; with no match the extra is not set.
        		for(Map<String,String> menu : Cache.MENU_LIST)if(menu.get("type").equals("1900") && menu.get("unit").equals("1")){
        			intent.putExtra("bIfChooseMutiUnit", true);
        			break;
        		}
                activity.startActivityForResult(intent,REQUEST_CHECKER);
            }
		});
		// The icon beside a field only forwards its click, so the icon and the field open the same
		// picker. The other icon buttons below work the same way.
		ImageButton reportAddCheckerImg = (ImageButton) findViewById(R.id.report_add_checker_img);
		reportAddCheckerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {pyUser.performClick();}
		});
		
		//抄送人
		pyCopyUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUserToCacheByUserId(sharerIds);
				intent = new Intent(activity, ConDeptSelActivity.class);
        		for(Map<String,String> menu : Cache.MENU_LIST)if(menu.get("type").equals("1900") && menu.get("unit").equals("1")){
        			intent.putExtra("bIfChooseMutiUnit", true);
        			break;
        		}
				activity.startActivityForResult(intent, REQUEST_PYCOPY);
			}
		});
		ImageButton reportAddCopyerImg = (ImageButton) findViewById(R.id.report_add_copyer_img);
		reportAddCopyerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {pyCopyUser.performClick();}
		});
		
		reportAddAttach.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup lists UPLOAD_MENU_LIST, and clickListener turns the chosen entry into
				// an upload mode.
				mPopupWindow = new PopupWindows(activity, reportAddAttach,Constants.UPLOAD_MENU_LIST,clickListener);
			}
		});

		reportType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow = new PopupWindows(activity, reportType,typeList,clickListenerType);
			}
		});
		ImageButton reportAddTypeImg = (ImageButton) findViewById(R.id.report_add_type_img);
		reportAddTypeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {reportType.performClick();}
		});
		ImageButton reportAddDisplayTimeImg = (ImageButton) findViewById(R.id.report_add_display_time_img);
		reportAddDisplayTimeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {reportDisplay.performClick();}
		});
		level_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 自定义弹窗
				mPopupWindow = new PopupWindows(activity, level_et, levelList,new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						level_et.setText(levelList.get(position).get("title"));               
						levelId = levelList.get(position).get("id");               
						if (mPopupWindow != null) {                    
							mPopupWindow.dismiss();                   
						}               
					}
				});
			}
		});
		ImageButton levelIb = (ImageButton) findViewById(R.id.level_ib);
		levelIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {level_et.performClick();}
		});
		// Shows the title that matches the default levelId "1".
		level_et.setText(levelList.get(0).get("title"));
	}
	
	/**
	 * Confirm action of the leave dialog: it closes the dialog and drops the form.
	 */
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mTipDialog!=null)
				mTipDialog.dismiss(); 
			finish();
		}
	};

	/**
	 * Editing an existing report always asks before leaving. A new report asks only if something
	 * was changed or typed into the title, content, reviewer or copy field; an untouched new
	 * report closes at once. The fields are trimmed first, so whitespace alone counts as empty.
	 */
	private void cancleReport() {
		String reportTitleVal  = reportTitle.getText().toString().trim();
		String reportContentVal  = reportContent.getText().toString().trim();
		pyUserVal = pyUser.getText().toString().trim();
		pyCopyUserVal = pyCopyUser.getText().toString().trim();
		if(reportId!=null&&!reportId.equals("")){
			String content = "离开后您填写的数据将会丢弃,确定要离开吗?"; 
			mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, content, null, null, leftClickListener).getInstance();
		}else if(isEdited || !reportTitleVal.equals("") || !reportContentVal.equals("")|| !pyUserVal.equals("")|| !pyCopyUserVal.equals("")){
			String content = "离开后您填写的数据将会丢弃,确定要离开吗?"; 
			mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, content, null, null, leftClickListener).getInstance();
		}else{
			finish();
		}
	}

	/**
	 * state is "0" to send and "1" for a draft. Checks run in this order: title, reviewer,
	 * content, date range, reviewer/copy overlap, level. The first failure stops the save with a
	 * message near the field. Daily reports always use today as both start and end.
	 */
	private void saveReport(String state){		
		String reportTitleVal  = reportTitle.getText().toString().trim();
		String reportContentVal  = reportContent.getText().toString().trim();
		String reportDisplayVal  = reportDisplay.getText().toString().trim();
		pyUserVal = pyUser.getText().toString().trim();
		pyCopyUserVal = pyCopyUser.getText().toString().trim();
		startTime =  reportStartTime.getText().toString().trim();
		endTime =  reportEndTime.getText().toString().trim();
		if(strReportType.equals("0")){
			startTime =  TimeHelper.getCurrentDate();
			endTime = startTime;
		}
		//汇报主题不能为空
		if(reportTitleVal.equals("")){
			reportTitle.requestFocus();
			showCrouton(createCrouton(activity, "请输入汇报主题!", Style.ALERT,R.id.report_title_fl), 1000);
			return;
		}
		//评阅人不能为空
		if(pyUserVal.equals("")){
			showCrouton(createCrouton(activity, "汇报审核人不能为空！",Style.ALERT,R.id.py_user_fl),1000);
			return;
		}
		//汇报内容不能为空
		if(reportContentVal.equals("")){
			reportContent.requestFocus();
			showCrouton(createCrouton(activity, "请输入汇报内容！",Style.ALERT,R.id.report_content_fl),1000);
			return;
		}
		// The range row is hidden for every type but "5". In that case the dates come from
		// dataList: each entry is looked up with the shown display text as its key, and the first
		// non-empty value is split at its first space. Example: the value "A B" gives start "A"
		// and end "B". With no match both become today. With an empty dataList the values read
		// above are kept.
		if(other_type_ll.getVisibility() == View.GONE){
			if(dataList == null || dataList.isEmpty()){
			}else{
				String date = null;
				for(Map<String, String> item : dataList){
					if(item.get(reportDisplayVal) == null || item.get(reportDisplayVal).equals("")){
					}else{
						date = item.get(reportDisplayVal);
						break;
					}
				}
				if(date == null || date.equals("")){
					startTime =  TimeHelper.getCurrentDate();
					endTime =  TimeHelper.getCurrentDate();
				}else{
					startTime = date.substring(0, date.indexOf(" "));
					endTime = date.substring(date.indexOf(" ") + 1);
				}
			}
		}else{
			// Both dates are yyyy-MM-dd, so string comparison gives date order; an empty date
			// skips the check. For the custom type the display text is rebuilt as start, then 至,
			// then end.
			if(!startTime.equals("") && !endTime.equals("")){
				if(startTime.compareTo(endTime) > 0){
					showToast(activity, "开始时间不能大于结束时间！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					return;
				}
			}
			reportDisplayVal = startTime + "至" + endTime;
		}
		// Each id in checkerIds is matched against every id in sharerIds, and any shared id blocks
		// the save. With no copy recipients the check is skipped.
		if(StringHelper.isNotBlank(sharerIds)) {
			String[] sh = checkerIds.split(",");
			boolean flag = false;
			for (String s : sh) {
				String[] shs = sharerIds.split(",");
				for (String ss : shs) {
					if (s.equals(ss)) {flag = true;break;}
				}
			}
			if (flag) {
				showToast(activity, "汇报审核人不能与抄送人重复！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				return;
			}
		}
		
		if(!StringHelper.isNotBlank(levelId)){
			showToast(activity, "汇报等级不能为空！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		reportSaveData(state, reportTitleVal, reportContentVal, reportDisplayVal);
	}

	private void reportSaveData(final String state,final String reportTitleVal,final String reportContentVal,final String reportDisplayVal){
		// reportId goes into the request as it is, so in edit mode the loaded report's id is sent.
		// The content passes through StringHelper.dealSpecial first. The progress dialog opened in
		// onStart is dismissed in finally on both success and failure.
		RequestParams params = reportClient.addReportParams(reportId, reportTitleVal, strReportType,
				state, reportDisplayVal,startTime,endTime, checkerIds, checkerNames,sharerIds, sharerNames, StringHelper.dealSpecial(reportContentVal), null,
				objectId,smsSend,isMessageSend,levelId);
		AsyncHttpclient.post("/resources/report/add", params, new TextHttpResponseHandler(){
			@Override
			public void onStart() {
	        	progressDialog = CustomProgressDialog.show(activity, "", "正在保存数据,请稍候...", true);
	        }
			@Override
			public void onFailure(int statusCode, Header[] header, String res,
					Throwable e) {
			 try{
				 LogUtils.e("网络状态："+statusCode+"|||响应："+res+"|||错误："+e.getMessage());
				 showToast(activity, "提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			 }catch(Exception ex){
				 LogUtils.e(ex.getMessage());
			 } finally {
				 if(progressDialog!=null)
			 	 progressDialog.dismiss();
			 }
			}
			@Override
			public void onSuccess(int statusCode, Header[] header, String res) {
			 try{
				 resInfo = getResult(res);
				 // getSuccess() returning 0 means success. The result intent tells the caller the
				 // list "00A", the report type and whether the report was sent or drafted. A
				 // NOTIFY_REFRESH broadcast goes out before the screen closes.
				 if(resInfo != null && resInfo.getSuccess() == 0){
					 if(state.equals("0")){
						 showToast(activity, "发送汇报成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						 // Matches Cache.SID as a whole entry of the id list. The badge is refreshed
						 // only when sending.
						 if(("," + checkerIds + ",").contains("," + Cache.SID + ","))//审核人包含自己则刷新角标
							 refreshUnread("1900", 1);	
					 }else{
						 showToast(activity, "暂存汇报成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					 }
					 intent = new Intent();
					 intent.putExtra("listType", "00A");
					 intent.putExtra("reportType", strReportType);
					 intent.putExtra("saveState", state);
					 setResult(RESULT_OK, intent);
					 sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
					 finish();
				 }else{
					// The message shown prefers msg, then the server message in resInfo, then a
					// fixed text. The screen stays open so the user can retry.
					if(StringHelper.isNotBlank(msg)){
						showToast(activity, msg , Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					}else{
						showToast(activity, "提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}
				 }
			 }catch(Exception e){
				 e.printStackTrace();
				 showToast(activity,"提交失败!",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			 }finally {
				 if(progressDialog!=null)
				 progressDialog.dismiss();
			 }
			}
	     }, true);
	}

	/**  编辑数据加载*/
	private void reportEditData(){
		// Loads the report with list type "00A" and copies its fields into the views and into the
		// state that saveReport sends. The reviewer and copy maps are rebuilt under Cache.ORG_ID,
		// so a later picker session starts from the stored people. A non-success response closes
		// the screen; a network failure or exception only shows a toast and leaves the screen
		// open.
		AsyncHttpclient.post("/resources/report/report_view", reportClient.getReportViewParams(reportId,"00A"), new TextHttpResponseHandler(){

			@Override
			public void onStart() {
	        	progressDialog = CustomProgressDialog.show(activity, "", "正在加载数据,请稍候...", true);
	        }
			
			@Override
			public void onFailure(int statusCode, Header[] header, String res,
					Throwable e) {
			 try{
				 LogUtils.e("网络状态："+statusCode+"|||响应："+res+"|||错误："+e.getMessage());
				 showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			 }catch(Exception ex){
				 LogUtils.e(ex.getMessage());
			 } finally {
				 if(progressDialog!=null)
					 progressDialog.dismiss();
			 }
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] header, String res){
			 try{
				 resInfo = getResult(res);
				 if(resInfo != null && resInfo.getSuccess() == 0){
					 // The stored ids and names are kept as the server sent them, so saving
					 // without reopening the pickers sends them back unchanged.
					 checkerIds = resInfo.getString("PY_USER_ID").toString();
					 sharerIds = resInfo.getString("COPY_USER_ID").toString();
					 sharerNames = resInfo.getString("COPY_USER").toString();
					 strReportType = resInfo.getString("REPORT_TYPE").toString();
					 checkerNames = resInfo.getString("PY_USER").toString();
					 reportDisplay.setText(resInfo.getString("DISPLAY_TIME"));
					 reportDisplay_val = resInfo.getString("DISPLAY_TIME");
					 reportTitle.setText(resInfo.getString("REPORT_TITLE"));
					 
					 reportStartTime.setText(resInfo.getString("START_TIME"));
					 reportEndTime.setText(resInfo.getString("END_TIME"));
					 
					 // Inline images are removed from the HTML before it is turned into styled
					 // text for editing.
					 String reportContentVal = StringHelper.fiterHtmlTag(resInfo.getString("REPORT_CONTENT"),"img");//过滤图片
					 reportContent.setText(Html.fromHtml(reportContentVal));
					 
					 // No level is read from the response here, so the field shows the title for
					 // the current levelId, "1" by default.
					 levelId = levelId == null ? "1" : levelId;
					 
					 for(Map<String, String> levelMap : levelList){
							if(levelMap.get("id").equals(levelId)){
								level_et.setText(levelMap.get("title"));
							}
					}
					 // This runs after the display, start and end fields were filled, so
					 // setTypeStringByReportType keeps those values instead of replacing them with
					 // defaults.
					 setTypeStringByReportType(strReportType);
					 
					 String pyUserNames = resInfo.getString("PY_USER");
					 String selectedChecker = resInfo.getString("PY_USER_ID");
					 // Ids and names are split on commas and paired by index. Example: ids "7,9"
					 // with names "n1,n2" give two contacts, 7 with n1 and 9 with n2. If the name
					 // list is shorter, indexing throws and the catch shows the load-failed toast.
					 String[] checkerIdArray = selectedChecker.split(",");
					 String[] checkerNameArray = pyUserNames.split(",");
					 checkerPerSel.clear();
					 for (int i=0;i<checkerIdArray.length;i++){
						 if(checkerPerSel.get(Cache.ORG_ID) == null ){
							 Map<String,Contact> selMap = new LinkedHashMap<String, Contact>();				
							 Contact contact = new Contact(1,Cache.ORG_ID,
									 checkerIdArray[i],"",
									 checkerNameArray[i],
									 "");
							 selMap.put(checkerIdArray[i], contact);
							 checkerPerSel.put(Cache.ORG_ID, (LinkedHashMap<String, Contact>) selMap);
						 }else{
							 Contact contact = new Contact(1,Cache.ORG_ID,
									 checkerIdArray[i],"",
									 checkerNameArray[i],
									 "");
							 checkerPerSel.get(Cache.ORG_ID).put(checkerIdArray[i], contact);
						 }
					 }
					 pyUser.setText(pyUserNames);
					 
					 String copyUserNames = resInfo.getString("COPY_USER");
					 String copyUserIds = resInfo.getString("COPY_USER_ID");
					 copyPerSel.clear();
					 // The copy list is optional. With blank names, both the map and the field
					 // stay empty.
					 if(StringHelper.isNotBlank(copyUserNames)) {
						 String[] copyIdArray = copyUserIds.split(",");
						 String[] copyNameArray = copyUserNames.split(",");
						 for (int i = 0; i < copyIdArray.length; i++) {
							 if (copyPerSel.get(Cache.ORG_ID) == null) {
								 Map<String, Contact> selMap = new LinkedHashMap<String, Contact>();
								 Contact contact = new Contact(1, Cache.ORG_ID,
										 copyIdArray[i], "",
										 copyNameArray[i],
										 "");
								 selMap.put(copyIdArray[i], contact);
								 copyPerSel.put(Cache.ORG_ID, (LinkedHashMap<String, Contact>) selMap);
							 } else {
								 copyPerSel.get(Cache.ORG_ID).put(copyIdArray[i],
										 new Contact(1, Cache.ORG_ID,
												 copyIdArray[i], "",
												 copyNameArray[i],
												 ""));
							 }
						 }
						 pyCopyUser.setText(copyUserNames);
					 }
					 // Setting a checkbox fires its listener, which rewrites smsSend or
					 // isMessageSend from the checked state. An SMS flag other than "1" leaves SMS
					 // off, while a message flag other than "0" leaves push on.
					 smsSend = resInfo.getString("SMS_FLAG");
					 if(smsSend.equals("1")){
						 smsCheckBox.setChecked(true);
					 }else{
						 smsCheckBox.setChecked(false);
					 }
					 isMessageSend = resInfo.getString("MSG_FLAG");
					 if(isMessageSend.equals("0")){
						 messageCheckBox.setChecked(false);
					 }else{
						 messageCheckBox.setChecked(true);
					 }
					 
					 // The object id lets further uploads join the report's existing attachments.
					 // Each stored file becomes a FileInfo in fileList and a row on screen.
					 objectId = resInfo.getString("OBJECT_ID");
					 List<Map<String,String>> attList = resInfo.getList("REPORT_FILE_LIST");
					 if(attList!=null && attList.size()>0){
						 for(int i=0; i<attList.size(); i++){
							 FileInfo fi = new FileInfo();
							 fi.setFileId(attList.get(i).get("REPORT_FILE_ID"));
							 fi.setFileName(attList.get(i).get("REPORT_FILE_TITLE"));
							 fi.setFileType(attList.get(i).get("REPORT_FILE_TYPE"));
							 fi.setFileSize(attList.get(i).get("REPORT_FILE_SIZE"));
							 fi.setaUrl(attList.get(i).get("REPORT_FILE_URL"));
							 fileList.add(fi);
							 loadAttach(fi);
						 }
					 }
				 }else{
					if(StringHelper.isNotBlank(msg)){
						showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
						showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}else{
						showToast(activity, "获取汇报信息失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}
					// Any non-success response closes the screen after its message.
					finish();
				 }
			 }catch(Exception e){
				 e.printStackTrace();
				 showToast(activity, "获取汇报信息失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			 }finally {
				 if(progressDialog!=null)
				 progressDialog.dismiss();
			 }
			}
	     }, true);
	}
	
	/*
	 * 设置时间类型
	 */
	public void setTypeStringByReportType(String reportTypeKey) {
		// Shows the controls for one type key, "0" to "5", and sets that type's default time.
		// Blank fields take the loaded report's values only when resInfo holds a report of the
		// same type, so switching to another type falls back to that type's defaults. Each call
		// installs new click listeners on the fields involved. A key outside "0" to "5" only
		// resets which rows are visible.
		reportDisplayInfo.setVisibility(View.VISIBLE);
		other_type_ll.setVisibility(View.GONE);
		String displayTime =  reportDisplay.getText().toString().trim();
		String startTime =  reportStartTime.getText().toString().trim();
		String endTime =  reportEndTime.getText().toString().trim();
		// resInfo holds the latest response parsed by getResult in this class, normally the loaded
		// report.
		if(resInfo!=null && resInfo.getString("REPORT_TYPE").toString().equals(reportTypeKey)){
			if("5".equals(reportTypeKey)){
				if(startTime.equals(""))
					startTime = resInfo.getString("START_TIME");
				if(endTime.equals(""))
					endTime = resInfo.getString("END_TIME");
			}else{
				if(displayTime.equals(""))
					displayTime = resInfo.getString("DISPLAY_TIME");
			}
		}
		
		if(reportTypeKey.equals("0")) {
			reportType.setText("日汇报");
			if(displayTime.equals("")) 
				displayTime =  TimeHelper.getCurrentDate();
			reportDisplay.setText(displayTime);
			// The picker opens on the shown date, or on now when the field is blank, and writes
			// the chosen day back as yyyy-MM-dd.
			reportDisplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Calendar calendar=Calendar.getInstance();
					if(StringHelper.isNotBlank(reportDisplay.getText().toString())){
			        	calendar.setTime(TimeHelper.convertDateTime("yyyy-MM-dd", reportDisplay.getText().toString()));
			        }
				    Date date = !TextUtils.isEmpty(calendar.getTime().toString())?calendar.getTime():new Date();
				    pwStartTime.showAtLocation(reportDisplay, Gravity.BOTTOM, 0, 0, date);
					
					pwStartTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							 reportDisplay.setText(df.format(date));
							 isEdited = true;
						}
					});
				}
			});
		}
		else if(reportTypeKey.equals("1")) {
			reportType.setText("周汇报");
			// For week, month, quarter and year, the choices come from reportClient. When the
			// field is empty, the first choice becomes the shown value and is removed from
			// dataList, so the popup lists only the remaining choices.
			dataList = reportClient.getWeek();
			if(displayTime.equals("")){
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			reportDisplay.setText(displayTime);
			reportDisplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, reportDisplay,
							dataList, displayListener);
				}
			});
		}
		else if(reportTypeKey.equals("2")) {
			reportType.setText("月汇报");
			dataList = reportClient.getMonth();
			if(displayTime.equals("")){
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			reportDisplay.setText(displayTime);
			reportDisplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, reportDisplay,
							dataList, displayListener);
				}
			});
		}
		else if(reportTypeKey.equals("3")) {
			reportType.setText("季汇报");
			dataList = reportClient.getQuarter();
			if(displayTime.equals("")){
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			reportDisplay.setText(displayTime);
			reportDisplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, reportDisplay,
							dataList, displayListener);
				}
			});
		}
		else if(reportTypeKey.equals("4")) {
			reportType.setText("年汇报");
			dataList = reportClient.getYear();
			if(displayTime.equals("")){
				displayTime = dataList.get(0).get("title");
				dataList.remove(0);
			}
			reportDisplay.setText(displayTime);
			reportDisplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPopupWindow = new PopupWindows(activity, reportDisplay,
							dataList, displayListener);
				}
			});
		}else if(reportTypeKey.equals("5")){
			reportType.setText("其他汇报");
			// The custom type hides the single display row and shows a start/end pair. The local
			// start and end, already filled from a matching loaded report, decide what is shown:
			// an empty value gets today, and in edit mode a non-empty value is set to the stored
			// START_TIME or END_TIME.
			reportDisplayInfo.setVisibility(View.GONE);
			other_type_ll.setVisibility(View.VISIBLE);
			//设置其他汇报开始时间
			if(startTime.equals(""))
				reportStartTime.setText( TimeHelper.getCurrentDate());
			else if(StringHelper.isNotBlank(reportId))
				reportStartTime.setText(resInfo.getString("START_TIME"));
			if(endTime.equals(""))
				reportEndTime.setText( TimeHelper.getCurrentDate());
			else if(StringHelper.isNotBlank(reportId))
					reportEndTime.setText(resInfo.getString("END_TIME"));
			reportStartTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar calendar=Calendar.getInstance();
		        	// Unlike the daily picker, this parses the field text with no blank check and
		        	// relies on the text set just above.
		        	calendar.setTime(TimeHelper.convertDateTime("yyyy-MM-dd", reportStartTime.getText().toString()));
		        	Date date = !TextUtils.isEmpty(calendar.getTime().toString())?calendar.getTime():new Date();
				    pwStartTime.showAtLocation(reportStartTime, Gravity.BOTTOM, 0, 0, date);
					pwStartTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							reportStartTime.setText(df.format(date));
							isEdited = true;
						}
					});
				}
			});
			//开始时间选框
			starttimeImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {reportStartTime.performClick();}
			});
			//选择结束时间
			reportEndTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar calendar=Calendar.getInstance();
		        	calendar.setTime(TimeHelper.convertDateTime("yyyy-MM-dd", reportEndTime.getText().toString()));
		        	Date date = !TextUtils.isEmpty(calendar.getTime().toString())?calendar.getTime():new Date();
				    pwStartTime.showAtLocation(reportEndTime, Gravity.BOTTOM, 0, 0, date);
					pwStartTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
						@Override
						public void onTimeSelect(Date date) {
							reportEndTime.setText(df.format(date));
							isEdited = true;
						}
					});
				}
			});
			endtimeImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { reportEndTime.performClick();}
			});
		}
	}	

	/*
	 * 加载附件
	 * @param fileInfo 附件
	 */
	private void loadAttach(FileInfo fileInfo){
		// Appends one attachment row, shows the attachment area and scrolls toward the new row.
		// The delete icon keeps the FileInfo as its tag, and confirmDelete reads it back from
		// there. Any exception is printed and not passed on.
		try {
			// A divider goes before every row except the first. Each added view takes the next pos
			// value as its tag.
			if(filesLayout.getChildCount()>0){
				//若已有一行数据，则添加分隔线
				View vd = new View(this);
				// LP_FW_1_H is one shared layout-params object, so the margins set here apply to
				// every divider that uses it.
				LP_FW_1_H.setMargins(0,5,0,5);
				vd.setTag(""+pos++);
				filesLayout.addView(vd,LP_FW_1_H);
			}
			LinearLayout itemLL = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_item_file_edit, null);
			//设置文件类型图标
			ImageView iv = (ImageView) itemLL.findViewById(R.id.iv_icon);
			// The icon is chosen from the extension, including the dot; a name without a dot gets
			// the unknown-type icon.
			String fileName = fileInfo.getFileName();
			int imgIcon = AndroidHelper.getTypePic(fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "");
			iv.setBackgroundResource(imgIcon);
			//设置文件名称
			TextView tvTitle = (TextView) itemLL.findViewById(R.id.tv_title);
			ImageView ivDel = (ImageView) itemLL.findViewById(R.id.iv_delete);
			// The file size is appended in a blue font after the name.
			tvTitle.setText(Html.fromHtml(fileInfo.getFileName()+" <font color='#245ebe'>("+fileInfo.getFileSize()+")</span>"));
			ivDel.setTag(fileInfo);
			ivDel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					confirmDelete(v);
				}
			});
			itemLL.setTag(""+pos++);
			filesLayout.addView(itemLL, LP_FW);
			filesLayout.setVisibility(View.VISIBLE);
			mAttacheLL.setVisibility(View.VISIBLE);
			//获取当前view的坐标
			int[] location = new int[2];
			itemLL.getLocationOnScreen(location); 
			scrollView.scrollTo(location[0], location[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteAttach(final String id,final FileInfo file,final View v) {
		// Asks the server to delete one file by id, with flag "1". The row is removed only after a
		// success response, so a failed call leaves both the row and fileList unchanged.
		FileClient fileClient = new FileClient();
		try {
			RequestParams params =fileClient.deleteFileParams(id, "1");
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS, params,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String res, Throwable e) {
							e.printStackTrace();
							showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String res) {
							try {
								// Text before the first {" is cut off before parsing. If that
								// marker is absent, substring throws and the catch shows the
								// failure toast. resInfo is overwritten with this response.
								String jsonRes = res.substring(res.indexOf("{\""));
								resInfo = getResult(jsonRes);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									removeAttach(file,v);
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
	
	private class DelClickListener implements View.OnClickListener{
		/**
		 * Confirm action of the delete dialog. It keeps the file and its delete icon so the row
		 * can still be found after the server call.
		 */
		private FileInfo file;
		private View v;
		public DelClickListener(FileInfo file,View v){
			this.file = file;
			this.v = v;
		}
		@Override
		public void onClick(View view) {
			if(mTipDialog!=null)
				mTipDialog.dismiss();
			deleteAttach(file.getFileId(),file,v);
		}
	}
	
	private void confirmDelete(View v){
		// The tag was set to this FileInfo in loadAttach.
		FileInfo file = (FileInfo)v.getTag();
		String content = "您确定要删除该文件("+ file.getFileName().toLowerCase() +")吗?";
		mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, content, null, null, new DelClickListener(file,v)).getInstance();
	}
	
	private void removeAttach(FileInfo file,View v){
		// Removes the divider tied to the row when there is more than one child, drops the file
		// from fileList, and then removes the row itself, which is the delete icon's parent.
		try {
			if(filesLayout.getChildCount()>1){
				int index = filesLayout.indexOfChild((View)v.getParent());
				// index is the row's current position in filesLayout, so index-1 is the divider added
				// before it. The first row (index 0) has no divider before it, so child 1, the
				// divider after it, is removed instead. Example: A(0), divider(1), B(2): deleting
				// B removes child 1 and then B; deleting A removes child 1 and then A.
				filesLayout.removeView(filesLayout.getChildAt(index>0?index-1:1));
				pos--;
			}
			if(fileList!=null && fileList.size()>0){
					fileList.remove(file);
			}
			// Once the last file is gone, objectId is cleared so the next upload starts a fresh
			// attachment object, and the attachment area is hidden.
			if(fileList!=null &&  fileList.size() == 0){
				objectId = "";
				filesLayout.setVisibility(View.GONE);
				this.mAttacheLL.setVisibility(View.GONE);
			}
			filesLayout.removeView((View)v.getParent());
			pos--;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps the chosen upload menu entry to an operType: take photo 1, photo wall 2, local
			// file 3, anything else 0.
			String actionId = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			int operType = 2;
			switch(actionId){
			case "ACTION_TAKE_PHOTO":operType=1;break;
			case "ACTION_LOCAL_FILE":operType=3;break;
			case "ACTION_PHOTO_WALL":operType=2;break;
			default:operType=0;break;
			}
			if(mPopupWindow!=null)
				mPopupWindow.dismiss();
			intent = new Intent(activity, FileUploadActivity.class);
			intent.putExtra("operType", operType);
			// The current objectId is sent, empty for the first upload, so new files join the
			// existing ones; the result returns the id to keep.
			intent.putExtra("objectId", objectId);
			intent.putExtra("appCode", "1900");//应用编号
			intent.putExtra("uploadType", 1);//上传类型
			activity.startActivityForResult(intent, REQUEST_CODE_FILE);
		}
	};
	
	private AdapterView.OnItemClickListener clickListenerType = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking the current type again only closes the popup. A new type clears the shown
			// time first, so setTypeStringByReportType fills in that type's default.
			if(!typeList.get(position).get("id").equals(strReportType)) {
				 reportType.setText(typeList.get(position).get("title"));               
				 strReportType = typeList.get(position).get("id");               
				 reportDisplay.setText("");               
				 setTypeStringByReportType(strReportType);
				 isEdited = true;
			}
			if (mPopupWindow != null) {                    
				mPopupWindow.dismiss();                   
			}
		}
	};
	
	private AdapterView.OnItemClickListener displayListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen entry's title becomes the display text. saveReport later looks this text
			// up in dataList to get the start and end dates.
			reportDisplay.setText(dataList.get(position).get("title"));               
			if (mPopupWindow != null) {                    
				mPopupWindow.dismiss();                   
			}
			isEdited = true;
		}
	};
	
	/**
	 * Back goes through the same leave confirmation as the top back button.
	 */
	@Override
	public void onBackPressed() {
		cancleReport();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or upload leaves the form unchanged.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case REQUEST_CODE_FILE:
					filesLayout.setVisibility(View.VISIBLE);
					objectId = data.getStringExtra("objectId");
					FileInfo fileInfo = (FileInfo) data.getSerializableExtra("fileInfo");
					fileList.add(fileInfo);
					loadAttach(fileInfo);
					break;
				case REQUEST_CHECKER:
					// For each selected unit entry, getUserIdAndNameByDeptId is called with its
					// org id and dept code before the selections are copied. InitSelPerson then
					// rebuilds the reviewer ids and names off the UI thread.
					if (!Cache.conUnitSel.isEmpty()) {
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
							String org_id = entry.getKey();
							for (Map.Entry<String, Contact> entryPer : entry.getValue().entrySet()) {
								getUserIdAndNameByDeptId(org_id,entryPer.getValue().getDeptCode());
							}
						}
					}
					copyMapData(Cache.conUnitSel, checkerUnitSel, true);
					copyMapData(Cache.conPersonSel, checkerPerSel, true);
					new InitSelPerson().execute("checker");
					break;
				case REQUEST_PYCOPY:
					// Same steps as the reviewer case, but the copy maps and the copy field
					// receive the results.
					if (!Cache.conUnitSel.isEmpty()) {
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
							String org_id = entry.getKey();
							for (Map.Entry<String, Contact> entryPer : entry.getValue().entrySet()) {
								getUserIdAndNameByDeptId(org_id,entryPer.getValue().getDeptCode());
							}
						}
					}
					copyMapData(Cache.conUnitSel, copyUnitSel, true);
					copyMapData(Cache.conPersonSel, copyPerSel, true);
					new InitSelPerson().execute("pyCopy");
					break;
			}
		}
	}
	
/** 获取联系人名称的异步调度器*/
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {
		
		/**
		 * Turns the person map chosen by the sign, "checker" or "pyCopy", into a comma-joined id
		 * string and a name string. doInBackground builds both strings off the UI thread.
		 * onPostExecute stores them in the matching fields and shows the names. Any other sign
		 * leaves conMap null; the exception then returns false and nothing is changed.
		 */
		StringBuffer ids,users;
		String nameIds;
		String sign = "";
		String names;
		Map<String,Contact> map = null;
		Map<String, LinkedHashMap<String, Contact>> conMap;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ids = new StringBuffer();
			users = new StringBuffer();
		}

		@Override
		protected Boolean doInBackground(String... str) {
			try {
				sign = str[0];
				if (sign.equals("checker")) {
					conMap = checkerPerSel;
				}else if (sign.equals("pyCopy")) {
					conMap = copyPerSel;
				}
				if (!conMap.isEmpty()) {
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entryPer : conMap.entrySet()) {
						for (Map.Entry<String, Contact> entry : entryPer.getValue().entrySet()) {
							String org_id = entryPer.getKey();
							// Contacts from the user's own org keep the plain id and name. Others
							// get "ACCOUNTUSER_" before the id and the org name in 【】 before the
							// name. Example: own-org ids 7 and 9 give "7,9"; id 5 in another org
							// gives "ACCOUNTUSER_5".
							if(org_id.equals(Cache.ORG_ID)){
								ids.append(entry.getValue().getDeptId()).append(",");
								users.append(entry.getValue().getDeptName()).append(",");
							}else{
								ids.append("ACCOUNTUSER_").append(entry.getValue().getDeptId()).append(",");
								users.append("【"+getOrgNameByDeptId(org_id)+"】").append(entry.getValue().getDeptName()).append(",");
							}
						}
					}
					names = users.toString();
					nameIds = ids.toString();
					// Every entry ends with a comma, so the text is cut at the last one. An empty
					// map gives empty strings instead.
					names = names.substring(0, names.lastIndexOf(","));
					nameIds = nameIds.substring(0, nameIds.lastIndexOf(","));
				}else{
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
		protected void onPostExecute(Boolean flag) {
			super.onPostExecute(flag);
			// On failure the previous ids and names stay in place.
			if (flag) {
				if (sign.equals("checker")) {
					checkerNames = names;
					checkerIds = nameIds;
					pyUser.setText(checkerNames);
				}else if (sign.equals("pyCopy")) {
					sharerNames = names;
					sharerIds = nameIds;
					pyCopyUser.setText(sharerNames);
				}
				map = null;
			}
		}
	}
}
