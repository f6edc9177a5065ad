/*
 * Shows one collaboration task so the user can handle it. onCreate checks the taskId, docId and
 * docKind extras. docDetail then posts to the detail endpoint, fills the shared fields (flags from
 * DOC_DETAIL, form fields, sign slots, attachments) and calls updateUI, which builds the form and
 * the slide-out toolbar. setDynamicWidget turns each field map into a widget and records it in
 * mWidgetList and mWidgetMap; submit validates those widgets and docDeal reads them back as
 * ID/VALUE pairs. Toolbar buttons open the sign, send-back, transmit, notify, remark and upload
 * screens, and onActivityResult stores what they return in fields such as mSignImage, bzyj,
 * mNotifyIds and mDocActivity before docDeal posts and closes the screen.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePopupWindow;
import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocTransmitSignActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.adapter.CollabrateTableListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 办理页面
 */
public class CollborateDealActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. REQUEST_CODE_ROLLBACK
	 * and REQUEST_CODE_FILE are also stored in mIsBackDisplay to choose which context menu the
	 * file list shows. Because they are switch case labels, every value must stay distinct.
	 */
	private final int REQUEST_CODE_SIGN = 1001;// 进入签批activity
	private final int REQUEST_TRANSMIT_SIGN = 10011;// 进入转办签批activity

	private final int REQUEST_CODE_SEL_USER = 1002;// 选择提交环节处理人
	private final int REQUEST_CODE_SEL_CONTACT = 1003;// 选择下步环节处理人
	private final int REQUEST_TRANSMIT_SEL_CONTACT = 10031;// 选择转办人
	private final int REQUEST_NOTIFY_SEL_CONTACT = 10032;// 选择通知抄送人

	private final int REQUEST_CODE_ROLLBACK = 1004;// 退回
	private final int REQUEST_CODE_FILE = 1005;// 上传附件
	private final int REQUEST_CODE_BZYJ = 1006;// 备注意见

	/**
	 * Builds the request parameters for the detail post and for both submit posts.
	 */
	private CollborateClient mClient;
	private TextView mCollTopTitleView;
	private LayoutInflater mInflater;
	private LinearLayout mFilesLayout, mFieldsLayout;
	private LinearLayout mIdeaDispLayout;
	/**
	 * These start from the intent extras. docDetail later overwrites mTaskId and mDocId with
	 * TASK_ID and DOC_ID from the server's detail, and every submit uses those values.
	 */
	private String mTaskId, mDocId, mDocTitleInfo, mTemName;
	/**
	 * True when the screen was opened from home. After a send-back it skips reopening the list
	 * screen. After a successful submit it only sets a result and closes.
	 */
	private boolean mBIfFromHome;
	private String mDocumentState;// 文档状态
	/**
	 * Dept ids of the chosen notify contacts, each followed by a comma, e.g. "d1,d2,"; built in
	 * onActivityResult from Cache.conPersonSel.
	 */
	private String mNotifyIds;
	/**
	 * Dept ids of the chosen transmit contacts, in the same "d1,d2," form as mNotifyIds.
	 */
	private String mTransmitIds;

	/**
	 * Static, so it outlives this instance. It is set from VIEW_HAND_WEB in the detail response
	 * and set back to null on every path that leaves without submitting.
	 */
	public static String mHandWriteWeb;// 手写签批跳转webUrl

	private ObjectMapper mJsonMapper;
	private String mDocType;
	/**
	 * Raw DOC_DETAIL map from the detail response. updateUI treats an empty map as a failed load,
	 * and the flag fields below are copied out of it.
	 */
	private Map mDocDetail;
	/**
	 * JSON list of workflow steps. It holds DOC_ACTIVITY from the detail, then either the
	 * docActivity extra from the selection screen or getDocActivity's rewrite. docDeal sends it
	 * with the select submit and parses it after success to find the next handlers.
	 */
	private String mDocActivity;
	/**
	 * IS_GETING, the name of another user working on the record. A non-blank value makes submit
	 * stop with a toast.
	 */
	private String mIsDoing;
	/**
	 * IS_SELECT; "true" makes getSubmitType return 1, so submit opens the handler-selection screen
	 * instead of asking to confirm.
	 */
	private String mIsSelect;
	private String mIsEmptyParti;
	private String mWorkflowId;
	private String mSplitType;
	private String mIsRollBack;
	private String mFormId;
	private String mWoId;
	/**
	 * Copy of IS_BEBACK taken at load time and passed to the selection screen. Later changes to
	 * mIsBeBack from the send-back menu do not update it.
	 */
	private String mChooseState;
	private String mStartState;
	/**
	 * Sign slots from DOC_MODIFY. A non-empty list makes signing required (mIsSign) and is passed
	 * as JSON to the sign screens.
	 */
	private List<Map<String, String>> mSignList = new ArrayList<Map<String, String>>();
	/**
	 * Form fields after docDetail has grouped table rows. A plain field has ID, NAME, VALUE, RIGHT
	 * and TYPE, and may have FORMTYPE and CALC. A table entry carries multi and multiList instead.
	 */
	private List<Map<String, Object>> mFieldList = new ArrayList<Map<String, Object>>();
	/**
	 * Selects which menu onCreateContextMenu builds and how onContextItemSelected acts.
	 * REQUEST_CODE_ROLLBACK gives the send-back choices, REQUEST_CODE_FILE gives the upload
	 * sources, and any other value gives an empty menu.
	 */
	private int mIsBackDisplay;
	private int mButtonNum = 0;
	private List<Map<String, String>> ls;
	private Map<String, String> mFastLaunchMap;
	private AlertDialog.Builder builder;
	private AlertDialog signDialog;
	private IOptAnimation iOptAnimation;

	private String mModify="";
	private String mOptions="";
	/**
	 * Replaced by IS_TURNTODO from the detail. In updateUI, "0" hides the transmit button and any
	 * other value shows it.
	 */
	private String mIsTransmit="0";// 是否可转办  默认0
	private String mIsStart="0";
	private Button mTmpBtn;
	/**
	 * Scratch state that docDetail passes to CollabrateUtil.bulidMultMap for every row that
	 * belongs to a table. The map is added to the field list when its table ends.
	 */
	List<Map<String, String>> multTableList = new ArrayList<Map<String, String>>();
	Map<String, Object> multTableMap = new HashMap<String, Object>();
	CollabrateTableListAdapter collabrateTableListAdapter = null;
	/**
	 * Rows of the table built most recently. Each table also keeps its own listData in
	 * mTableDataMap.
	 */
	ArrayList<Map<String, String>> tableRows = null;
	ArrayList<Map<String, String>> listData = null;
	/**
	 * Maps a table's multi id to the row list its adapter shows. docDeal uses it to merge the
	 * table's rows back into mFieldList.
	 */
	private Map<String, ArrayList<Map<String, String>>> mTableDataMap = new HashMap<String, ArrayList<Map<String, String>>>();
	/**
	 * Remark text from the remark screen. onActivityResult keeps it non-null so getDealMessage can
	 * test its length.
	 */
	private String bzyj="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_collborate_deal);
		activity = this;
		mInflater = LayoutInflater.from(activity);
		mTaskId = this.getIntent().getStringExtra("taskId");
		mDocId = this.getIntent().getStringExtra("docId");
		mDocTitleInfo = this.getIntent().getStringExtra("docTitle");
		mCollborateKind = this.getIntent().getStringExtra("docKind");
		mDocType = this.getIntent().getStringExtra("docType");
		mTemName = this.getIntent().getStringExtra("TEM_TYPE_NAME");
		mBIfFromHome = this.getIntent().getBooleanExtra("bIfFromHome", false);
		mModify = this.getIntent().getStringExtra("modify");

		mCollTopTitleView = (TextView) findViewById(R.id.tvtitle);
		mInflater = LayoutInflater.from(this);
		mCanversLayout = (FrameLayout) findViewById(R.id.rl_canvers);
		// Starts at "-1" so that updateUI reports a missing record unless the detail response
		// replaces it with IS_EXIST_DOC.
		mIsExistDoc = "-1";
		// Removes the folder at FileHelper.SIGN_PATH before any signing on this screen starts.
		delSignDir();
		// All three extras are required. If any is blank the screen closes; when it is the task
		// root, MainActivity is opened first so closing does not empty the task.
		if (StringHelper.isBlank(mTaskId) || StringHelper.isBlank(mDocId) || StringHelper.isBlank(mCollborateKind)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			if(isTaskRoot())
			{
				intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			mJsonMapper = new ObjectMapper();
			mClient = new CollborateClient();
			mHasSign = false;
			activity = this;
			// Both collections are static. Clearing them drops contact choices and sign messages
			// held from an earlier document before this one loads.
			Cache.conUnitSel.clear();
			if(null!=CollborateSignActivity.mSignList){
				CollborateSignActivity.mSignList.clear();
			}
			// initLayout only wires views. docDetail loads the data asynchronously and calls
			// updateUI only on success, so fields set from the response are not ready when
			// onCreate returns.
			initLayout();
			docDetail();
		}
	}

	@Override
	public void onBackPressed() {
		// An open toolbar is closed first by clicking its toggle. Only the next back press goes
		// through leave.
		if (menushowed) {
			mRightLinearLayout.performClick();
		} else {
			leave();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Decides how to close the screen without submitting. With no typed text and no attachments it
	 * closes at once, unless a handwritten sign is held, in which case it asks before deleting the
	 * sign. Any text or attachment makes it ask before leaving.
	 */
	private void leave() {
		String msg = "";
		// The text of every EditText in mWidgetList is joined for the emptiness test.
		for (View view : mWidgetList) {
			Map<String, Object> item = new HashMap<String, Object>();
			if (view instanceof EditText) {
				msg += ((EditText) view).getText().toString();
			}
		}
		if("".equals(msg) && mFileList.size()<= 0){
			if (!TextUtils.isEmpty(mSignImage)) {// 有手写签名信息
				mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要删除已保存签批意见吗?", null, null, saveSignListener).getInstance();
			} else {
				// Clears the static hand-writing URL and deletes from the server the attachments
				// uploaded on this screen, so an abandoned upload is removed.
				mHandWriteWeb = null;
				deleteFileInfo(mTempObjectIds);
				if (isTaskRoot()) {
					intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
				} else {
					// The caller receives RESULT_OK only when this screen is not the task root; at
					// the root, MainActivity is opened instead.
					this.setResult(RESULT_OK);
				}
				finish();
			}
		}else{
			mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要离开编辑页面吗?", null, null, exitListener).getInstance();
		}
	}

	//删除上传到服务器中的附件
	private void deleteFileInfo(String mTempObjectIds){
		// Takes the comma-joined ids built in onActivityResult, e.g. "f1,f2,". split drops the
		// trailing empty entry, so two deletes are sent. An exception here is caught and printed,
		// so leaving still finishes.
		try{
			if(mTempObjectIds.length()>0&&(!"".equals(mTempObjectIds))){
				String[] files = mTempObjectIds.split(",");
				for(int i=0;i<files.length;i++){
					FileClient client = new FileClient();
					client.deleteFile(files[i], "1");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initLayout() {
		// The template name is the only label given to the shared top bar.
		String[] operArry = { mTemName };
		initCommonTopOptBar(operArry,null,false,false);
		mFilesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		// Registering the file list for a context menu lets forClick and onActivityResult open a
		// menu by calling performLongClick on it.
		registerForContextMenu(mFilesLayout);				// 添加右键菜单，长按时
		// Constants.UPLOAD_MENU_LIST is shared across screens; the contains check stops the upload
		// entry from being added again each time this screen opens.
		if (!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) {
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		}
		
		// The back arrow in the top bar goes through leave, the same as the back key.
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				leave();
			}
		});
		
		canvasFl = (FrameLayout) this.findViewById(R.id.doc_deal_canvas_fl);
		canvasFl1 = (FrameLayout) this.findViewById(R.id.doc_deal_canvas_fl1);
		// Both overlay frames close the toolbar when tapped, by clicking its toggle.
		canvasFl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mRightLinearLayout.performClick();
			}
		});
		canvasFl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mRightLinearLayout.performClick();			
			}
		});
		
		initOption();
		ViewGroup.LayoutParams params;
				
		optll = (LinearLayout)findViewById(R.id.app_doc_right_popupwindow_ll);
		params = optll.getLayoutParams();
		// The inherited height and width size the toolbar and each of its icons below to the same
		// box.
		params.height = height;
		params.width = width;
		optll.setLayoutParams(params);
		attachIv = (ImageView) findViewById(R.id.attach_image);
		params = attachIv.getLayoutParams();
		params.height = height;// 高度
		params.width = width;// 宽度
		attachIv.setLayoutParams(params);
		 
		optIv = (ImageView)findViewById(R.id.opt_image);
		params = optIv.getLayoutParams();
		params.height = height;
		params.width = width;
		optIv.setLayoutParams(params);
		 
		flowsIv = (ImageView)findViewById(R.id.flow_image);
		params = flowsIv.getLayoutParams();
		params.height = height;
		params.width = width;
		flowsIv.setLayoutParams(params);
		 
		rollbackIv = (ImageView)findViewById(R.id.rollback_image);
		params = rollbackIv.getLayoutParams();
		params.height = height;
		params.width = width;
		rollbackIv.setLayoutParams(params);
		 
		signIv = (ImageView)findViewById(R.id.sign_image);
		params = signIv.getLayoutParams();
		params.height = height;
		params.width = width;
		signIv.setLayoutParams(params);
		 
		okIv = (ImageView)findViewById(R.id.ok_image);
		params = okIv.getLayoutParams();
		params.height = height;
		params.width = width;
		okIv.setLayoutParams(params); 
		
		bzyj_image = (ImageView)findViewById(R.id.bzyj_image);
		params = bzyj_image.getLayoutParams();
		params.height = height;
		params.width = width;
		bzyj_image.setLayoutParams(params);
		
		notify_image = (ImageView)findViewById(R.id.notify_image);
		params = notify_image.getLayoutParams();
		params.height = height;
		params.width = width;
		notify_image.setLayoutParams(params); 
		
		
		transmit_image = (ImageView)findViewById(R.id.transmit_image);
		params = transmit_image.getLayoutParams();
		params.height = height;
		params.width = width;
		transmit_image.setLayoutParams(params); 
	}

	/* 更新主窗体数据 */
	private void updateUI() {
		// Runs only after a successful detail response. It leaves the screen when DOC_DETAIL is
		// empty or when the record is flagged missing.
		if (mDocDetail.isEmpty()) {
			showToast(activity, "获取内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			if(isTaskRoot())
			{
				intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			}
			finish();
			return;
		}
		
		// An IS_EXIST_DOC of "-1", the same value onCreate sets, is shown as a missing record.
		if ("-1".equals(mIsExistDoc)) {
			showToast(activity, "记录不存在！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			if(isTaskRoot())
			{
				intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			}
			finish();
			return;
		}
		
		// Widgets are built first because the toolbar flags used below (isUploadAttach,
		// mFileRowViewVisible) can be set while the fields are drawn.
		initDocField();
		mCollTopTitleView.setText(mDocTitleInfo);
		if(null!=mFileList&&mFileList.size()>0){
			//加载附件
			
			findViewById(R.id.attach_ll).setVisibility(View.VISIBLE);
			// When mStartState is "true", each attachment row is drawn by loadAttach with a delete
			// button. Otherwise the inherited setFileRowView draws the list, and the list is
			// hidden when a file field set mFileRowViewVisible to "GONE".
			if ("true".equals(mStartState)){
				for(FileInfo fileInfo:mFileList){
					// The file type is the name from its last dot on, for example "report.pdf"
					// gives ".pdf". A name without a dot keeps the type sent by the server.
					int dot = fileInfo.getFileName().lastIndexOf(".");
					if (dot >= 0) {
						fileInfo.setFileType(fileInfo.getFileName().substring(dot,fileInfo.getFileName().length()));
					}
					this.loadAttach(fileInfo);
				}
			}else{
				this.setFileRowView(this.mFilesLayout, this, mFileList,1);
				if(mFileRowViewVisible.equals("GONE")){
					this.mFilesLayout.setVisibility(View.GONE);
				}else{
					this.mFilesLayout.setVisibility(View.VISIBLE);
				}
			}
		}else{
			findViewById(R.id.attach_ll).setVisibility(View.GONE);
		}
		// Only IS_ROLL_BACK "1" allows sending back. Otherwise the rollback button is hidden when
		// the record is editable.
		boolean rollBackAllowed=mDocDetail.get("IS_ROLL_BACK").equals("1");
		if(rollBackAllowed){
			isRollBack= rollBackAllowed;
		}else{
			isRollBack = false;
		}
		
		// With no sign slots the sign button is hidden later.
		if(null==mSignList||mSignList.size()==0){
			isSignOption = false;
		}
		
		// isUploadAttach was set during parsing (ATTACHMENT with VALUE MODIFY) or by a file field
		// in setDynamicWidget.
		findViewById(R.id.btn_attach).setVisibility(isUploadAttach?View.VISIBLE:View.GONE);
		
		mRightLinearLayout = (LinearLayout) findViewById(R.id.app_doc_right_popupwindow_ll);
		mTopbarLinearLayout = (LinearLayout) findViewById(R.id.layout_toolbar);
		
		// showaction slides the toolbar up from one toolbar height below into place, and
		// hideaction slides it back down; both take 400 ms.
		showaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		showaction.setDuration(400);
		
		hideaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		hideaction.setDuration(400);
		
		menushowed =false;
		
		LinearInterpolator lir = new LinearInterpolator();
		// The toggle turns 45 degrees about its centre on opening and back on closing.
		// setFillAfter keeps the turned angle after each 300 ms animation.
		anticlockwiseAm = new RotateAnimation(0, 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anticlockwiseAm.setDuration(300);
		anticlockwiseAm.setFillAfter(true);
		anticlockwiseAm.setInterpolator(lir);
		
		antiopenwiseAm = new RotateAnimation(45, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		antiopenwiseAm.setDuration(300);
		antiopenwiseAm.setFillAfter(true);
		antiopenwiseAm.setInterpolator(lir);
		
		//下拉按钮事件
		mRightLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (menushowed) {
					menushowed = false;
					mRightLinearLayout.setBackgroundResource(R.mipmap.show_option_transparent);
					mRightLinearLayout.startAnimation(antiopenwiseAm);
					mTopbarLinearLayout.setVisibility(View.GONE);
					mTopbarLinearLayout.startAnimation(hideaction);
					canvasFl.setVisibility(View.GONE);
					canvasFl1.setVisibility(View.GONE);
				} else {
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
		
		if(mIsTransmit.equals("0")){
			findViewById(R.id.btn_transmit).setVisibility(View.GONE);//是否转办
		}else{
			findViewById(R.id.btn_transmit).setVisibility(View.VISIBLE);//是否转办
		}
		
		// mModify holds IS_NOTICE. "0" keeps the handling buttons, hiding rollback and sign only
		// when they are not allowed. Any other value hides every handling button, leaving only the
		// opinion and flow views.
		if (mModify.equals("0")) {
			if (!this.isRollBack) {
				findViewById(R.id.btn_rollback).setVisibility(View.GONE);//退回
			}
			if (!this.isSignOption) {
				findViewById(R.id.sign_tv).setVisibility(View.GONE);//签批
			}
		}else{
			findViewById(R.id.btn_ok).setVisibility(View.GONE);//确定
			findViewById(R.id.btn_rollback).setVisibility(View.GONE);//退回
			findViewById(R.id.sign_tv).setVisibility(View.GONE);//签批
			findViewById(R.id.btn_ok).setVisibility(View.GONE);
			findViewById(R.id.btn_transmit).setVisibility(View.GONE);//是否转办
			findViewById(R.id.btn_notify).setVisibility(View.GONE);
			findViewById(R.id.btn_attach).setVisibility(View.GONE);//添加附件
			findViewById(R.id.btn_bzyj).setVisibility(View.GONE);//备注意见
		}
		// The recovery button is always hidden on this screen.
		this.findViewById(R.id.btn_recovery).setVisibility(View.GONE);//恢复
	}

	/* 添加明细中的字段 */
	private void initDocField() {
		mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
		try {
			LP_FW.topMargin = 10;
			LP_FW.bottomMargin = 10;
			for (int i = 0; i < mFieldList.size(); i++) {
				Map<String, Object> field = mFieldList.get(i);
				setDynamicWidget(field, this, mFieldsLayout);
			}
			if(null!=formulaParams){
				if(null!=dateComputeET){
					refreshDateUI(dateComputeET);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 按钮事件 */
	@Override
	public void forClick(View view) {
		// Every toolbar button except sign closes the toolbar before acting.
		if (view.getId() != R.id.sign_tv) {
			mRightLinearLayout.performClick();
		}
		
		int viewId = view.getId();
		if (viewId == R.id.btn_attach) {	// 上传附件
			// Setting mIsBackDisplay before performLongClick makes onCreateContextMenu build the
			// upload-source menu.
			mIsBackDisplay = REQUEST_CODE_FILE;
			mFilesLayout.performLongClick();
		} else if (viewId == R.id.btn_option) { // 办理意见查看
			this.viewOptions();
		} else if (viewId == R.id.btn_flows) { // 流程查看
			this.viewFlows();
		} else if (viewId == R.id.btn_transmit) { // 转办
			transmit();
		} else if (viewId == R.id.btn_notify) { // 通知抄送
			dealNotify();
		} else if (viewId == R.id.btn_rollback) { // 退回
			this.rollBack();
		} else if (viewId == R.id.sign_tv) { // 签批
			this.VerifySign();
		} else if (viewId == R.id.btn_ok) { // 提交
			// When IS_BEBACK is "true", the user first chooses in the context menu between
			// following the flow and returning to the sender. That choice sets mIsBeBack and calls
			// submit again.
			if ("true".equals(mIsBeBack)){
				mIsBackDisplay = REQUEST_CODE_ROLLBACK;
				mFilesLayout.performLongClick();
			}else{
				this.submit();
			}
		} else if (viewId == R.id.btn_bzyj) {
			beiZhuYiJian();
		}
	}
	
	//备注意见
	private void beiZhuYiJian(){
		try {
			intent = new Intent(this, CollborateDealBZYJActivity.class);
			intent.putExtra("bzyj", bzyj);
			this.startActivityForResult(intent, REQUEST_CODE_BZYJ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 查看办理意见
	private void viewOptions() {
		intent = new Intent(this, CollborateOptionActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("docType", mDocType);
		intent.putExtra("mIfDeal", true);
		this.startActivity(intent);
	}

	// 查看流程状态
	private void viewFlows() {
		// mDocumentState comes from DOCUMENT_STATE in the detail response.
		intent = new Intent(this, CollborateFlowsActivity.class);
		intent.putExtra("workflowId", mWorkflowId);
		intent.putExtra("documentState", this.mDocumentState);
		this.startActivity(intent);
	}

	// 手写签批功能
	private void signOption() {
		try {
			intent = new Intent(this, CollborateSignActivity.class);
			String jsonList = mJsonMapper.writeValueAsString(mSignList);
			intent.putExtra("signList",  jsonList);
			intent.putExtra("bundle", this.bundle);
			intent.putExtra("docId", this.mDocId);
			intent.putExtra("taskId", this.mTaskId);
			startActivityForResult(intent, REQUEST_CODE_SIGN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 手写签批功能 转办
	private void transmitOption() {
		try {
			intent = new Intent(this, DocTransmitSignActivity.class);
			String jsonList = mJsonMapper.writeValueAsString(mSignList);
			intent.putExtra("signList",  jsonList);
			intent.putExtra("bundle", this.bundle);
			intent.putExtra("docId", this.mDocId);
			intent.putExtra("taskId", this.mTaskId);
			startActivityForResult(intent, REQUEST_TRANSMIT_SIGN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 进行签批
	private void VerifySign() {
		
		if (StringHelper.isNotBlank(signPassWord)) {
			modifySign(); // 密码校验
		} else {
			signOption();
		}
	}

	// 签批密码校验
	private void modifySign() {
		Display d = getWindowManager().getDefaultDisplay();
		// The dialog takes 80% of the screen width and 35% of its height; e.g. a 1080x1920 display
		// gives 864x672.
		int width = (int) (d.getWidth() * 0.8);
		int height = (int) (d.getHeight() * 0.35);
		final Dialog mDialog = new Dialog(activity, R.style.dialog_bg_transparent);
		View view = View.inflate(activity, R.layout.doc_sign_dialog,null);
		final EditText mUserSignET = ((EditText) view.findViewById(R.id.mine_person_infor_modify_sign_et));// 签批密码
		TextView submitTv = (TextView) view.findViewById(R.id.mine_person_infor_modify_submit);
		submitTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String input = mUserSignET.getText().toString();
				if (StringHelper.isBlank(input)) {
					mUserSignET.requestFocus();
					showToast(activity, "请输入签批密码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}else {
					// Only the MD5 hash of the typed text is compared with the stored value.
					String md5Pwd = new MD5Utils().getMD5ofStr(input);
					if (!signPassWord.equals(md5Pwd)) {
						mUserSignET.requestFocus();
						showToast(activity, "签批密码错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						mUserSignET.setText("");
					}else if(signPassWord.equals(md5Pwd)){
						signOption();
						mDialog.dismiss();
					}
				}
			}
		});
		TextView cancelTv = (TextView) view
				.findViewById(R.id.mine_person_infor_modify_cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});

		mDialog.setContentView(view);// 将布局文件添加到窗口
		mDialog.getWindow().setLayout(width, height);
		mDialog.show();

	}

	// 退回
	private void rollBack() {
		intent = new Intent(this, CollborateRollbackActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("taskId", mTaskId);
		intent.putExtra("workflowId", mWorkflowId);
		intent.putExtra("docTitle", mDocTitleInfo);
		intent.putExtra("temName", mTemName);
		intent.putExtra("collborateKind", mCollborateKind);
		this.startActivityForResult(intent, REQUEST_CODE_ROLLBACK);
	}
	
	// 转办
	public void transmit() {
		intent = new Intent(this, ConDeptSelActivity.class);
		intent.putExtra("title", "选择转办人");
		this.startActivityForResult(intent, REQUEST_TRANSMIT_SEL_CONTACT);
	}

	// 通知
	public void dealNotify() {
		intent = new Intent(this, ConDeptSelActivity.class);
		intent.putExtra("title", "选择通知抄送人");
		this.startActivityForResult(intent, REQUEST_NOTIFY_SEL_CONTACT);
	}

	// -----------------------------------下面为业务逻辑--------------------------------------//
	/* 提交 */
	private String mSignImage;// 签批信息
	private Map<String, String> mSignImageMap;
	/**
	 * Holds the joined entries; the last "#" is cut off before mSignImage is set.
	 */
	private StringBuffer mSignImageBuffer = new StringBuffer();

	/**
	 * Starts handing the task on. It loads any saved sign, blocks on a bad date span, a missing
	 * required sign or another user working on the record, and builds mDealMessage. It then checks
	 * numeric fields and either asks to confirm a direct submit or opens the handler-selection
	 * screen.
	 */
	private void submit() {
		mSignImageMap = new HashMap<String, String>();
		if(!(mSignImageMap.size()==0)){
			mHasSign = true;
		}else{
			// Reads the sign images saved for this task under external storage at
			// nmafiles/sign/<taskId>/. When there are any, mSignImage is rebuilt from them and the
			// sign counts as done.
			mSignImageMap = FileHelper.getFilesToBase64Map(Environment.getExternalStorageDirectory()+ File.separator+"nmafiles"+File.separator+"sign"+File.separator +mTaskId +File.separator);
			if (mSignImageMap.size() > 0){
				mSignImageBuffer = new StringBuffer();
				for (Map.Entry<String, String> entry : mSignImageMap.entrySet()) {
					mSignImageBuffer.append("("+entry.getKey()+")");
					mSignImageBuffer.append(":");
					mSignImageBuffer.append(entry.getValue());
					mSignImageBuffer.append("#");
				}
				String signImageString = mSignImageBuffer.toString();
				if (null != signImageString && signImageString.length() > 0) {
					// Cuts off the trailing "#".
					String signImage = signImageString.substring(0,signImageString.length() - 1);
					mSignImage = signImage.replaceAll("\n", "");
				}
				mHasSign = true;
			}
		}
		
		// isDateCumpute is false after refreshDateUI found an end date earlier than the start
		// date. Submit stays blocked until a date is changed.
		if (!isDateCumpute) {
			showToast(activity, "结束时间不能早于开始时间!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			return ;
		}
		
		// When signing is required and nothing is signed yet, the sign flow opens instead of
		// submitting.
		if (mIsSign && !mHasSign) {
			showToast(activity, "请您先填写签批意见!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			VerifySign(); // 签批
			return;
		} else if (!StringHelper.isBlank(mIsDoing)) {
			showToast(activity, "用户" + mIsDoing + "正在办理该记录!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		
		// Computed before the branch because both submit endpoints send it.
		mDealMessage = this.getDealMessage();
		
		switch (this.getSubmitType()) {
		case 0://直提
			//校验公式筛选
			if (mExpressions != null && mExpressions.size() > 0){
				for(int i = 0; i < mWidgetList.size(); i++) {
					if(mExpressions.contains(mWidgetList.get(i).getTag().toString())) {
						EditText et = (EditText) mWidgetList.get(i);
						if (!et.getText().toString().matches("^\\d+(\\.\\d+)?$")){// 判断是否为数字
							if (StringHelper.isNotBlank(et.getText().toString())) {// 判断是否为空
								showToast(activity, mWidgetList.get(i).getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, mWidgetList.get(i).getTag().toString() + "是必填内容，不能为空！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
							// A field whose top lies within one screen width of the form's top
							// scrolls to a negative offset; any other field scrolls to its own y.
							findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 :(int) mWidgetList.get(i).getY());// 移动到指定位置
							return ;
						} else {
							jsonForm.put(mWidgetList.get(i).getTag().toString(), et.getText().toString());
						}
					}
				}
			}
			// Each input or textarea field with FORMTYPE "1" and a non-blank value must be numeric
			// once spaces are removed; e.g. "1 200" passes and "1,200" fails. After the first
			// failure the flag suppresses further toasts and scrolls, and it prevents the confirm
			// dialog.
			boolean ignoreRequire = true;
			for(int i = 0; i < mWidgetList.size(); i++) {
				String id = mWidgetList.get(i).getTag().toString();
				for (int j=0; j<mFieldList.size(); j++) {
					if (CollabrateUtil.getString(mFieldList.get(j), "ID").equals(id)) {
						if (CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals("input") 
								|| CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals("textarea")) {// 判断是否为输入框和多行输入
							EditText et = (EditText) mWidgetList.get(i);
							String value = et.getText().toString();
							if (StringHelper.isNotBlank(value) 
								&& (CollabrateUtil.getString(mFieldList.get(j), "FORMTYPE") != null) && (CollabrateUtil.getString(mFieldList.get(j), "FORMTYPE").equals("1"))) {// FORMTYPE=1 表示输入框内容为数字
								if (!(value != null ? value.replaceAll(" ", ""):"").matches("^\\d+(\\.\\d+)?$")) {// 判断是否为数字
									if (ignoreRequire) {
										showToast(activity, id + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									}
									if (ignoreRequire) {
										findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 :(int) mWidgetList.get(i).getY());// 移动到指定位置
									}
									ignoreRequire = false;
									break;
								}
							}
						}
					}
				}
			}
			if (ignoreRequire) {
				// This only asks the user to confirm. toNextListener calls docDeal(0) when the
				// user accepts.
				mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要提交办理到下一环节吗？", null, null, toNextListener).getInstance();
			}
			break;
		case 1:// 选择办理人直提
			//校验公式筛选
			if (mExpressions != null && mExpressions.size() > 0){
				for(int i = 0; i < mWidgetList.size(); i++) {
					if(mExpressions.contains(mWidgetList.get(i).getTag().toString())) {
						EditText et = (EditText) mWidgetList.get(i);
						if (!et.getText().toString().matches("^\\d+(\\.\\d+)?$")){// 判断是否为数字
							if (StringHelper.isNotBlank(et.getText().toString())) {// 判断是否为空
								showToast(activity, mWidgetList.get(i).getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							} else {
								showToast(activity, mWidgetList.get(i).getTag().toString() + "是必填内容，不能为空！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							}
							findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 :(int) mWidgetList.get(i).getY());// 移动到指定位置
							return ;
						} else {
							jsonForm.put(mWidgetList.get(i).getTag().toString(), et.getText().toString());
						}
					}
				}
			}
			
			// Runs the same checks as the direct case. When they pass, the handler-selection
			// screen opens with the flow ids and the form values as JSON.
			boolean ignore = true;
			for(int i = 0; i < mWidgetList.size(); i++) {
				String id = mWidgetList.get(i).getTag().toString();
				for (int j=0; j<mFieldList.size(); j++) {
					if (CollabrateUtil.getString(mFieldList.get(j), "ID").equals(id)) {
						if (CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals("input") 
								|| CollabrateUtil.getString(mFieldList.get(j), "TYPE").equals("textarea")) {// 判断是否为输入框和多行输入
							EditText et = (EditText) mWidgetList.get(i);
							String value = et.getText().toString();
							if (StringHelper.isNotBlank(value) 
								&& (CollabrateUtil.getString(mFieldList.get(j), "FORMTYPE") != null) && (CollabrateUtil.getString(mFieldList.get(j), "FORMTYPE").equals("1"))) {// FORMTYPE=1 表示输入框内容为数字
								if (!(value != null ? value.replaceAll(" ", ""):"").matches("^\\d+(\\.\\d+)?$")) {// 判断是否为数字
									if (ignore) {
										showToast(activity, id + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									}
									if (ignore) {
										findViewById(R.id.scroll).scrollTo(0, mWidgetList.get(i).getTop() < AndroidHelper.getEqumentWidth(activity) ? -AndroidHelper.getEqumentWidth(activity)/2 :(int) mWidgetList.get(i).getY());// 移动到指定位置
									}
									ignore = false;
									break;
								}
							}
						}
					}
				}
			}
			if (ignore) {
				// A local string that hides the jsonForm field. A serialization error leaves it
				// empty, and the screen still opens.
				String jsonForm = "";
				mJsonMapper = new ObjectMapper();
				try {
					jsonForm = mJsonMapper.writeValueAsString(this.jsonForm);
				} catch (JsonGenerationException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				intent = new Intent(this, CollborateDealSelectActivity.class);
				intent.putExtra("docId", this.mDocId);
				intent.putExtra("taskId", this.mTaskId);
				intent.putExtra("workflowId", this.mWorkflowId);
				intent.putExtra("isBack", this.mIsBeBack);
				intent.putExtra("splitType", this.mSplitType);
				intent.putExtra("chooseState", this.mChooseState);
				intent.putExtra("relationState", this.mRelationState);
				intent.putExtra("jsonForm", jsonForm);
				this.startActivityForResult(intent, REQUEST_CODE_SEL_USER);
			}
			break;
		case 2://选择办理人环节
			// Opens the selection screen with only a title. RESULT_OK then runs getDocActivity to
			// build the handler list from Cache.
			intent = new Intent(this, CollborateDealSelectActivity.class);
			intent.putExtra("title", "选择下一环节办理人");
			this.startActivityForResult(intent, REQUEST_CODE_SEL_CONTACT);
			break;
		default:
			break;
		}
	}
	
	private int getSubmitType(){
		int selectType = 0;// 办理类型， 0：直提， 1：选择办理人直提， 2：选择办理人
		if( mIsSelect.equals("true")){
			selectType = 1;// 选择办理人直提
		}
		return selectType;
	}
	
	/**
	 * Builds the opinion JSON that both submits send: a JSON array of SignMsg entries. Sign
	 * messages with text come from CollborateSignActivity's static list, and only when signing is
	 * required; the remark follows as a "remark" entry. It returns "" when there are none, and a
	 * remark alone gives a one-item array.
	 */
	private String getDealMessage(){
		String message = "";
		List<CollborateSignActivity.SignMsg> result = new ArrayList<CollborateSignActivity.SignMsg>();
		if(mIsSign){
			try {
				for (CollborateSignActivity.SignMsg msg : CollborateSignActivity.mSignList) {
					if (!StringHelper.isBlank(msg.msgContent)) {
						result.add(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("nma_log", "获取用户签批意见出错!");
			}
		} 
		
		if (bzyj.length()>0) {
			//合并备注意见
			CollborateSignActivity.SignMsg msg = new CollborateSignActivity.SignMsg("remark", bzyj);
			result.add(msg);
		}
		
		if (result.size() > 0) {
			try {
				message = mJsonMapper.writeValueAsString(result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("nma_log", "获取用户签批意见出错!");
			}
		}
		return message;
	}

	/**
	 * Rewrites mDocActivity so that its first step carries a userList of the chosen contacts; all
	 * other steps are dropped. Each person-level choice becomes a User with its dept id, dept name
	 * and a running number from 1. On any error the exception is logged and mDocActivity keeps its
	 * old value, because it is only assigned at the end.
	 */
	private void getDocActivity() {

		// 组装所选联系人为下一环节的处理人数据
		try {
			List<Map<String, Object>> array = (List<Map<String, Object>>) (mJsonMapper.readValue(mDocActivity, List.class));
			Map<String, Object> step = array.get(0);
			
			List<User> userList = new ArrayList<User>();

			if (!Cache.conUnitSel.isEmpty()) {// 组装联系人单位数据
				for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
					String orgId = entry.getKey();
					for (Map.Entry<String, Contact> e : entry.getValue().entrySet()) {
						Contact contact = e.getValue();
						getUserIdAndNameByDeptId(orgId, contact.getDeptCode());
					}
				}
			}
			
			if (!Cache.conPersonSel.isEmpty()) {// 组装联系人子部门数据
				int count = 0;
				for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conPersonSel.entrySet()) {
					LinkedHashMap<String, Contact> items = entry.getValue();
					for (Map.Entry<String, Contact> e : items.entrySet()) {
						Contact c = e.getValue();
						String id = c.getDeptId();
						String name = c.getDeptName();
						User user = new User(id, name, ++count + "");
						userList.add(user);
					}
				}
			}
			
			step.put("userList", userList);
			array.clear();
			array.add(step);
			mDocActivity = mJsonMapper.writeValueAsString(array);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("nma_log", "getDocActivity 出错：" + e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On RESULT_OK the sign screen returns a folder path, and its images become mSignImage in
		// the same "(key):value#" form used by submit. The flow then carries on as if OK were
		// pressed, opening the send-back menu first when IS_BEBACK is "true".
		case REQUEST_CODE_SIGN:
			if (resultCode == Activity.RESULT_OK) {
				mFilePath = data.getExtras().getString("path");
				this.mSignImageMap = FileHelper.getFilesToBase64Map(mFilePath);
				if(null!=mSignImageMap){
					Set<Map.Entry<String, String>> set = this.mSignImageMap.entrySet();
					mSignImageBuffer = new StringBuffer();
					for (Map.Entry<String, String> entry : set) {
						mSignImageBuffer.append("("+entry.getKey()+")");
						mSignImageBuffer.append(":");
						mSignImageBuffer.append(entry.getValue());
						mSignImageBuffer.append("#");
					}
					String signImage = mSignImageBuffer.toString();
					if (null!= signImage && signImage.length() > 0) {
						this.mSignImage = signImage.substring(0,signImage.length() - 1).replaceAll("\n", "");
					}
				}
				mHasSign = true;
				if ("true".equals(this.mIsBeBack)){
					mIsBackDisplay = REQUEST_CODE_ROLLBACK;
					mFilesLayout.performLongClick();
				}else{
					this.submit();
				}
			} else if (resultCode == 5) {
				this.mFilePath = data.getExtras().getString("path");
				this.mSignImageMap = FileHelper.getFilesToBase64Map(mFilePath);
				if(null!=mSignImageMap){
					Set<Map.Entry<String, String>> set = this.mSignImageMap.entrySet();
					mSignImageBuffer = new StringBuffer();
					for (Map.Entry<String, String> entry : set) {
						mSignImageBuffer.append("("+entry.getKey()+")");
						mSignImageBuffer.append(":");
						mSignImageBuffer.append(entry.getValue());
						mSignImageBuffer.append("#");
					}
					
					String signImage = mSignImageBuffer.toString();
					if (null!= signImage && signImage.length() > 0) {
						this.mSignImage = signImage.substring(0,signImage.length() - 1).replaceAll("\n", "");
					}
				}
				mHasSign = true;
				if ("true".equals(this.mIsBeBack)){
					mIsBackDisplay = REQUEST_CODE_ROLLBACK;
					mFilesLayout.performLongClick();
				}
			}else if (resultCode == 6) {
				if(null!=this.mSignImageMap&&this.mSignImageMap.size()>0){
					this.mSignImageMap.clear();
				}
				this.mSignImage = "";
			}else {
				this.mSignImage = "";
			}
			break;
		case REQUEST_CODE_ROLLBACK:
			if (resultCode == Activity.RESULT_OK) {
				// A finished send-back calls refreshUnread with -1 and tells broadcast listeners
				// to refresh. When the screen was not opened from home, it also reopens the list
				// for this template.
				refreshUnread("1600", -1);// 刷新未读数
				// The per-template unread count drops by one and never below 0; for example "1"
				// becomes 0.
				if (Cache.COL_MAP.containsKey(mCollborateKind)) { // 当前节点未办件
					int t=Integer.parseInt(Cache.COL_MAP.get(mCollborateKind).toString())-1;
					Cache.COL_MAP.put(mCollborateKind,t < 0 ? 0 : t);
				}
				sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
				if (!mBIfFromHome) {
					setResult(Activity.RESULT_OK);
					Intent listIntent = new Intent();
					listIntent.putExtra("DOCUMENT_TEM_TYPE", mCollborateKind);
					listIntent.putExtra("TEM_TYPE_NAME", mTemName);
					listIntent.putExtra("DOC_TYPE", Constants.DOC_TYPE_SENDED);
					listIntent.setClass(activity, CollborateAllListActivity.class);
					activity.startActivity(listIntent);
				}
				if(isTaskRoot())
				{
					intent= new Intent(activity, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
			break;
		case REQUEST_CODE_SEL_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				// Builds the handler list from the contacts chosen in Cache, then posts through
				// the select endpoint.
				getDocActivity();
				docDeal(1);
			}
			break;
		case REQUEST_CODE_SEL_USER:
			if (resultCode == Activity.RESULT_OK) {
				// RESULT_OK carries the edited step list as docActivity, which docDeal(1) then
				// posts. Result -2 closes this screen without posting.
				mDocActivity = data.getStringExtra("docActivity");
				docDeal(1);
			} else if (resultCode == -2) {// 空参提交
				if(!mBIfFromHome){
					setResult(Activity.RESULT_OK);
				}
				if(isTaskRoot())
				{
					intent= new Intent(activity, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
			if (resultCode == Activity.RESULT_CANCELED && data != null) {
				// A cancel that returns data restores mIsBeBack from its chooseState extra.
				this.mIsBeBack = data.getStringExtra("chooseState");
			}
			break;
		case REQUEST_CODE_FILE: // 附件上传成功之后回调，更新视图
			if (resultCode == Activity.RESULT_OK) {
				// Each uploaded file is added to mFileList and drawn with a delete button. Its id
				// is appended to mTempObjectIds, so leaving without submitting deletes it from the
				// server again.
				mObjectId = data.getStringExtra("objectId");
				FileInfo fileInfo = (FileInfo)data.getSerializableExtra("fileInfo");
				mFileList.add(fileInfo);
				this.loadAttach(fileInfo);
				mTempObjectIds +=fileInfo.getFileId()+",";
			}
			break;
		case REQUEST_CODE_BZYJ:
			if(resultCode==Activity.RESULT_OK){
				// A missing extra becomes "" so later length checks on bzyj do not see null.
				bzyj=data.getExtras().getString("bzyj");
				if (bzyj==null) {
					bzyj="";
				}
			}
			break;
		case REQUEST_NOTIFY_SEL_CONTACT: {
			StringBuffer sb = new StringBuffer("");
			if (resultCode == Activity.RESULT_OK) {
				// Builds mNotifyIds from the chosen person entries. A cancel clears the shared
				// selection and the ids.
				if (!Cache.conUnitSel.isEmpty()) {// 组装联系人单位数据
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
						String orgId = entry.getKey();
						for (Map.Entry<String, Contact> e : entry.getValue().entrySet()) {
							Contact contact = e.getValue();
							getUserIdAndNameByDeptId(orgId, contact.getDeptCode());
						}
					}
				}
				if (!Cache.conPersonSel.isEmpty()) {// 组装联系人子部门数据
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conPersonSel.entrySet()) {
						LinkedHashMap<String, Contact> items = entry.getValue();
						for (Map.Entry<String, Contact> e : items.entrySet()) {
							Contact c = e.getValue();
							sb.append(c.getDeptId());
							sb.append(",");
							mNotifyIds = sb.toString();
						}
					}
				}
				
				// An empty selection or one containing the current user's SID reopens the chooser.
				// The SID test matches a whole entry of the joined ids.
				if (StringHelper.isBlank(mNotifyIds)) {
					showToast(activity, "通知抄送人员不能为空", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					
					// 重新进入选择页面
					dealNotify();
				} else if (("," + mNotifyIds + ",").contains("," + Cache.SID + ",")){
					showToast(activity, "通知抄送不能为自己！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					
					// 重新进入选择页面
					dealNotify();
					
					// The ids and selection are cleared after the chooser is reopened, so the new
					// choice starts empty.
					mNotifyIds = "";
					Cache.conUnitSel.clear();
					Cache.conPersonSel.clear();
				}
			} else {
				Cache.conUnitSel.clear();
				Cache.conPersonSel.clear();
				mNotifyIds = "";
			}
		}
			break;
		case REQUEST_TRANSMIT_SEL_CONTACT: {//转办
			StringBuffer sb = new StringBuffer("");
			// Builds mTransmitIds the same way as the notify case. An empty choice, or one that
			// includes the current user, reopens the chooser.
			if (resultCode == Activity.RESULT_OK) {
				if (!Cache.conUnitSel.isEmpty()) {// 组装联系人单位数据
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
						String orgId = entry.getKey();
						for (Map.Entry<String, Contact> e : entry.getValue().entrySet()) {
							Contact contact = e.getValue();
							getUserIdAndNameByDeptId(orgId, contact.getDeptCode());
						}
					}
				}
				if (!Cache.conPersonSel.isEmpty()) {// 组装联系人子部门数据
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conPersonSel.entrySet()) {
						LinkedHashMap<String, Contact> items = entry.getValue();
						for (Map.Entry<String, Contact> e : items.entrySet()) {
							Contact c = e.getValue();
							sb.append(c.getDeptId());
							sb.append(",");
							mTransmitIds = sb.toString();
						}
					}
				}
				if (StringHelper.isBlank(mTransmitIds)) {
					showToast(activity, "转办人员不能为空，请选择人员", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					transmit();
				} else if(("," + mTransmitIds + ",").contains("," + Cache.SID + ",")){
					showToast(activity, "不能转办给自己,请重新选择!！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					transmit();
					mTransmitIds = "";
					Cache.conUnitSel.clear();
					Cache.conPersonSel.clear();
				}
			} else {
				// A cancelled chooser drops both the contact selection and any transmit opinion.
				Cache.conPersonSel.clear();
				Cache.conUnitSel.clear();
				this.mOptions="";
				this.mTransmitIds="";
			}
		}
			break;
		case REQUEST_TRANSMIT_SIGN://转办签字
			// When signing is required, the last transmit sign message with text is serialized
			// into mOptions; each later one overwrites the earlier.
			if (resultCode == Activity.RESULT_OK) {
				if (mIsSign) {
					try {
						List<DocTransmitSignActivity.SignMsg> result = new ArrayList<DocTransmitSignActivity.SignMsg>();
						for (DocTransmitSignActivity.SignMsg msg : DocTransmitSignActivity.mTransmitSignList) {
							if (!StringHelper.isBlank(msg.msgContent)) {
								mOptions = mJsonMapper.writeValueAsString(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("nma_log", "获取用户签批意见出错!");
					}
				}
			} else {
				Cache.conPersonSel.clear();
				Cache.conUnitSel.clear();
				this.mOptions="";
				this.mTransmitIds="";
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the task detail and fills every flag the screen depends on. On success it calls
	 * updateUI; on a server error, a parse error or a request error it shows a toast and closes
	 * the screen. The progress dialog is dismissed on every path.
	 */
	private void docDetail() {
		try {
			// This request uses a 45 s socket timeout. The finally block, onFailure and the outer
			// catch put it back to 15 s.
			AsyncHttpclient.setSocketTime(45 * 1000);
			AsyncHttpclient.post("/resources/collaborate/coll_detail", mClient.getDetailParams(mTaskId, mDocId, mDocType), new TextHttpResponseHandler() {

				@Override
				public void onStart() {
					// The progress dialog opened here is closed in onFailure, in the finally
					// block, or in the outer catch.
					progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable throwable) {
					showToast(activity, "获取数据失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					AsyncHttpclient.setSocketTime(15*1000);
				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							mDocDetail = resInfo.getMap("DOC_DETAIL");
							// RELATION_STATE defaults to "0" when missing. It is later passed to
							// the selection screen.
							mRelationState = mDocDetail.get("RELATION_STATE") == null ? "0"
									: mDocDetail.get("RELATION_STATE").toString();
							String docJson = resInfo.getString("DOC_JSON");
							// DOC_JSON is a JSON list of field maps in display order; rows that
							// belong to one table are next to each other.
							List<Map> tableList = mJsonMapper.readValue(docJson, List.class);					
							List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();
							for(int i=0;i< tableList.size();i++){
								Map item = tableList.get(i);
								String itemCurrent = null;//当前ID
								try{
									// The part of MULTI_ID before its last underscore names the
									// table; e.g. "T1_3" gives "T1". A missing MULTI_ID, or one
									// with no underscore, throws; the exception is ignored and the
									// item stays a plain field.
									String multiId = item.get("MULTI_ID").toString();
									itemCurrent = multiId.substring(0, multiId.lastIndexOf("_"));
								}catch(Exception e){}
								

								if(StringHelper.isNotBlank(itemCurrent)){
									fieldList = CollabrateUtil.bulidMultMap(multTableList,multTableMap,itemCurrent,i,tableList,fieldList);
									String itemNext = "";//下一个ID
									try{
										String nextMultiId = tableList.get(i+1).get("MULTI_ID").toString();
										itemNext = nextMultiId.substring(0, nextMultiId.lastIndexOf("_"));
									}catch(Exception e){}
									
									// A table is added to fieldList once, when the next row
									// belongs to a different table or there is no next row.
									if(itemNext.equals("")||!itemNext.equals(itemCurrent)){
										if(multTableMap.size()>0){
											fieldList.add(multTableMap);
										}
									}	
								}else{
									// An empty multi tells setDynamicWidget to draw the item as a
									// single widget.
									item.put("multi", "");
									fieldList.add(item);
								}
								//判断上传附件功能是否有修改权限
								String tempVaule = (String) item.get("NAME");
								// An ATTACHMENT field whose VALUE is MODIFY enables the upload
								// button.
								if (null!=tempVaule&&tempVaule.equals("ATTACHMENT")) {
									tempVaule = (String) item.get("VALUE");
									if (null!=tempVaule&&tempVaule.equals("MODIFY")) {
										isUploadAttach = true;
									}
								}
							}
							mFieldList = fieldList;
							mJsonMapper = new ObjectMapper();
							mSignList = resInfo.getList("DOC_MODIFY");
							List<Map<String, String>> filesList = resInfo.getList("DOC_FILE");
							// Attachments from the server are appended to mFileList, which
							// updateUI draws.
							if(null!=filesList&&filesList.size()>0){
								for (int i = 0; i < filesList.size(); i++) {
									FileInfo fileInfo = new FileInfo();
									fileInfo.setFileId(filesList.get(i).get("DOC_FILE_ID"));
									fileInfo.setFileName(filesList.get(i).get("DOC_FILE_NAME"));
									fileInfo.setFileType(filesList.get(i).get("DOC_FILE_TYPE"));
									fileInfo.setFileSize(filesList.get(i).get("DOC_FILE_SIZE"));
									fileInfo.setaUrl(filesList.get(i).get("DOC_FILE_URL"));
									fileInfo.setViewUrl(filesList.get(i).get("FILE_VIEW_URL"));
									mFileList.add(fileInfo);
								}
							}
							mDocActivity = (String) mDocDetail.get("DOC_ACTIVITY");
							// Signing is required exactly when DOC_MODIFY returned at least one
							// slot.
							mIsSign = (mSignList != null && mSignList.size() > 0) ? true : false;
							mIsDoing = (String) mDocDetail.get("IS_GETING");
							mIsBeBack = (String) mDocDetail.get("IS_BEBACK");
							mIsSelect = (String) mDocDetail.get("IS_SELECT");
							mIsEmptyParti = (String) mDocDetail.get("IS_EMPTY_PARTI");
							mWorkflowId = (String) mDocDetail.get("WORKFLOW_ID");
							mSplitType = (String) mDocDetail.get("SPLIT_TYPE");
							mIsRollBack = (String) mDocDetail.get("IS_ROLL_BACK");
							mIsTransmit = (String) mDocDetail.get("IS_TURNTODO");
							mTaskId = (String) mDocDetail.get("TASK_ID");
							mStepId = (String) mDocDetail.get("STEP_ID");
							mTaskName = (String) mDocDetail.get("TASK_NAME");
							mDocId = (String) mDocDetail.get("DOC_ID");
							mIsExistDoc = (String) mDocDetail.get("IS_EXIST_DOC");
							mFormId = (String) mDocDetail.get("FORM_ID");
							// IS_NOTICE replaces the modify extra from the intent and controls
							// which buttons updateUI shows.
							mModify = (String) mDocDetail.get("IS_NOTICE");
							mIsStart = (String) mDocDetail.get("IS_START");
							
							mDocumentState = resInfo.getString("DOCUMENT_STATE");
							mChooseState = mIsBeBack;
							
							mHandWriteWeb = resInfo.getString("VIEW_HAND_WEB");
							mLevel = resInfo.getString("COLLABORATE_LEVEL");
							updateUI();
						} else {
							// msg is an inherited field; a blank one gets the default failure text
							// before requestFailTips shows it.
							if (StringHelper.isBlank(msg)) {
								msg = "获取详情数据失败！";
							}
							requestFailTips(resInfo, msg);
							// When opened from home, MainActivity is also opened with index
							// "office" before the screen closes.
							if(mBIfFromHome){
								startActivity(new Intent(CollborateDealActivity.this,MainActivity.class).putExtra("index", "office"));
							}
							if(isTaskRoot())
							{
								intent = new Intent(activity,MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestFailTips(null, "获取详情数据失败！");
						if(isTaskRoot())
						{
							intent = new Intent(activity,MainActivity.class);
							startActivity(intent);
						}
						finish();
					} finally {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						AsyncHttpclient.setSocketTime(15*1000);
					}
				}
			},true);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null, "获取详情数据失败！");
			if(isTaskRoot())
			{
				intent = new Intent(activity,MainActivity.class);
				startActivity(intent);
			}
			finish();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			AsyncHttpclient.setSocketTime(15*1000);
		}
	}

	/**
	 * Collects the value of every widget and posts the task on. flag 0 posts to coll_transaction
	 * with the jsonForm values; any other flag posts to coll_select_sbumit with mDocActivity.
	 * Removed attachments are deleted from the server just before the post.
	 */
	private void docDeal (final int flag) {
		try {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> temp;
			//循环遍历widgetList 获取数据
			Iterator<View> iter = mWidgetList.iterator();
			while(iter.hasNext()){
				View item = iter.next();
				try {
					temp = new HashMap<String, String>();
					String id =  item.getTag().toString();				
					String value = "";
					// The checks run in order, so the last matching type wins. EditText and Button
					// are TextViews and are read again. A CheckBox, itself a Button, ends as "1"
					// or "". A Spinner gives its selected item.
					if(item instanceof TextView){
						value=((TextView) item).getText().toString();
					}
					
					if(item instanceof EditText){
						value=((EditText) item).getText().toString();
					}
					
					if(item instanceof Button){
						value=((Button) item).getText().toString();
					}
					
			        if(item instanceof Spinner){
			        	value=((Spinner) item).getSelectedItem().toString();
					}
			        
			        if(item instanceof CheckBox){
			        	CheckBox checkBox = (CheckBox) item;
			        	value = checkBox.isChecked()? "1" : "";
					}
			        
					// A table widget contributes its rows built from its own row data instead of a
					// single ID/VALUE pair, and mFieldList is replaced with the merged list.
					if(item instanceof LinearLayout){
						mFieldList = CollabrateUtil.addList(mFieldList, mTableDataMap.get(id), id);
						List<Map<String, String>> tmpList = CollabrateUtil
								.bulidList(mFieldList, id);
						list.addAll(tmpList);
					}else{
						temp.put("ID",id);
						// Angle brackets are removed from the value; e.g. "a<b>c" becomes "abc".
						int start = value.indexOf("<");
				        int last = value.indexOf(">");
				        if((start!=-1) || (last!=-1)){
				        	value = value.replace("<", "").replace(">","");
				        }
				        
						temp.put("VALUE", value);
						list.add(temp);
					}
				}catch(Exception ex){
					
				}
			}
			
			// Attachments removed on screen stay on the server until this submit.
			FileClient fileClient = new FileClient();
			for(FileInfo fileInfo : mDeleteFileList) {
				fileClient.deleteFile(fileInfo.getFileId(), "1");
			}
			String json = mJsonMapper.writeValueAsString(list);
			String url;
			RequestParams params;
			if (flag == 0) {
				String jsonForm = "";
				mJsonMapper = new ObjectMapper();
				try {
					jsonForm = mJsonMapper.writeValueAsString(this.jsonForm);
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = "/resources/collaborate/coll_transaction";
				params = mClient.submitDirectParams(mDocId, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti,
						mDealMessage, json, mTemplateId, mWoId, mCollborateKind, 
						mFormId, mDocTitleInfo, this.mObjectId, mSignImage, mLevel, mStepId, jsonForm);
			} else {
				url = "/resources/collaborate/coll_select_sbumit";
				params = mClient.submitSelectParams(mDocId, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti,
						mDealMessage, mDocActivity, json, mTemplateId, mWoId, mCollborateKind,
						mFormId, mDocTitleInfo, this.mObjectId, mSignImage, mLevel, mStepId);
			}
			AsyncHttpclient.post(url, params,
							new TextHttpResponseHandler() {
								@Override
						        public void onStart() {
									progressDialog = CustomProgressDialog.show(activity, "", "办理中,请稍候...", true);
								}
								
								@Override
		                        public void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable throwable) {
									if ( progressDialog != null ) {
										progressDialog.dismiss();
									}
									
									showToast(activity, "审批办理失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
		                        }
								
								@Override
								public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
									try {
										resInfo = getResult(responseString); 
										if (resInfo != null && resInfo.getSuccess() == 0) {
											mDocDetail = resInfo.getMap("DOC_DETAIL");
											msg = resInfo.getMsg();
											// With flow conditions present and no SUBMIT_MESSAGE,
											// the user is warned that the values matched no
											// condition, and the screen stays open for a
											// correction.
											if (mExpressions != null && mExpressions.size() > 0 && StringHelper.isBlank(resInfo.getString("SUBMIT_MESSAGE"))) {
												msg = "流程节点中设置了流程条件，您所填写的数值不在流转条件中，请核对后再提交或者联系管理员确定流程配置是否合适！";
											} else if(!mBIfFromHome){
												// 获取下一步处理人并更新缓存未读数
												mSnameList = jsonToList(mDocActivity);
												String strUserList = "";
												for (int i = mSnameList.size() - 1; i > -1; i--) {
													if (mSnameList.get(i).get("userList") != null) {
														strUserList = String.valueOf(mSnameList.get(i).get("userList"));
														break;
													}
												}
												int t = strUserList.contains(Cache.SID) ? 0 : -1;
												
												refreshUnread("1600", t);// 更新缓存应用未读件数

												// mCollborateKind为模板id，更新节点未读数
												if (Cache.COL_MAP.containsKey(mCollborateKind)) { // 当前节点未办件
													// For example, a template count of 3 with t -1
													// becomes 2, while a count of 0 stays 0.
													t = Integer.parseInt(Cache.COL_MAP.get(mCollborateKind).toString())+ t;
													Cache.COL_MAP.put(mCollborateKind, t < 0 ? 0 : t);
												}
												
												if (!TextUtils.isEmpty(msg)) {
													showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
												}
												if (!mBIfFromHome) {
													// The open list screen is closed and opened again
													// with bIfFresh so that it reloads.
													CollborateAllListActivity.COL_ALL_LIST_ACTIVITY.finish();
													CollborateAllListActivity.COL_ALL_LIST_ACTIVITY = null;
														
													// 回到我的文档
													Intent listIntent = new Intent();
													listIntent.putExtra("DOCUMENT_TEM_TYPE", mCollborateKind);
													listIntent.putExtra("TEM_TYPE_NAME", mTemName);
													listIntent.putExtra("DOC_TYPE", Constants.DOC_TYPE_SENDED);
													listIntent.putExtra("bIfFresh", true);
													listIntent.setClass(activity, CollborateAllListActivity.class);
													activity.startActivity(listIntent);
												}
												sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
												if(isTaskRoot())
												{
													intent= new Intent(activity, MainActivity.class);
													startActivity(intent);
												}
												finish();
												//删除手写签批路径下保存的签批过的签批文件
												try {
													// After a successful submit the saved sign images
													// are removed.
													File file = new File(FileHelper.SIGN_PATH);
													if (null != file && file.exists()) {
														FileHelper.deleteDir(file);
													}
												} catch (Exception e) {
													LogUtils.e("审批手写签批文件夹删除失败");
												}
											} else {
												// Opened from home: only a result code made from the
												// string "1600" is set, and the screen closes.
												setResult(StringHelper.stringToInt("1600"));
												if(isTaskRoot())
												{
													intent= new Intent(activity, MainActivity.class);
													startActivity(intent);
												}
												finish();
											}
											
											if (!TextUtils.isEmpty(msg)) {
												showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
											}
										}else{
											// The server's message is used when present; otherwise
											// a default failure text is shown.
											if( resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())){
												msg = resInfo.getMsg();
											}else{
												msg = "审批办理失败";
											}
											
											requestFailTips(resInfo, msg);
											if (mExpressions == null || mExpressions.size() < 0) {
												if(isTaskRoot())
												{
													intent = new Intent(activity,MainActivity.class);
													startActivity(intent);
												}
												finish();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										requestFailTips(null, "审批办理失败！");
										if(isTaskRoot())
										{
											intent = new Intent(activity,MainActivity.class);
											startActivity(intent);
										}
										finish();
									} finally {
										if ( progressDialog != null ) {
											progressDialog.dismiss();
										}
									}
								}
							},true);
		} catch (Exception e) {
			e.printStackTrace();
			
			requestFailTips(null, "审批办理失败！");
			
			if ( progressDialog != null ) {
				progressDialog.dismiss();
			}
		}
	}
	
	
	// *----------右键菜单功能--------*//
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Menu item ids here must match the cases in onContextItemSelected.
		super.onCreateContextMenu(menu, view, menuInfo);
		switch (mIsBackDisplay) {
		case REQUEST_CODE_ROLLBACK:
			menu.add(0, 1, 1, "按流程步骤");
			menu.add(0, 2, 2, "提交回退人");
			menu.add(0, 3, 3, "取消");
			break;
		case REQUEST_CODE_FILE:
			menu.add(0, 1, 1, "手机拍照");
			menu.add(0, 2, 1, "本机相册");
			menu.add(0, 3, 2, "选择本地文件");
			menu.add(0, 4, 3, "取消");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Send-back menu: item 1 follows the flow steps ("false") and item 2 returns to the sender
		// ("true"). Both call submit again, which now goes straight to validation because forClick
		// is not involved.
		switch (mIsBackDisplay) {
		case REQUEST_CODE_ROLLBACK:
			switch (item.getItemId()) {
			case 1: // 按流程步骤
				mIsBeBack = "false";
				this.submit();
				break;
			case 2: // 提交回退人
				mIsBeBack = "true";
				this.submit();
				break;
			default:
				break;
			}
			break;
		case REQUEST_CODE_FILE:// 上传附件
			switch (item.getItemId()) {
			case 1: // 手机拍照
			case 2: // 本机相册
			case 3: // 选择本地文件
				// Items 1 to 3 pass their id as operType to the upload screen; the upload result
				// comes back under REQUEST_CODE_FILE.
				intent = new Intent(activity, FileUploadActivity.class);
				intent.putExtra("operType", item.getItemId());
				intent.putExtra("objectId", mDocId);
				intent.putExtra("uploadType", 1);//单个上传
				intent.putExtra("appCode", "1600");
				startActivityForResult(intent, REQUEST_CODE_FILE);
				break;
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Field ids found inside square brackets in the CALC of the last FORMTYPE "6" field, and the
	 * operators between them; refreshDateUI uses both.
	 */
	List<String> formulaParams;
	List<String> formulaOperators;
	/**
	 * Field keys whose values must be numeric. submit checks them, and docDeal's success path uses
	 * a non-empty list to detect flow conditions.
	 */
	private List mExpressions = new ArrayList();
	/**
	 * Field id to value for the mExpressions fields. submit fills it; it is serialized for the
	 * selection screen and for the direct submit.
	 */
	private Map<String, String> jsonForm = new HashMap<String, String>();

	/**
	 * TYPE values that setDynamicWidget draws. "date" and "time" both use a day picker; "dateH"
	 * adds the hour and "dateM" adds the minute.
	 */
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
	public final String FILE = "file";

	public final int DATE_TYPE_DATE = 0;
	public final int DATE_TYPE_TIME = 1;
	/**
	 * Every data widget in display order, tagged with its field id or its table id. Title labels
	 * are not included. submit validates this list and docDeal reads it.
	 */
	private List<View> mWidgetList = new ArrayList<View>();
	/**
	 * Field id to current date text. A date field with no value starts with
	 * TimeHelper.getCurrentTime().
	 */
	private HashMap<String, String> mDateMap = new HashMap<String, String>();
	private String mRelationState = "0";
	private String mFileRowViewVisible = "";
	private List<HashMap<String, String>> mMailMenuList;
	/**
	 * IS_BEBACK from the detail. "true" makes OK show the send-back menu, which then sets it to
	 * "true" or "false" before calling submit.
	 */
	private String mIsBeBack;// 退回标志
	private String mDealMessage;// 档案提交的意见
	/**
	 * Hash of the sign password compared in modifySign. A blank value skips the password dialog.
	 */
	private String signPassWord = "";

	/**
	 * Cleared by refreshDateUI when the end date is earlier than the start date; submit refuses to
	 * run while it is false.
	 */
	boolean isDateCumpute = true;
	private Drawable dateIcon;
	
	private LinearLayout mRightLinearLayout; //扩展区域布局
	private LinearLayout mTopbarLinearLayout;//扩展区域布局（所有功能按钮集）
	private FrameLayout canvasFl;
	private FrameLayout canvasFl1;
	
	private RotateAnimation anticlockwiseAm,antiopenwiseAm;//菜单开关的旋转动画
	Animation showaction, hideaction;
	LinearLayout optll;
	ImageView attachIv, optIv, flowsIv, rollbackIv, signIv, okIv;
	
	/**
	 * True while the toolbar is open. Every toggle path goes through the toggle's click listener.
	 */
	boolean menushowed;
	ImageView bzyj_image,notify_image,transmit_image;

	/**
	 * Field id to widget. refreshDateUI looks up formula inputs here, and only a date pick on a
	 * formula field triggers a recompute.
	 */
	private HashMap<String, View> mWidgetMap = new HashMap<String, View>();
	
	/**
	 * Draws one field into the layout. A table becomes a list with its own adapter. A plain field
	 * becomes a label plus an EditText, Spinner, CheckBox or date Button chosen by TYPE; a title
	 * is a label only, and a file field only sets the upload flags. Each data widget is tagged
	 * with its id and added to mWidgetList and mWidgetMap.
	 */
	void setDynamicWidget(final Map<String, Object> field, Context context, LinearLayout layout) {
		String multiId = "";
		try {
			// A field without "multi" keeps multiId empty and is drawn as a single widget.
			multiId = field.get("multi").toString();
		} catch (Exception e) {}
		// 服务器数据
		if (! multiId.equals("")) {
			// The adapter shows listData, which is filled from CollabrateUtil.copyTableRow, and is
			// given the row count of tableRows. The same listData is stored in mTableDataMap under
			// the table id, so docDeal reads the rows this table shows.
			tableRows = (ArrayList<Map<String, String>>) field.get("multiList");
			List copyRows = CollabrateUtil.copyTableRow(tableRows);// 一维数组
			listData = new ArrayList<Map<String, String>>();
			listData.addAll(copyRows);
			View multiView = getLayoutInflater().inflate(R.layout.collabrate_table_listview, null);
			final ListView listView = (ListView) multiView.findViewById(R.id.new_listview);

			CollabrateTableListAdapter adapter = new CollabrateTableListAdapter(this, listData, tableRows.size(),
					new CollabrateUtil.opterInteface() {
						// When the adapter reports a change, the list is re-measured so its height
						// still fits all rows.
						@Override
						public void noticeChage(View multi) {
							CollabrateTableListAdapter adapter = (CollabrateTableListAdapter) multi
									.getTag(R.id.KEY_MULTI_ADAPTER);
							refresh(listView, adapter);
						}

						@Override
						public void delItemGroup(View multi) {
						}
					}, false, false);
			collabrateTableListAdapter = adapter;
			listView.setAdapter(adapter);
			refresh(listView, adapter);
			layout.addView(getLayoutInflater().inflate(R.layout.height20_line, null));
			layout.addView(multiView);
			layout.addView(getLayoutInflater().inflate(R.layout.height1_line, null));
			multiView.setTag(multiId);
			mTableDataMap.put(multiId, listData);
			mWidgetList.add(multiView);
		} else {
			// 获取字段
			final String fieldId = CollabrateUtil.getString(field, "ID");
			final String fieldName = CollabrateUtil.getString(field, "NAME");
			String fieldVlue = CollabrateUtil.getString(field, "VALUE");
			String fieldRight = CollabrateUtil.getString(field, "RIGHT");
			final String fieldType = CollabrateUtil.getString(field, "TYPE");
			// RIGHT "READONLY" disables the widget and "HIDDEN" hides it, together with its label
			// and separator.
			boolean isReadOnly = fieldRight.equals("READONLY");
			boolean isHidden = fieldRight.equals("HIDDEN");
			String formType = CollabrateUtil.getString(field, "FORMTYPE");//用于两个字段做计算，单独处理
			String calc = CollabrateUtil.getString(field, "CALC");
			// A FORMTYPE "6" field with a CALC formula becomes the target of the date-difference
			// calculation.
			if (StringHelper.isNotBlank(formType) && formType.equals("6")) {
				if (StringHelper.isNotBlank(calc)) {
					// For CALC "[end]-[start]", paramPattern gives ["end", "start"] and operatorPattern
					// gives ["-"].
					final String paramPattern = "(?<=\\[)(.+?)(?=\\])";
					formulaParams = getFormulaParams(paramPattern, calc);
					final String operatorPattern = "(?<=\\])(.+?)(?=\\[)";
					formulaOperators = getFormulaParams(operatorPattern, calc);
				}
			}
			// checkbox 特殊处理
			if (!fieldType.equals(WIDGET_TYPE_CHECKBOX)) {
				TextView labelTv = new TextView(context);
				labelTv.setGravity(Gravity.CENTER_VERTICAL);
				labelTv.setTextAppearance(context, R.style.item_key_text);
				LinearLayout.LayoutParams labelParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				labelParams.setMargins(20, 10, 10, 10);
				labelTv.setPadding(0, 10, 10, 10);
				labelTv.setTextSize(18);
				labelTv.setLayoutParams(labelParams);
				
				labelTv.setText(fieldName);
				if (!isHidden){
					TextView line= new TextView(this);
					line.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					line.setWidth(500);
					line.setHeight(20);
					layout.addView(line, LP_FF);
				}
				
				if (isHidden) {
					labelTv.setVisibility(View.GONE);
				}
				// A title field restyles its label, adds it and returns, so no widget is added
				// for it.
				if (fieldType.equals(WIDGET_TYPE_TITLE)) {
					labelTv.setTextAppearance(this, R.style.common_edit_title);
					layout.addView(labelTv, labelParams);
					return;
				} else {
					layout.addView(labelTv, labelParams);
				}
			}
			
			if (fieldType.equals(WIDGET_TYPE_INPUT) || fieldType.equals(WIDGET_TYPE_TEXTAREA)) {
				drawLinefine(isHidden, this, layout);
				
				EditText editText = new EditText(context);
				editText.setTag(fieldId);
				editText.setGravity(Gravity.CENTER_VERTICAL);
				editText.setTextAppearance(this, R.style.item_vlue_text);
				if (!TextUtils.isEmpty(fieldVlue)) {
					editText.setText(fieldVlue);
				}
				if (fieldType.equals(WIDGET_TYPE_TEXTAREA)) {
					editText.setMinLines(5);
					editText.setGravity(Gravity.TOP);
				}
				if (isHidden) {
					editText.setVisibility(View.GONE);
				}
				editText.setBackground(null);
				if(fieldType.equals(WIDGET_TYPE_INPUT)) {
					
				}
				if (isReadOnly) {
					editText.setEnabled(false);
				}
				
				//绑定验证
				if(mExpressions.contains(fieldName)) {
					editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								EditText editText = (EditText)v;
								if (StringHelper.isNotBlank(editText.getText().toString())) {
									if (!editText.getText().toString().matches("^\\d+(\\.\\d+)?$")){// 判断是否为数字
										showToast(activity, v.getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									}
								}
							}							
						}
					});			
				}
				
				// This EditText receives the day count computed by refreshDateUI.
				if (null != formType && formType.equals("6")) {
					dateComputeET = editText;
				}
				// FORMTYPE "1" marks a numeric field and gets the same warning on losing focus.
				if (formType != null && formType.equals("1")) {
					editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (! hasFocus) {
								EditText editText = (EditText)v;
								if (StringHelper.isNotBlank(editText.getText().toString())) {
									if (! editText.getText().toString().matches("^\\d+(\\.\\d+)?$")) {// 判断是否为数字
										showToast(activity, v.getTag().toString() + "只能输入可参与四则运算的有效数字哦!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									}
								}
							}
						}
					});
				}
				editText.setPadding(20, 0, 0, 20);//内容区内偏移
				editText.setTextSize(15);
				layout.addView(editText, LP_FW);
				
				mWidgetList.add(editText);
				mWidgetMap.put(fieldId, editText);
			}else if(fieldType.equals(WIDGET_TYPE_SELECT)) {
				drawLinefine(isHidden, this, layout);
				
				Spinner spinner = new Spinner(context);
				spinner.setGravity(Gravity.LEFT);
				spinner.setBackground(null);
				spinner.setTag(fieldId);
				
				// Options come from VALUE split on commas. When the first two are equal, the first
				// is dropped; e.g. "B,B,A,C" gives B, A and C.
				String[] options = fieldVlue.split(",");
				if(options.length >= 2 && options[0].equals(options[1])) {
					String optionsText = fieldVlue.substring(fieldVlue.indexOf(",") + 1);
					options = optionsText.split(",");
				}   
				
				ArrayAdapter<String>  arrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_new_item_sn, options) {
				};
				
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(arrayAdapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Each newly selected item's view is restyled to 15 sp grey text.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						TextView tv = (TextView) view;
						tv.setTextSize(15);
						tv.setTextColor(context.getResources().getColor(
								R.color.main_text_grey_color));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				
				if (isHidden) {
					spinner.setVisibility(View.GONE);
				}
				if (isReadOnly) {
					spinner.setBackgroundColor(getResources().getColor(R.color.halftransparent));
					spinner.setEnabled(false);
				}
				
				layout.addView(spinner, LP_FW);
				mWidgetList.add(spinner);
				mWidgetMap.put(fieldId, spinner);
			}else if(fieldType.equals(WIDGET_TYPE_CHECKBOX)) {
				if (! isHidden){
					TextView line= new TextView(this);
					line.setBackgroundColor(getResources().getColor(R.color.bg_gray));
					line.setWidth(500);
					line.setHeight(20);
					
					layout.addView(line, LP_FF);//上一行
				}
				CheckBox checkBox= new CheckBox(this);
				checkBox.setTag(fieldId);
				checkBox.setText(fieldName);		
				checkBox.setEnabled(!isReadOnly);
				checkBox.setGravity(Gravity.CENTER_VERTICAL);
				checkBox.setButtonDrawable(R.drawable.common_checkbox_selector);// 设置勾选框样式
				checkBox.setTextColor(getResources().getColor(R.color.black));
				// Only the value "1" starts the box checked; docDeal sends "1" or "" back.
				if (!(TextUtils.isEmpty(fieldVlue))) {
					if (fieldVlue.equals("1")) {
						checkBox.setChecked(true);
					}
				}
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 10, 10, 10);
				
				layout.addView(checkBox, lp);
				mWidgetList.add(checkBox);
				mWidgetMap.put(fieldId, checkBox);
				if (isHidden) {
					checkBox.setVisibility(View.GONE);
				}
			}else if(fieldType.equals(WIDGET_TYPE_DATE) || fieldType.equals(WIDGET_TYPE_DATEH)  || fieldType.equals(WIDGET_TYPE_DATEM) || fieldType.equals(WIDGET_TYPE_TIME)) {
				drawLinefine(isHidden, this, layout);
				final Button btn = new Button(context);
				btn.setTag(fieldId);
				btn.setTextColor(getResources().getColor(R.color.main_text_grey_color));
				btn.setGravity(Gravity.LEFT);
				btn.setTextSize(15);
				btn.setMaxHeight((int) getResources().getDimension(R.dimen.edit_height));
				
				if(!TextUtils.isEmpty(fieldVlue)) {
					btn.setText(fieldVlue);
					mDateMap.put(fieldId, fieldVlue);
				}else{
					mDateMap.put(fieldId, TimeHelper.getCurrentTime());
				}

				//时间控件
				final TimePopupWindow pwTime;
				final SimpleDateFormat df;
				// The picker type and text format follow TYPE: "dateH" gives "yyyy-MM-dd HH",
				// "dateM" gives "yyyy-MM-dd HH:mm", and "date", "time" and any other type give
				// "yyyy-MM-dd".
				if (fieldType.equals(WIDGET_TYPE_TIME)) {
					pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
					df = new SimpleDateFormat("yyyy-MM-dd");
				} else if (fieldType.equals(WIDGET_TYPE_DATEH)) {
					pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY_HOUR);
					df = new SimpleDateFormat("yyyy-MM-dd HH");
				} else if (fieldType.equals(WIDGET_TYPE_DATEM)) {
					pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.ALL);
					df  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				} else {
					pwTime = new TimePopupWindow(activity, TimePopupWindow.Type.YEAR_MONTH_DAY);
					df = new SimpleDateFormat("yyyy-MM-dd");
				}
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							Date date;
							// The button text is parsed with the same format to open the picker at
							// that value. Empty text opens it at now, and text that does not fit
							// the format throws, so the picker does not open.
							if (!TextUtils.isEmpty(btn.getText().toString().trim())) {
								date = df.parse(btn.getText().toString().trim());
							}else{
								date = new Date();
							}
							pwTime.showAtLocation(btn, Gravity.BOTTOM, 0, 0, date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				});
				
				pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						// A pick updates both the map and the button. When the field is one of the
						// formula inputs, the day count is recomputed.
						mDateMap.put(fieldId, df.format(date));
						btn.setText(df.format(date));
						if (null != formulaParams && formulaParams.contains(fieldId)) {
							refreshDateUI(dateComputeET);
						}
					}
				});

				if (isHidden) {
					btn.setVisibility(View.GONE);
				}
				if (isReadOnly) {
					btn.setEnabled(false);
				}else{
					btn.setBackgroundColor(getResources().getColor(R.color.white));
				}
				
				layout.addView(btn, LP_FW);
				mWidgetList.add(btn);
				mWidgetMap.put(fieldId, btn);
			}else if(fieldType.equals(FILE)) {
				// A file field sets the upload flag: MODIFY allows uploads, READONLY forbids them,
				// and any other value also hides the file list.
				if (fieldVlue.equals("MODIFY")) {
					isUploadAttach = true;
				} else if(fieldVlue.equals("READONLY")){
					isUploadAttach = false;
				} else {
					mFileRowViewVisible = "GONE";
					isUploadAttach = false;
				}
			}
		}
	}

	/**
	 * Returns every match of the pattern, trimmed; e.g. "[ a ] - [b]" gives ["a", "b"] for the
	 * bracket pattern and ["-"] for the operator pattern.
	 */
	public static List<String> getFormulaParams(String pattern, String str) {
		List<String> result = new ArrayList<String>();
		Matcher m = Pattern.compile(pattern).matcher(str);
		while (m.find()) {
			result.add(m.group().trim());
		}
		return result;
	}
	
	EditText dateComputeET;
	/**
	 * Computes the day count only for exactly two inputs joined by "-". The texts are compared as
	 * strings, which follows calendar order when both use the same yyyy-MM-dd pattern. An earlier
	 * end date shows a toast, clears isDateCumpute and leaves the count unchanged. Otherwise the
	 * count is TimeHelper.getDaysBetween(start, end).
	 */
	private void refreshDateUI(EditText editText) {
		if (null != formulaParams) {
			String[] params = new String[formulaParams.size()];
			for (int i = 0; i < formulaParams.size(); i ++) {
				String key = formulaParams.get(i);
				Object widget = mWidgetMap.get(key);
				if (widget instanceof TextView) {
					TextView tv = (TextView)widget;
					params[i] = tv.getText().toString();
				}
				if (widget instanceof EditText) {
					EditText et = (EditText)widget;
					params[i] = et.getText().toString();
				}
				if (widget instanceof Button) {
					Button btn = (Button)widget;
					params[i] = btn.getText().toString();
				}
			}
			if (formulaParams.size() == 2 && (null != formulaOperators) && formulaOperators.size() == 1) {
				if (StringHelper.isNotBlank(params[0]) && StringHelper.isNotBlank(params[1])) {
					String operator = formulaOperators.get(0);
					if (operator.equals("-")) {
						if (params[0].compareTo(params[1]) < 0) {
							showToast(activity, "结束时间不能早于开始时间!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							isDateCumpute = false;
							return;
						} else {
							isDateCumpute = true;
						}
						try {
							long days = (long) TimeHelper.getDaysBetween(params[1], params[0]);
							editText.setText("" + days);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the drawable once and bounds it to its minimum size, so it can be drawn as a compound
	 * drawable.
	 */
	private Drawable getDateIcon() {
		if (null == dateIcon) {
			dateIcon = getResources().getDrawable(R.drawable.meeting_apply_date);
			dateIcon.setBounds(0, 0, dateIcon.getMinimumWidth(), dateIcon.getMinimumHeight());
		}
		return dateIcon;
	}

	
    /**
     * mIsSign means signing is required and mHasSign means a sign is held; submit blocks only when
     * the first is true and the second false.
     */
    private boolean mIsSign;// 是否含有签批
    private boolean mHasSign;// 是否填写签批
    boolean isUploadAttach = false;// 是否可以上传附件
    boolean isRollBack = true;// 是否可以退件
    boolean isSignOption = true;// 是否可以签批
    private List<Map<String, String>> mSnameList;
    Animation mAnimationTop = null;
    Animation mAnimationBottom = null;
    /**
     * Removes the sign folder. A failure is only logged, so opening the screen continues.
     */
    public void delSignDir(){//删除手写签批路径
    	try {
			File file = new File(FileHelper.SIGN_PATH);
			if (null != file && file.exists()) {
				FileHelper.deleteDir(file);
			}
		} catch (Exception e) {
			LogUtils.i("手写签批文件夹删除失败");
		}
    }
    
	public ScrollView mScrollView;
	/**
	 * Sets the ListView height to the sum of its rows plus the dividers, so every row shows inside
	 * the scrolling form; e.g. 3 rows of 100 px with 2 px dividers give 304. Before layout the
	 * width is unknown, so rows are measured with an unspecified spec.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			int wms = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(listView.getWidth()
					- listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.AT_MOST) : 0;
			listItem.measure(wms, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Re-measures the list height before notifying the adapter.
	 */
	public void refresh(final ListView listView,
			CollabrateTableListAdapter adapter) {
		setListViewHeightBasedOnChildren(listView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs when the user confirms deleting an attachment. The row is removed from the screen and
	 * from mFileList, and the file is queued in mDeleteFileList; docDeal deletes it from the
	 * server at submit time.
	 */
	private class ConfirmDelete implements View.OnClickListener {
		private View view;

		public ConfirmDelete(View view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			try {
				FileInfo fileInfo = (FileInfo)this.view.getTag();
				removeAttach(fileInfo, this.view);
				mDeleteFileList.add(fileInfo);
				showToast(activity, "附件删除成功", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "附件删除失败" + e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			}
		}
	}
	
	// 离开编辑页面
	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			mHandWriteWeb = null;
			deleteFileInfo(mTempObjectIds);
			if(isTaskRoot())
			{
				intent = new Intent(activity,MainActivity.class);
				startActivity(intent);
			}else{
				setResult(RESULT_OK);
			}
			finish();
		}
	};
	
	/**
	 * Confirms dropping the saved sign: removes the sign folder, then cleans up and closes the
	 * screen like exitListener.
	 */
	private View.OnClickListener saveSignListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			try {
				File file = new File(FileHelper.SIGN_PATH);
				if (null != file && file.exists()) {
					FileHelper.deleteDir(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d("审批手写签批文件夹删除失败！");
			}
			mHandWriteWeb = null;
			deleteFileInfo(mTempObjectIds);
			if(isTaskRoot())
			{
				intent = new Intent(activity,MainActivity.class);
				startActivity(intent);
			}else{
				setResult(RESULT_OK);
			}
			finish();
		}
	};
	
	/**
	 * Confirms a direct submit, which posts through docDeal(0).
	 */
	private View.OnClickListener toNextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			docDeal(0);
		}
	};
	
	/**
	 * Removes the row holding the clicked button, the button's parent, from the file list view.
	 * Errors are only printed.
	 */
	private void removeAttach(FileInfo fileInfo, View v) {
		try {
			if (null != mFileList && mFileList.size() > 0) {
				mFileList.remove(fileInfo);
			}
			final int size = mFileList == null ? 0 : mFileList.size();
			mFilesLayout.removeView((View)(v.getParent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds an editable attachment row. The title "name(size)" is passed through Html.fromHtml, and
	 * the FileInfo is stored as the delete button's tag so confirmDelete and ConfirmDelete can
	 * find it.
	 */
	private void loadAttach(FileInfo fileInfo) {
		LinearLayout fileLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.app_list_item_file_edit, null);
		mFileIconImageView = (ImageView) fileLayout.findViewById(R.id.iv_icon);
		mFileIconImageView.setBackgroundResource(AndroidHelper.getTypePic(fileInfo.getFileType()));
		mFileNameTv = (TextView) fileLayout.findViewById(R.id.tv_title);
		mFileDeleteBtn = (ImageView) fileLayout.findViewById(R.id.iv_delete);
		String fileTitle = fileInfo.getFileName() + "(" + fileInfo.getFileSize() + ")";
		mFileNameTv.setText(Html.fromHtml(fileTitle));
		mFileDeleteBtn.setTag(fileInfo);
		mFileDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(v);
			}
		});
		mFilesLayout.addView(fileLayout, LP_FW);
		mFilesLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks before deleting; ConfirmDelete receives the button so it can reach both the FileInfo
	 * and the row.
	 */
	private void confirmDelete(View v) {
		FileInfo fileInfo = (FileInfo)v.getTag();
		mTipDialog = new TipDialog(activity, 0.8, 0.35, "您确定要删除文件(" + ((FileInfo)v.getTag()).getFileName() + ")吗?", null, null, new ConfirmDelete(v)).getInstance();
	}
	
	// -------------附件---------//
	private ImageView mFileIconImageView;// 文件图标
	private TextView mFileNameTv;// 文件名称
	private ImageView mFileDeleteBtn;// 删除附件按钮
	private FrameLayout mCanversLayout;
	private String mFilePath;// 签批图片路径
	/**
	 * docKind extra. It keys the per-template unread counts in Cache.COL_MAP and is passed to the
	 * list and send-back screens.
	 */
	private String mCollborateKind;//协同类目ID

	private List<FileInfo> mFileList = new ArrayList<FileInfo>();
	private List<FileInfo> mDeleteFileList = new ArrayList<FileInfo>();
	private String mTemplateId; // 模板标识
	private String mTaskName, mStepId, mIsExistDoc;
	
	/**
	 * objectId of the latest upload; it is sent with both submits.
	 */
	private String mObjectId = ""; //附件主键ID
	/**
	 * Ids uploaded on this screen, each followed by a comma. leave and the exit listeners delete
	 * them from the server.
	 */
	private String mTempObjectIds = ""; 
	private String mLevel = "";  //协同等级
	
	
	/**
	 * Maps the chosen upload-menu entry to operType: 1 for photo, 2 for album, 3 for local file,
	 * and 0 for any other id. It closes the inherited popup before opening the upload screen.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 String actionId = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			 int operType = 0;
			 switch(actionId){
			 	case "ACTION_TAKE_PHOTO":
			 		operType = 1;
			 		break;
			 	case "ACTION_PHOTO_WALL":
			 		operType = 2;
			 		break;
			 	case "ACTION_LOCAL_FILE":
			 		operType = 3;
			 		break;
			 }

			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}

			intent = new Intent(activity, FileUploadActivity.class);
			intent.putExtra("operType", operType);
			intent.putExtra("objectId", mDocId);
			intent.putExtra("uploadType", 1);//单个上传
			intent.putExtra("appCode", "1600");
			startActivityForResult(intent, REQUEST_CODE_FILE);
		}
	};
	
}
