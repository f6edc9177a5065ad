/*
 * Shows one collaboration document read-only. onCreate checks the ids passed in the launching
 * intent and starts DocDetailTask. That task fetches the document through CollborateClient, parses
 * its field JSON with Jackson into mFieldList, and groups records that share a MULTI_ID prefix
 * into dynamic-table entries. It also fills mFileList and the workflow state. onPostExecute calls
 * updateUI, which builds one disabled widget per field, lists the attachments and wires a rotating
 * toggle that slides the toolbar in and out. mWidgetMap, keyed by field ID, lets refreshDateUI
 * fill a formula field by subtracting the values of two other date fields.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.CollabrateTableListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.components.animation.OptAnimation;
import com.bribetor.components.timepicker.DateTimePickerDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

public class CollborateViewActivity extends BaseActivity {

	/**
	 * Task id from the intent; onCreate finishes at once if it is blank, otherwise it is sent to
	 * getView.
	 */
	private String mTaskId;
	/**
	 * Starts as the intent's docId, then DocDetailTask replaces it with DOC_ID from the response;
	 * a blank value after loading makes updateUI finish.
	 */
	private String mDocId;
	private String mDocTitle;
	
	/**
	 * Business type id from the intent, passed both to getView and to the opinions screen.
	 */
	private String mDocType;
	/**
	 * Raw field array read from DOC_JSON in the response; it is parsed once, in doInBackground.
	 */
	private String mDocJson;
	private ObjectMapper objectMapper;
	/**
	 * Set from DOCUMENT_STATE in the response and forwarded to CollborateFlowsActivity.
	 */
	private String mDocumentState;
	/**
	 * Set from WORKFLOW_ID in the response and forwarded to CollborateFlowsActivity.
	 */
	private String mWorkflowId;
	private String mCollborateTitle;
	/**
	 * Read from the intent and used only in onCreate's blank check.
	 */
	private String mCollborateKind;
	private CollborateClient mClient;

	public final String WIDGET_TYPE_TITLE = "title";
	public final String WIDGET_TYPE_LABEL = "text";
	public final String WIDGET_TYPE_INPUT = "input";
	public final String WIDGET_TYPE_TEXTAREA = "textarea";
	public final String WIDGET_TYPE_DATE = "date";
	public final String WIDGET_TYPE_DATEH = "dateH";
	public final String WIDGET_TYPE_DATEM = "dateM";
	public final String WIDGET_TYPE_TIME = "time";
	public final String WIDGET_TYPE_SELECT = "select";
	public final String WIDGET_TYPE_CHECKBOX = "checkbox";
	
	public final int DATE_TYPE_DATE = 0;
	public final int DATE_TYPE_TIME = 1;
	
	/**
	 * Every form widget in build order, including the inflated view for each dynamic table.
	 */
	private List<View> mWidgetList = new ArrayList<View>();
	/**
	 * Replaced as a whole in doInBackground. Each entry is either a plain field whose "multi" key
	 * is "" or a table map built by CollabrateUtil; the list order becomes the on-screen order.
	 */
	private List<Map<String,Object>> mFieldList = new ArrayList<Map<String,Object>>();
	/**
	 * Filled in doInBackground; a non-empty list makes updateUI show the attachment section.
	 */
	private List<FileInfo> mFileList = new ArrayList<FileInfo>();
	/**
	 * Current text of each date field, keyed by field ID. It is seeded with the field value, or
	 * with the current time when the value is empty, and it supplies the picker's default value.
	 */
	private HashMap<String,String> mDateMap = new HashMap<String,String>();
	private LinearLayout mFieldsLayout ,mFilesLayout;

	private Calendar calendar;
	private Button tmpBtn;
	private TextView  mCollTopTitleView ;
	private FrameLayout mCanversLayout;
	/**
	 * Set to "GONE" by a field of type "file" whose value is "1". updateUI reads it only after
	 * initDocField has run, so the attachment list hides only when the fields are built first.
	 */
	private String mFileRowViewVisible = "";
	/**
	 * Seeded with "-1" so the document counts as missing until IS_EXIST_DOC from the response
	 * overwrites it.
	 */
	private String mIsExistDoc;
	/**
	 * The last formtype 6 input built; refreshDateUI writes the computed day count into it.
	 */
	EditText dateComputeET;
	/**
	 * Operand field IDs taken from the bracketed parts of the last formtype 6 CALC string, in
	 * order.
	 */
	List<String> formulaParams;
	/**
	 * Text between a closing and the next opening bracket of that CALC string, for example "-".
	 */
	List<String> formulaOperators;
	/**
	 * Cleared when the end date sorts before the start date, and set again after a successful
	 * check.
	 */
	boolean isDateCumpute = true;
	/**
	 * Static, so it outlives this instance: set from VIEW_HAND_WEB in the response and cleared in
	 * onBackPressed.
	 */
	public static String mHandWriteWeb ;
	private Drawable dateIcon;
	private FrameLayout canvasFl,canvasFl1;
	private HashMap<String,View> mWidgetMap = new HashMap<String,View>(); //widgetId widgetView 保存当前视图 用于 计算
	private LinearLayout mIdeaDispLayout ;//悬浮窗
	private LayoutInflater mInflater; 
	public ScrollView mScrollView; //滚动条

	ImageView attachIv;// 附件图标
	ImageView flowsIv;//流程图标
	ImageView okIv;// 办结图标
	ImageView optIv;// 意见图标
	ImageView rollbackIv;// 回退图标
	ImageView signIv;// 转发图标
	ImageView recovery_image;//唯一
	/* 菜单动画 */
	Animation mAnimationTop,mAnimationBottom,showaction,hideaction;
	private IOptAnimation iOptAnimation;
	private Map<String, String> mFastLaunchMap;
	private List<HashMap<String, String>> mMailMenuList;	
	LinearLayout optll;
	private RotateAnimation anticlockwiseAm;
	private RotateAnimation antiopenwiseAm;
	/**
	 * Boxed flag for whether the toolbar is shown; it stays null until updateUI sets it to false,
	 * and mRightLinearLayout's click listener flips it.
	 */
	Boolean menushowed;
	private LinearLayout mRightLinearLayout;
	private LinearLayout mTopbarLinearLayout;
	/**
	 * Shared accumulator state handed to CollabrateUtil.bulidMultMap while grouping dynamic-table
	 * records.
	 */
	List<Map<String, String>> multTableList = new ArrayList<Map<String, String>>();//动态表集合
	/**
	 * Current dynamic table; it is added to the field list when a run of records with the same
	 * MULTI_ID prefix ends.
	 */
	Map<String,Object> multTableMap = new HashMap<String, Object>();//动态表MAP
	CollabrateTableListAdapter collabrateTableListAdapter = null;
	/**
	 * Rows of the last dynamic table built; their count is passed to the adapter.
	 */
	ArrayList<Map<String, String>> tableRows = null;
	/**
	 * Copy of those rows made by CollabrateUtil.copyTableRow; this is the list the adapter
	 * displays.
	 */
	ArrayList<Map<String, String>> listData = null;
	/**
 	* 方法：onCreate<br>
 	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the intent extras, validates them and kicks off loading; the form itself is built
		// later in updateUI.
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_collborate_deal);
		activity = this;
		// All ids come from intent extras, so each one may be null when the caller omits it.
		this.mTaskId = this.getIntent().getStringExtra("taskId");
		this.mDocId = this.getIntent().getStringExtra("docId");
		this.mCollborateTitle = this.getIntent().getStringExtra("TEM_TYPE_NAME");
		this.mCollborateKind = this.getIntent().getStringExtra("docKind");
		this.mDocTitle = this.getIntent().getStringExtra("docTitle");
		this.mDocType = this.getIntent().getStringExtra("docType");//业务id
		// Task id, doc id and kind are required; if any is blank the activity shows an alert and
		// finishes without loading.
		if (StringHelper.isBlank(this.mTaskId) || StringHelper.isBlank(this.mDocId) || StringHelper.isBlank(this.mCollborateKind)) {
			showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else {
			mClient = new CollborateClient();
			objectMapper = new ObjectMapper();
			// Stays "-1" only if the load never overwrites it, which makes updateUI report a
			// missing record.
			mIsExistDoc = "-1";
			// The layout is set up before the task starts so that the views exist when
			// onPostExecute calls updateUI.
			initLayout();
			// 读取详情数据并视图化
			new DocDetailTask().execute("");
		}
	}
/**
 * 方法：initLayout<br>
 */
	@SuppressWarnings("deprecation")
	private void initLayout() {
		// Top bar title is the template type name from the intent; the back control just finishes.
		initCommonTopOptBar(new String[] {mCollborateTitle},"",false,false);
		mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
		mFilesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		mCollTopTitleView = (TextView)findViewById(R.id.tvtitle);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The attachment container gets a context menu; the menu's contents are handled outside
		// this class.
		registerForContextMenu(mFilesLayout);
		canvasFl = (FrameLayout)findViewById(R.id.doc_deal_canvas_fl);
		canvasFl1 = (FrameLayout)findViewById(R.id.doc_deal_canvas_fl);
		// A tap on the canvas overlay acts like a tap on the right-side toggle, which collapses
		// the toolbar while it is open.
		canvasFl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRightLinearLayout.performClick();
			}
		});
		canvasFl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRightLinearLayout.performClick();
			}
		});
		this.initOption();
		optll = (LinearLayout) findViewById(R.id.app_doc_right_popupwindow_ll);
		// height and width come from the inherited state, and each icon below is given the same
		// size.
		ViewGroup.LayoutParams opt = optll.getLayoutParams();
		opt.height = height;
		opt.width = width;
		optll.setLayoutParams(opt);
		
		attachIv = (ImageView) findViewById(R.id.attach_image);
		ViewGroup.LayoutParams attach = attachIv
				.getLayoutParams();
		attach.height = height;
		attach.width = width;
		attachIv.setLayoutParams(attach);
		recovery_image = (ImageView) findViewById(R.id.recovery_image);
		ViewGroup.LayoutParams recovery = recovery_image
				.getLayoutParams();
		recovery.height = height;
		recovery.width = width;
		recovery_image.setLayoutParams(recovery);

		optIv = (ImageView) findViewById(R.id.opt_image);
		ViewGroup.LayoutParams option = optIv
				.getLayoutParams();
		option.height = height;
		option.width = width;
		optIv.setLayoutParams(option);

		flowsIv = (ImageView) findViewById(R.id.flow_image);
		ViewGroup.LayoutParams flow = flowsIv
				.getLayoutParams();
		flow.height = height;
		flow.width = width;
		flowsIv.setLayoutParams(flow);
		
		rollbackIv = (ImageView) findViewById(R.id.rollback_image);
		ViewGroup.LayoutParams rollback = rollbackIv
				.getLayoutParams();
		rollback.height = height;
		rollback.width = width;
		rollbackIv.setLayoutParams(rollback);

		signIv = (ImageView) findViewById(R.id.sign_image);
		ViewGroup.LayoutParams sign = signIv.getLayoutParams();
		sign.height = height;
		sign.width = width;
		signIv.setLayoutParams(sign);

		okIv = (ImageView) findViewById(R.id.ok_image);
		ViewGroup.LayoutParams ok = okIv.getLayoutParams();
		ok.height = height;
		ok.width = width;
		// This screen is view-only, so every flow-transfer button and the sign label are hidden.
		okIv.setLayoutParams(ok);

		// 隐藏所有流转按钮
		findViewById(R.id.btn_attach).setVisibility(View.GONE);
		findViewById(R.id.btn_rollback).setVisibility(View.GONE);
		findViewById(R.id.btn_sign).setVisibility(View.GONE);
		findViewById(R.id.btn_ok).setVisibility(View.GONE);
		findViewById(R.id.btn_transmit).setVisibility(View.GONE);//转发
		findViewById(R.id.btn_notify).setVisibility(View.GONE);
		findViewById(R.id.btn_bzyj).setVisibility(View.GONE);
		findViewById(R.id.sign_tv).setVisibility(View.GONE);
	}

	/**
	 * Runs on the UI thread after a successful load. It finishes when the doc id is blank or the
	 * record is flagged missing; otherwise it builds the form, the attachments and the toolbar
	 * toggle.
	 */
	private void updateUI() {
		if (StringHelper.isBlank(this.mDocId)) {
			showToast(activity, "获取内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else if ("-1".equals(this.mIsExistDoc)) {
			showToast(activity, "记录不存在！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else {
			// 显示表单信息
			findViewById(R.id.btn_recovery).setVisibility(View.GONE);
			this.initDocField();
			// Runs after initDocField because setDynamicWidget sets mFileRowViewVisible, which is
			// read just below.
			this.mCollTopTitleView.setText(mDocTitle);
			//附件
			if (this.mFileList != null && this.mFileList.size() > 0) {
				findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);
				this.setFileRowView(mFilesLayout, this, mFileList, 1);
				if(mFileRowViewVisible.equals("GONE")){
					mFilesLayout.setVisibility(View.GONE);	
				}else{
					mFilesLayout.setVisibility(View.VISIBLE);	
				}
			} else {
				findViewById(R.id.attach_ll).setVisibility(View.GONE);
			}
			mRightLinearLayout = (LinearLayout)findViewById(R.id.app_doc_right_popupwindow_ll);
			mTopbarLinearLayout = (LinearLayout)findViewById(R.id.layout_toolbar);

			// Slides the toolbar up from one of its own heights below into place; hideaction runs
			// the reverse move. Both take 400 ms.
			showaction= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1,
					TranslateAnimation.RELATIVE_TO_SELF, 0);
			showaction.setDuration(400);

			hideaction= new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1);
			hideaction.setDuration(400);
			menushowed = false;
			// 旋转方向
			LinearInterpolator lin = new LinearInterpolator();
			// Turns the toggle 45 degrees about its centre over 300 ms; setFillAfter keeps the end
			// angle, and antiopenwiseAm turns it back to 0.
			anticlockwiseAm = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anticlockwiseAm.setDuration(300);
			anticlockwiseAm.setFillAfter(true);
			anticlockwiseAm.setInterpolator(lin);
			antiopenwiseAm  = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			antiopenwiseAm.setDuration(300);
			antiopenwiseAm.setFillAfter(true);
			antiopenwiseAm.setInterpolator(lin);
			// Each click flips menushowed and switches the background image, rotation, toolbar
			// visibility and both canvas overlays together.
			mRightLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(menushowed){
						menushowed = false;
						mRightLinearLayout.setBackgroundResource(R.mipmap.show_option_transparent);
						mRightLinearLayout.startAnimation(antiopenwiseAm);
						mTopbarLinearLayout.setVisibility(View.GONE);
						mTopbarLinearLayout.startAnimation(hideaction);
						canvasFl.setVisibility(View.GONE);
						canvasFl1.setVisibility(View.GONE);
					}else{
						menushowed = true;
						mRightLinearLayout.setBackgroundResource(R.mipmap.show_option);
						mRightLinearLayout.startAnimation(anticlockwiseAm);
						mTopbarLinearLayout.setVisibility(View.VISIBLE);
						mTopbarLinearLayout.startAnimation(showaction);
						canvasFl.setVisibility(View.VISIBLE);
						canvasFl1.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	// 初始化表单内容
	private void initDocField() {
		// Builds every field into layout_doc, then evaluates the formula field.
		mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
		try {
			// LP_FW is shared inherited layout params, so these 10 px margins apply to every
			// widget added with it.
			LP_FW.topMargin=10;
			LP_FW.bottomMargin=10;
			for (Map<String, Object> field : mFieldList) {
				this.setDynamicWidget(field, this, mFieldsLayout);
			}
			// The formula runs only after all fields are added, because its operands are looked up
			// in mWidgetMap.
			if(formulaParams!=null&&dateComputeET!=null){
				this.refreshDateUI(dateComputeET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void forClick(View view) {
		// Every toolbar click first toggles the menu closed, then dispatches on the view id; the
		// recovery button does nothing here.
		mRightLinearLayout.performClick();
		switch (view.getId()) {
		case R.id.btn_option:
			this.viewOptions();
			break;
		case R.id.btn_flows:
			this.viewFlows();
			break;
		case R.id.btn_recovery:
			break;
		default:
			break;
		}
	}

	/**
 	* 方法：viewOptions<br>
 	*/
	private void viewOptions() {
		// Opens the opinions screen for this document and its business type.
		intent = new Intent(this , CollborateOptionActivity.class);
		intent.putExtra("docId", this.mDocId);
		intent.putExtra("docType", this.mDocType);
		this.startActivity(intent);
	}

	/**
 	* 方法：viewFlows<br>
 	*/
	private void viewFlows() {
		// Opens the flow screen with the workflow id and state from the response.
		intent = new Intent(this , CollborateFlowsActivity.class);
		intent.putExtra("workflowId", this.mWorkflowId);
		intent.putExtra("documentState", this.mDocumentState);
		this.startActivity(intent);
	}

	/**
 	* 方法：setDynamicWidget<br>
 	 */
	void setDynamicWidget(Map<String, Object> field,final Context context, LinearLayout layout) {
		// A missing "multi" key throws inside the try and leaves multi as "". The loader sets
		// "multi" to "" on plain fields, so only table maps take the first branch.
		String multi = "";
		try {
			multi = field.get("multi").toString();
		} catch (Exception e) {
		}
		if (!multi.equals("")) {// 动态表
			// Dynamic table: the rows are copied into listData, shown through a read-only
			// CollabrateTableListAdapter and given a fixed height so the outer scroll view shows
			// every row.
			tableRows = (ArrayList<Map<String, String>>) field.get("multiList");
			List<Map<String, String>> mapList = CollabrateUtil
					.copyTableRow(tableRows);// 复制列表
			listData = new ArrayList<Map<String, String>>();
			listData.addAll(mapList);
			View collabrateListView = getLayoutInflater()
					.inflate(R.layout.collabrate_table_listview, null);
			ListView lv=(ListView) collabrateListView.findViewById(R.id.new_listview);
			collabrateTableListAdapter = new CollabrateTableListAdapter(this, listData,
					tableRows.size(), null,false,true);
			lv.setAdapter(collabrateTableListAdapter);
			//动态改变设置高度  不然会滚动条显示不全
			setListViewHeightBasedOnChildren(lv);
			collabrateTableListAdapter.notifyDataSetChanged();
			layout.addView(this.getLayoutInflater().inflate(R.layout.height20_line, null));
			layout.addView(collabrateListView);
			layout.addView(this.getLayoutInflater().inflate(R.layout.height1_line, null));
			collabrateListView.setTag(multi);
			mWidgetList.add(collabrateListView);
		} else {
			// Plain field: ID, NAME, VALUE, RIGHT, TYPE, FORMTYPE and CALC are read through
			// CollabrateUtil.getString. A RIGHT of "HIDDEN" hides the field's views but still
			// builds them.
			final String id = CollabrateUtil.getString(field, "ID");
			String label = CollabrateUtil.getString(field, "NAME");
			String value = CollabrateUtil.getString(field, "VALUE");
			String hidden = CollabrateUtil.getString(field, "RIGHT");
			String type = CollabrateUtil.getString(field, "TYPE");
			boolean isHidden = hidden.equals("HIDDEN");
			String formtype = CollabrateUtil.getString(field,"FORMTYPE");
			String calc= CollabrateUtil.getString(field,"CALC");
			// A formtype 6 field with a CALC string defines the formula. For "[A]-[B]" the first
			// pattern gives ["A","B"] and the second gives ["-"]; a later formtype 6 field
			// replaces these lists.
			if(StringHelper.isNotBlank(formtype) && formtype.equals("6")  && StringHelper.isNotBlank(calc)){//公式 字段判断
				formulaParams = getFormulaParams("(?<=\\[)(.+?)(?=\\])",calc);
				formulaOperators = getFormulaParams("(?<=\\])(.+?)(?=\\[)",calc);
			}
			// Checkboxes show their label as the checkbox text, so every other type gets a
			// separate label TextView.
			if (!type.equals(WIDGET_TYPE_CHECKBOX)) {// 非多选控件   多选是不显示名称的
				final TextView keyText = new TextView(context);
				keyText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				keyText.setTextAppearance(context,R.style.item_key_text);
				keyText.setEnabled(false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(20, 10, 10, 10);
				keyText.setPadding(0, 10, 10, 10);
				keyText.setTextSize(18f);
				keyText.setLayoutParams(params);
				keyText.setText(label);//设置内容
				// Each visible field is preceded by a 20 px gray separator.
				if(!isHidden){
					TextView segmentLine= new TextView(this);
					segmentLine.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					segmentLine.setWidth(500);
					segmentLine.setHeight(20);
					segmentLine.setEnabled(false);
					layout.addView(segmentLine,LP_FF);
				}
				if (isHidden) {
					keyText.setVisibility(View.GONE);
				}
				// A title's label is restyled and added to the layout but not to mWidgetMap, so a
				// formula cannot refer to it.
				if (type.equals(WIDGET_TYPE_TITLE)) {//标题
					// Titles get the title style. Other labels are stored under the field ID, and
					// a widget built later for the same ID replaces that map entry, so for a
					// "text" field the label itself stays the formula operand.
					keyText.setTextAppearance(this, R.style.common_edit_title);
					layout.addView(keyText, params);
				} else {
					layout.addView(keyText, params);
					mWidgetMap.put(id, keyText);
				}
			}
			// Input and textarea fields become disabled EditTexts without a background, so they
			// show the value read-only.
			if (type.equals(WIDGET_TYPE_INPUT) || type.equals(WIDGET_TYPE_TEXTAREA)) {//输入框
				drawLinefine(isHidden, this, layout);// 添加间隔（细线）
				EditText editText = new EditText(context);
				editText.setTag(id);
				editText.setTextAppearance(this,R.style.item_vlue_text);
				editText.setGravity(Gravity.CENTER_VERTICAL);
				if (!TextUtils.isEmpty(value)) {// 有名称并且有值
					editText.setText(value);
				}
				// 多行
				if (type.equals(WIDGET_TYPE_TEXTAREA)) {
					// A textarea shows at least five lines with text aligned to the top.
					editText.setMinLines(5);
					editText.setGravity(Gravity.TOP);
				}
				if (isHidden) {
					editText.setVisibility(View.GONE);
				}
				editText.setTextColor(context.getResources().getColor(R.color.main_text_grey_color));
				editText.setBackground(null);
				editText.setEnabled(false);
				// This input is the formula's target; the last formtype 6 input built wins.
				if(formtype!=null && formtype.equals("6")){
					dateComputeET=editText;
				}
				editText.setPadding(20, 0, 0, 20);
				editText.setTextSize(15);
				layout.addView(editText, LP_FW);
				mWidgetList.add(editText);
				mWidgetMap.put(id, editText);
			} else if (type.equals(WIDGET_TYPE_SELECT)) { // 下拉框
				drawLinefine(isHidden, this, layout);// 添加间隔（细线）
				Spinner spinner = new Spinner(context);
				spinner.setTag(id);
				// VALUE is a comma-separated option list. When the first two options are equal the
				// first one is dropped, so "A,A,B" becomes ["A","B"]. An empty value yields one
				// empty option.
				String values[] = value.split(",");
				if(values.length>=2){
					String firstValue = values[0];
					String secondValue = values[1];
					if (firstValue.equals(secondValue)) {//判断一下第一个值是不是默认插入的
						String temp = value.substring(value.indexOf(",")+1);
						values = temp.split(",");
					}
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_new_item_sn, values) {

				};
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				// Restyles the selected item's view each time a selection is shown, including the
				// initial one.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long rowId) {
						TextView tv = (TextView) selectedView;
						tv.setTextSize(15f);
						tv.setTextColor(context.getResources().getColor(R.color.app_doc_info_col));
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Do nothing.
					}

				});
				if (isHidden){
					spinner.setVisibility(View.GONE);
				}
				spinner.setBackgroundColor(getResources().getColor(R.color.halftransparent));
				spinner.setEnabled(false);
				layout.addView(spinner, LP_FW);
				mWidgetList.add(spinner);
				mWidgetMap.put(id, spinner);
			} else if (type.equals(WIDGET_TYPE_CHECKBOX)) {// 多选框
				if(!isHidden){//多选也到细线
					TextView segmentLine= new TextView(this);
					segmentLine.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					segmentLine.setWidth(500);
					segmentLine.setHeight(20);
					layout.addView(segmentLine,LP_FF);					
				}
				CheckBox checkbox = new CheckBox(this);
				checkbox.setTag(id);
				checkbox.setText(label);
				checkbox.setEnabled(false);
				checkbox.setGravity(Gravity.CENTER_VERTICAL);
				checkbox.setButtonDrawable(R.drawable.common_checkbox_selector);
				checkbox.setTextColor(getResources().getColor(R.color.black));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(20, 10, 10, 10);
				if (!TextUtils.isEmpty(value) && value.equals("1")) {// 有名称并且有值（checkbox只有标识，没有对应的值，所以用1表示有值）
					checkbox.setChecked(true);
				}
				layout.addView(checkbox, params);
				mWidgetList.add(checkbox);
				mWidgetMap.put(id, checkbox);
				if (isHidden){
					checkbox.setVisibility(View.GONE);
				}
			} else if (type.equals(WIDGET_TYPE_DATE) || type.equals(WIDGET_TYPE_DATEH) ||
					type.equals(WIDGET_TYPE_DATEM) || type.equals(WIDGET_TYPE_TIME)) {//日期
				// Date and time fields use a disabled Button whose text is the stored value. The
				// picker mode is 2 for dateH, 3 for dateM and 1 for both time and date.
				final Button dateBtn = new Button(context);
				dateBtn.setTag(id);
				dateBtn.setEnabled(false);
				dateBtn.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				dateBtn.setBackgroundColor(getResources().getColor(R.color.white));
				dateBtn.setMaxHeight((int) getResources().getDimension(
						R.dimen.edit_height));
				dateBtn.setGravity(Gravity.LEFT);
				if (!TextUtils.isEmpty(value) ) {
					dateBtn.setText(value);
					mDateMap.put(id, value);
				} else {
					mDateMap.put(id, TimeHelper.getCurrentTime());
				}
				int dateType=1;
				if(type.equals("time")){//时分秒
					dateType = 1;
				}else if(type.equals(WIDGET_TYPE_DATEH)){//年月日时
					dateType = 2;
				}else if(type.equals(WIDGET_TYPE_DATEM)){//年月日时分
					dateType = 3;
				}else{
					dateType = 1;
				}
			 final int dateMode = dateType;
				// Opens DateTimePickerDialog preset from mDateMap; the picked string updates both
				// mDateMap and the button text.
				dateBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(  
			           	           context, dateMode, new DateTimePickerDialog.OnDateTimeSetListener() {

										@Override
										public void onDateSet(
					           	               String datestr, int year,
					           	               int month, int day, int hour,
					           	               int minute) {
											mDateMap.put(id, datestr);
											dateBtn.setText(datestr);
										}
					           	           });  
						dateTimePickerDialog.setDefaultValue(mDateMap.get(id));
						dateTimePickerDialog.show();
					}
				});
				if (isHidden){
					dateBtn.setVisibility(View.GONE);
				}
				dateBtn.setBackgroundColor(getResources().getColor(R.color.halftransparent));
				dateBtn.setEnabled(false);
				layout.addView(dateBtn, LP_FW);
				mWidgetList.add(dateBtn);
				mWidgetMap.put(id, dateBtn);
			} else if (type.equals("file")) {//附件
				if (value.equals("1")) {
					mFileRowViewVisible = "GONE";
				} else {
					mFileRowViewVisible = "";
				}
			}
		}

	}
	
	/**
	 * @Title: getFormulaParams
	 * @Description: 校验  [.] 数据正则
	 * @param regex
	 * @param org
	 * @return List<String>
	 */
	public static List<String> getFormulaParams(String regex,String org) {
		// Collects every match of regex in org, trimmed and in order; no match gives an empty
		// list.
		List<String> result = new ArrayList<String>();
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(org);
		while (m.find()) {
			result.add(m.group().trim());
		}
		return result;
	}
	
	/**
	 * @Title: refreshDateUI
	 * @Description: 重新赋值刷新UI
	 * @param dateEt
	 */
	private void refreshDateUI(EditText dateEt){
		// Reads each operand's current text from mWidgetMap. EditText, Button and CheckBox all
		// extend TextView, so the first check already reads them; a Spinner or an unknown ID
		// leaves its slot null.
		if(formulaParams !=null && formulaParams.size() > 0){
			String[] paramValue = new String[formulaParams.size()];
			View view;
			String key;
			for (int i = 0; i < formulaParams.size(); i++) {
				key = formulaParams.get(i);
				view = mWidgetMap.get(key);
				if(view instanceof TextView ){
					paramValue[i]=((TextView) view).getText().toString();
				}
				if(view instanceof EditText ){
					paramValue[i]=((EditText) view).getText().toString();
				}
				if(view instanceof Button ){
					paramValue[i]=((Button) view).getText().toString();
				}
			}
			//运算符和参数个数判断
			if(formulaParams.size()==2 && formulaOperators != null && formulaOperators.size()==1 ){
				// Computes only with exactly two operands, one "-" operator and both values
				// non-blank; any other formula leaves the target field unchanged.
				if(StringHelper.isNotBlank(paramValue[0]) && StringHelper.isNotBlank(paramValue[1])){//有一个为空则无法计算
					if(formulaOperators.get(0).equals("-")){//减
						// Plain string comparison, which orders equal-length zero-padded values
						// such as yyyy-MM-dd the same way the dates themselves are ordered.
						if(paramValue[0].compareTo(paramValue[1])<0){
							showToast(activity, "结束时间不能早于开始时间!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							isDateCumpute=false;
							return;
						}
						isDateCumpute=true;
						try {//用参数相减  运算
							// For "[end]-[start]" the days between start and end are truncated to
							// a long and written as text; a parse failure is only logged.
							dateEt.setText(""+(long) TimeHelper.getDaysBetween(paramValue[1],paramValue[0]));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the date icon once and sets its bounds to its minimum size so it can be drawn as a
	 * compound drawable.
	 */
	private Drawable getDateIcon(){
		if(dateIcon==null){
			dateIcon = this.getResources().getDrawable(R.drawable.meeting_apply_date);
			dateIcon.setBounds(0, 0, dateIcon.getMinimumWidth(), dateIcon.getMinimumHeight());
		}
		return dateIcon;
	}
	
	/**
	 * Dialog callback keyed by DATE_TYPE_DATE or DATE_TYPE_TIME. calendar is reused between calls
	 * and is reset from tmpBtn's text unless that text is blank.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		if(calendar==null || StringHelper.isBlank(tmpBtn.getText().toString())){
			calendar = Calendar.getInstance();
		}else{
			calendar.setTime(TimeHelper.parseDate(tmpBtn.getText().toString()));
		}
		switch (id) {
		case DATE_TYPE_DATE:
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker view, int year, int month, int day) {
							String monStr;
							// DatePicker months are zero-based, so month 8 becomes "09"; days
							// below 10 are also padded to two digits.
							if(month < 9)
								monStr = "0"+(month+1);
							else
								monStr = String.valueOf(month+1);
							String dayStr;
							if(day < 10)
								dayStr = "0"+day;
							else
								dayStr = String.valueOf(day);
							tmpBtn.setText(year+"-"+monStr+"-"+dayStr);
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			break;
		case DATE_TYPE_TIME:
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
							String hourStr,minuStr;
							// Hour and minute are each padded to two digits, so 9:05 is shown as
							// "09:05".
							if(hourOfDay < 10)
								hourStr = "0"+hourOfDay;
							else
								hourStr = String.valueOf(hourOfDay);
							if(minute < 10)
								minuStr = "0"+minute;
							else
								minuStr = String.valueOf(minute);
							tmpBtn.setText(hourStr+":"+minuStr);
							calendar.setTime(
								TimeHelper.convertToTime2(tmpBtn.getText()+" "+hourStr+":"+minuStr));
						}
					}, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), false);
			break;
		}
		return dialog;
	}
	
	private void handWriteIdea(){
		intent = new Intent(this,ColIdeaDialogActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the static handwriting URL so the next document does not see it.
		mHandWriteWeb = null;
        activity.finish();
	}
	
	//菜单
		private void initAnimation(){
			// Prepares the popup menu: slide animations, the scroll menu view, touch handlers that
			// close the overlay on a press, and the rotation animations the menu button uses.
			mAnimationTop = AnimationUtils.loadAnimation(this,
					R.anim.opt_top_gradual);
			mAnimationBottom = AnimationUtils.loadAnimation(this,
					R.anim.opt_bottom_gradual);
			mInflater = LayoutInflater.from(this);
			final View view = mInflater.inflate(R.layout.opt_animation_scroll, null);
			mScrollView = (ScrollView) view.findViewById(R.id.scroll);
			mScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Keeps the parent from stealing touches while the menu scrolls; a press hides
					// the overlay and turns the button back.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mCanversLayout.setVisibility(RelativeLayout.INVISIBLE);
						mCanversLayout.startAnimation(mAnimationBottom);
						commonTopOptRightBtn.startAnimation(antiopenwiseAm);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_CANCEL:
						return false;
					default:
						break;
					}
					return true;
				}
			});
			
			mScrollView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			mCanversLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mCanversLayout.setVisibility(RelativeLayout.INVISIBLE);
						mCanversLayout.startAnimation(mAnimationBottom);
						commonTopOptRightBtn.startAnimation(antiopenwiseAm);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_CANCEL:
						return false;
					default:
						break;
					}
					return true;
				}
			});
			// Each click rebuilds the OptAnimation menu from mMailMenuList, adds the scroll view,
			// and then shows or hides the overlay depending on its current visibility.
			commonTopOptRightBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					mCanversLayout.removeAllViews();
					int intOptWidth;//菜单宽
					intOptWidth = AndroidHelper.getEqumentWidth(activity);// 获取屏幕宽
					OptAnimation opt = new OptAnimation(view, CollborateViewActivity.this,
							intOptWidth, mMailMenuList, new IOptAnimation() {

								@Override
								public void disApear(String str) {//点击菜单外区域动画
									if (mCanversLayout
											.getVisibility() != RelativeLayout.INVISIBLE
											&& mCanversLayout
													.getVisibility() !=RelativeLayout.GONE) {
										mCanversLayout
												.setVisibility(RelativeLayout.INVISIBLE);
										mCanversLayout
												.startAnimation(mAnimationBottom);
										commonTopOptRightBtn.startAnimation(antiopenwiseAm);
									} else {
										mCanversLayout
												.setVisibility(RelativeLayout.VISIBLE);
										mCanversLayout
												.startAnimation(mAnimationTop);
										commonTopOptRightBtn.startAnimation(anticlockwiseAm);
									}
								}

								@Override
								public void toActivity(String str) {
									Intent newIntent = new Intent();
									// The strings matched here are the "type" values that getData
									// puts in each menu entry.
									if (str.equals("viewOptions")) {
										viewOptions();
									} else if (str.equals("viewFlow")) {
										viewFlows();
									}
									commonTopOptRightBtn.startAnimation(antiopenwiseAm);
									mCanversLayout.setVisibility(RelativeLayout.INVISIBLE);
								}
							});
					opt.contactInit();
					mCanversLayout.addView(mScrollView);
					if (mCanversLayout.getVisibility() != RelativeLayout.INVISIBLE
							&& mCanversLayout.getVisibility() != RelativeLayout.GONE) {
						mCanversLayout.setVisibility(RelativeLayout.INVISIBLE);
						mCanversLayout.startAnimation(mAnimationBottom);
						commonTopOptRightBtn.startAnimation(antiopenwiseAm);
						mCanversLayout.removeAllViews();
					} else {
						mCanversLayout.setVisibility(RelativeLayout.VISIBLE);
						mCanversLayout.startAnimation(mAnimationTop);
						commonTopOptRightBtn.startAnimation(anticlockwiseAm);
					}
				}
			});
			
			// 旋转方向
			LinearInterpolator lin = new LinearInterpolator();
			anticlockwiseAm = new RotateAnimation(0, 45,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anticlockwiseAm.setDuration(300);
			anticlockwiseAm.setFillAfter(true);
			anticlockwiseAm.setInterpolator(lin);

			antiopenwiseAm = new RotateAnimation(45, 0,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			antiopenwiseAm.setDuration(300);
			anticlockwiseAm.setFillAfter(true);
			antiopenwiseAm.setInterpolator(lin);
		}
		/**
		 * Two menu entries, each a map with a display "name" and a "type" that toActivity
		 * dispatches on.
		 */
		public void getData() {//菜单数据初始化
			// 初始化菜单popwindow
			mMailMenuList = new ArrayList<HashMap<String, String>>();
			mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "查看意见");
			mFastLaunchMap.put("type", "viewOptions");
			mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
			mFastLaunchMap = new HashMap<String, String>();
			mFastLaunchMap.put("name", "查看流程");
			mFastLaunchMap.put("type", "viewFlow");
			mMailMenuList.add((HashMap<String, String>) mFastLaunchMap);
		}
		
		/**
		 * Makes the ListView tall enough for all rows. For example, 3 rows of 60 px with a 2 px
		 * divider give 180 + 2*2 = 184 px.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {  
	          // 获取ListView对应的Adapter  
	          ListAdapter listAdapter = listView.getAdapter();   
	          if (listAdapter == null) {  
	              return;  
	          }    
	          int totalHeight = 0;  
	          // Each row view is built through the adapter just to measure it.
	          for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	              View listItem = listAdapter.getView(i, null, listView);  
	              // A spec of 0 means UNSPECIFIED, so each row reports its natural height.
	              listItem.measure(0, 0); // 计算子项View 的宽高  
	              totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
	          }    
	          ViewGroup.LayoutParams params = listView.getLayoutParams();    
	          params.height = totalHeight    
	                  + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	                  //listView.getDividerHeight()获取子项间分隔符占用的高度  
	                  //params.height最后得到整个ListView完整显示需要的高度  
	          listView.setLayoutParams(params);  
	      }  
		  
	      private void initPopMenuBtn() {
				
			}


		/**
		 * 异步获取数据并更新UI
		 * 
		 */
		private class DocDetailTask extends AsyncTask<String, Integer, Boolean> {
			/**
			 * Error text for onPostExecute; filled from the response message or the exception
			 * message.
			 */
			private String msg = "";
			@Override
			protected void onPreExecute() {
		 		super.onPreExecute();
		 		// The progress dialog is dismissed in onPostExecute's finally block, whether
		 		// loading worked or not.
		 		progressDialog = CustomProgressDialog.show(CollborateViewActivity.this, "", "数据加载中,请稍候...",true);
		 	}
			@Override
			protected Boolean doInBackground(String... paramss) {
				// Runs off the UI thread and writes activity fields; AsyncTask makes those writes
				// visible to onPostExecute.
				boolean flag = true;
				try {
					// A success code of 0 is treated as a good response; any other code takes the
					// failure branch with the server message.
					resInfo = mClient.getView(mTaskId,mDocId,mDocType);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						mDocJson = resInfo.getString("DOC_JSON");
						
						// Jackson turns the JSON array into a list of maps, one per form field.
						List<Map<String, Object>> fields = objectMapper.readValue(mDocJson, List.class);
						List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();//使用新集合接收 老集合读取
						String lastMultiId = null;
						for (int i = 0; i < fields.size(); i++) {
							Map<String, Object> map = fields.get(i);
							String multiId = null;
							try {
								// The part after the last "_" is dropped, so "T1_3" becomes "T1".
								// A missing MULTI_ID or a missing "_" throws and leaves the record
								// as a plain field.
								multiId = map.get("MULTI_ID").toString();
								multiId = multiId.substring(0, multiId.lastIndexOf("_"));
							} catch (Exception e) {
							}
							if (StringHelper.isNotBlank(multiId)) {//此条记录是动态表（的记录）
								// The record is handed to CollabrateUtil together with the shared
								// table state, and the returned list replaces list.
								list = CollabrateUtil.bulidMultMap(multTableList,multTableMap, multiId, i, fields,list);
								lastMultiId = "";
								//小于读取的总数
								try {
									// Peeks at the next record's prefix. The last record, or a
									// next record without a MULTI_ID, throws and leaves "".
									lastMultiId = fields.get(i + 1).get(
											"MULTI_ID").toString();
									lastMultiId = lastMultiId.substring(0,lastMultiId.lastIndexOf("_"));
								} catch (Exception e) {
								}
								// 或者动态表的下一个id不是一个类型的，即该记录之前需要记一条动态表的记录
								if (lastMultiId.equals("")
										|| !lastMultiId.equals(multiId)) {
									
									// When the run ends, the table map is appended once. For
									// prefixes T1, T1 followed by a plain field, the table is
									// added after the second T1.
									if (multTableMap.size() > 0) {
										list.add(multTableMap);
									}
								}
							} else {
								// Plain fields get "multi" set to "" so that setDynamicWidget
								// builds them as ordinary widgets.
								map.put("multi", "");
								list.add(map);
							}

						}
						// 固定字段数据
						mFieldList = list;
						// Response metadata overwrites the intent's doc id and the "-1"
						// placeholder, and supplies the workflow state and the handwriting URL.
						mDocId = resInfo.getString("DOC_ID");
						mWorkflowId = resInfo.getString("WORKFLOW_ID");
						mDocumentState = resInfo.getString("DOCUMENT_STATE");
						mIsExistDoc = resInfo.getString("IS_EXIST_DOC");
						mHandWriteWeb = resInfo.getString("VIEW_HAND_WEB");//手写
						// 附件数据
						List<Map<String, String>> files = resInfo.getList("DOC_FILE");
						// Each DOC_FILE entry becomes a FileInfo that is appended to mFileList.
						if (files != null && files.size() > 0) {
							FileInfo file = null;
							for(int i=0;i<files.size();i++){
								file = new FileInfo();
								file.setFileId(files.get(i).get("DOC_FILE_ID"));
								file.setFileName(files.get(i).get("DOC_FILE_NAME"));
								file.setFileType(files.get(i).get("DOC_FILE_TYPE"));
								file.setFileSize(files.get(i).get("DOC_FILE_SIZE"));
								file.setaUrl(files.get(i).get("DOC_FILE_URL"));
								file.setViewUrl(files.get(i).get("FILE_VIEW_URL"));
								mFileList.add(file);
							}
						} 
					} else {
						this.msg = resInfo.getMsg();
						flag = false ;
					}
				} catch (Exception ex) {
					// Any exception, from the network call or from JSON parsing, turns into a
					// failed load that carries its message.
					ex.printStackTrace();
					this.msg = ex.getMessage();
					flag = false;
				}
				return flag;
			}
			@Override
			protected void onPostExecute(Boolean flag) {
				// On success the form is built. On failure a tip is shown, with a default message
				// when none was captured, and the activity finishes; an exception while building
				// the UI is handled the same way.
				super.onPostExecute(flag);
				try {
					if(flag){
						updateUI();
					} else {
						if(StringHelper.isBlank(this.msg)){
							this.msg = "数据获取失败！";
						}
						requestFailTips(resInfo, this.msg);
						finish();
					}
			 	}catch (Exception ex) {
			 		ex.printStackTrace();
			 		requestFailTips(null, "数据获取失败！");
			 		finish();
			 	} finally {
			 		if (progressDialog != null) 
			 			progressDialog.dismiss();
			 	}
			}
		}
}
