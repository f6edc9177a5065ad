/*
 * Shows one mission's details loaded from the server and offers the actions the viewer's role
 * allows: reporting progress with attachments and a location, accepting or rejecting, revoking,
 * editing, and deleting a revoked mission. onCreate reads the intent extras, init binds views and
 * listeners, and getMission fills the screen. getMission then calls updateProgressUI,
 * controlSeekBar and initOperAndView in that order, because the drag listener is attached only
 * when the first has enabled the bar. The type code and the server's MISSION_STATE, held in type
 * and missionState, decide which bottom actions appear. Uploaded files live in fileUploadList and
 * as rows tagged from the pos counter, and objectId names the object a progress report is filed
 * under. Each action posts one request and, on success, sets an activity result, usually sends a
 * refresh broadcast, and finishes.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.NmaApplication;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.SubMissionUser;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class MissionViewActivity extends BaseActivity
{	
    /**
     * Request code checked in onActivityResult: on an OK result, the returned type and state are
     * passed on as this screen's own result and the screen closes.
     */
    public static final int REQUEST_SPLIT = 130;  
    /**
     * Request code for opening MissionAddActivity in edit mode. An OK result either passes OK
     * upward, when the returned parentId is set, or reloads the mission.
     */
    protected static final int REQUEST_MISSION_ADD = 256;
    /**
     * Request code for FileUploadActivity. Its OK result carries the objectId and the uploaded
     * FileInfo, which is added as a row.
     */
    private final int REQUEST_CODE_FILE = 5423;
   
	/**
	 * parentId and missionId come from the intent. missionState starts as the intent's state text,
	 * with "进行中" rewritten to "1", and is replaced by the server's MISSION_STATE once the detail
	 * loads.
	 */
	private String parentId = "", missionId = "", missionState;
	/**
	 * Type code from the intent. It picks the request parameters, the progress controls and the
	 * bottom actions, and only a REQUEST_SPLIT result changes it.
	 */
	private String type;
	/**
	 * Holds the raw user JSON read from the detail response, reused first for the executors and
	 * then for the head users.
	 */
	private String user;
	/**
	 * Id that progress and uploads are filed under: MISSION_ID from the detail, then the objectId
	 * returned by an upload, and back to missionId once uploads are cleared.
	 */
	private String objectId;
	//是否是子任务，是否是从首页传递过来的
	private boolean subFrom = false, bIfFromHome;
	/**
	 * List position sent in the refresh broadcast after a load. It stays -1 unless the screen was
	 * opened from home.
	 */
	private int postion = -1;
	/**
	 * API level parsed from the Build.VERSION.SDK string.
	 */
	int sysVersion;
	
    /**
     * Comma-separated executor ids, parsed from the EXECUTE_USER_IDS JSON and compared with
     * Cache.SID to decide bCanSubmitProgress.
     */
    public String executeId;//执行人Id
    /**
     * Head user ids. They are narrowed to Cache.SID when that id is among them, so a single equals
     * check tells whether the viewer is a head user.
     */
    public String chargeId = "";
	private String chargePerson;
	private LinearLayout editButton;
	private Button editBtn;
	private TextView topNameTextView;
	private TextView titleTextView;  
	private TextView contentTextView;  
	private TextView priorityTextView;
	private TextView startTimeTextView;
	private TextView endTimeTextView;
	private TextView finishTimeTitleTextView;
	private TextView finishTimeTextView;
	private TextView createrTextView;
	private TextView checkerTextView;
	private TextView executerTextView;
	private LinearLayout mChargeLL;
	private View mChargeView;
	private TextView chargeTextView;
	private TextView sharerTextView;
	private LinearLayout mModifyLL;
	private TextView modifyTextView;
    private LinearLayout mRollbackLL;	
    private TextView rollbackReasonTextView;
    private LinearLayout locateLL;
    private TextView locateTextView;
    private ImageButton locateImageButton;
    private SeekBar processSeekBar;
    private TextView processTextView;
    private EditText processEditText;
    //可以提交进度
    private boolean bCanSubmitProgress = false;
    private LinearLayout bottomLL;
    /**
     * Screen coordinates of the newest attachment row, used to scroll to that row.
     */
    private int[] location;
    private LayoutInflater inflater;
    private TextView type_tv;
    private ScrollView scrollView;
    
	private LinearLayout attachAllLL;
	private LinearLayout attachAllLLProgress;
	private LinearLayout attachFileLL;
	/**
	 * Counter for the tags on attachment rows and separators. It goes up for each added view, down
	 * for each removed one, and back to 0 after a partial progress submit.
	 */
	private int pos = 0;
	
	/**
	 * Builds the parameter sets for the detail, progress, acceptance, revoke and delete requests.
	 */
	private MissionClient client = new MissionClient();
	/**
	 * Files already attached to the mission, rebuilt from MISSION_FILE_LIST on each load.
	 */
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	/**
	 * Files uploaded in this session for the next progress report. When it empties, objectId
	 * returns to missionId.
	 */
	private List<FileInfo> fileUploadList = new ArrayList<FileInfo>();
	//默认的初始化进度
	private int curProgress = -1;
	/** 审核结果, 00D:通过,00E:拒绝 */
	private String checkResult = "";
	/**
	 * Revoke-reason dialog, kept in a field so the inner listeners can dismiss it.
	 */
	private Dialog dialog;
	
	/**
	 * Percent picked on the seek bar. 0 means nothing was picked, and submit refuses 0 or a value
	 * equal to curProgress.
	 */
	private int changedPercent = 0;
	/** 子任务是否改变过, */
	private boolean subChanged = false;
	
	private TextView mProgressTv, mSubmissionTv,  mSubmitTv,  mPassTv, mUnpassTv, mUndoTv, mUploadTv, mEditTv;
	private View mSubmissionView, mSubmitView, mPassView, mUnpassView, mUndoView, mUploadView, mEditView;
	
	private AlertDialog.Builder builder;
	private String progerssDes;
	/**
	 * Starts true. It decides whether the submit and upload entries show after a load, and it is
	 * the fallback for bCanSubmitProgress when there are several executors.
	 */
	private boolean mIsAllow = true;
	/**
	 * Checked before the server's own message whenever a request reports failure.
	 */
	private String msg;
	private CheckBox smsCheckBox;
	/**
	 * SMS flag sent with the revoke request: "1" by default, and set to "1" or "0" by the dialog
	 * checkbox.
	 */
	private String smsSend = "1";
	/**
	 * Location coordinates and address text, captured from the application object and the location
	 * view when submit is pressed.
	 */
	private String locationStr = ""; 
	private String locationAddress = "";

	/**
	 * Reads the extras and binds the views in init, then loads the detail only if id, type and
	 * state are all non-blank; otherwise it shows an error toast and closes. The state text "进行中"
	 * is mapped to "1", the code that the action checks compare with.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mission_view);
		this.activity = this;
		this.sysVersion  = Integer.parseInt(Build.VERSION.SDK);
		
		parentId = this.getIntent().getStringExtra("parentId");  //父id
		missionId = this.getIntent().getStringExtra("id");
		type = this.getIntent().getStringExtra("type");
		subFrom=this.getIntent().getBooleanExtra("subFrom", false);
		missionState = this.getIntent().getStringExtra("missionState");//状态
		bIfFromHome = this.getIntent().getBooleanExtra("bIfFromHome", false);
		
		// The list position matters only when the screen was opened from home, where it travels in
		// the refresh broadcast.
		if(bIfFromHome){
			postion = getIntent().getIntExtra("postion", -1);
			
		}
		if(missionState.equals("进行中")){//正在进行
			missionState = "1";
		}
		init();
		
		// Any blank extra ends the screen before a request is sent.
		if( StringHelper.isBlank(missionId) || StringHelper.isBlank(type) || StringHelper.isBlank(missionState)){
			this.showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			this.finish();
		}else{
			getMission();
		}
	}
	
	/**
	 * Binds every view and sets the click handlers. It must run before getMission, whose callbacks
	 * write into these views.
	 */
	private void init(){
			if(subFrom){
				super.initCommonTopOptBar(new String[]{"子任务详情"}, null, false, false);
			}else{
				super.initCommonTopOptBar(new String[]{"任务详情"}, null, false, false);
			}
			// The upload menu list is shared static state, so the file entry is added only once,
			// however many times this screen opens.
			if(!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)){
				Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
			}
			// The delete option appears only for a top-level type "00G" mission whose incoming
			// state text is "已撤销". This check uses the intent text, before missionState is
			// replaced by the server code.
			if(type.equals("00G")&&!subFrom&&missionState.equals("已撤销")){
				commonTopOptRightTv.setText("删除");
				commonTopOptRightTv.setVisibility(View.VISIBLE);
				commonTopOptRightBtn.setVisibility(View.GONE);
				commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						Display d = getWindowManager().getDefaultDisplay();
								
						// The dialog is 80% of the display width and 25% of its height, for
						// example 864 by 480 on a 1080 by 1920 screen.
						int dialogWidth = (int) (d.getWidth()*0.8);
						int dialogHeight = (int) (d.getHeight()*0.25);
							
						final Dialog dialog = new Dialog(activity, R.style.dialog_bg_transparent);
							
						View view = View.inflate(activity, R.layout.common_del_dialog, null);
							
						TextView msgTV = (TextView) view.findViewById(R.id.common_del_dialog_msg_tv);
						TextView leftTV = (TextView) view.findViewById(R.id.common_del_dialog_left_tv);
						TextView rightTV = (TextView) view.findViewById(R.id.common_del_dialog_right_tv);
							
						msgTV.setText("您确定要删除该条任务吗?");
						// The left button deletes the mission and then dismisses; the right one
						// only dismisses.
						leftTV.setOnClickListener(new View.OnClickListener() {
								
							   @Override
							   public void onClick(View v) {
								  deleteMission();
								  dialog.dismiss();
							   }
						});
							
						rightTV.setOnClickListener(new View.OnClickListener() {
								
							    @Override
							    public void onClick(View v) {
								   dialog.dismiss();
							    }
						});
						
						dialog.setContentView(view);
						dialog.getWindow().setLayout(dialogWidth, dialogHeight);
						dialog.show();
					}
				});
			}
			
			inflater=LayoutInflater.from(activity);
			this.scrollView = (ScrollView) this.findViewById(R.id.mission_view_sv);
			topNameTextView = (TextView)this.findViewById(R.id.mission_view_top_name);
			titleTextView = (TextView)this.findViewById(R.id.mission_view_title);
			contentTextView = (TextView)this.findViewById(R.id.mission_view_content);
			type_tv=(TextView)this.findViewById(R.id.type_tv);
			//优先级
			priorityTextView = (TextView)this.findViewById(R.id.mission_view_priority);
			startTimeTextView = (TextView)this.findViewById(R.id.mission_view_start_time);
			endTimeTextView = (TextView)this.findViewById(R.id.mission_view_end_time);
			finishTimeTitleTextView = (TextView)this.findViewById(R.id.mission_view_complete_time_title);
			finishTimeTextView = (TextView)this.findViewById(R.id.mission_view_complete_time);
			createrTextView = (TextView)this.findViewById(R.id.mission_view_create_user);
			checkerTextView = (TextView)this.findViewById(R.id.mission_view_acceptor);
			executerTextView = (TextView)this.findViewById(R.id.mission_view_executor);
			mChargeLL = (LinearLayout)this.findViewById(R.id.mission_view_charge_ll);
			mChargeView = this.findViewById(R.id.mission_view_charge_view);
			chargeTextView = (TextView)this.findViewById(R.id.mission_view_charge);
			sharerTextView = (TextView)this.findViewById(R.id.mission_view_sharing);
			mModifyLL = (LinearLayout)this.findViewById(R.id.mission_view_modify_ll);
			mModifyLL.setVisibility(View.GONE);
			modifyTextView = (TextView)this.findViewById(R.id.mission_view_modify);
			mRollbackLL = (LinearLayout)this.findViewById(R.id.mission_view_rollback_ll);
			rollbackReasonTextView = (TextView)this.findViewById(R.id.mission_view_rollback_reason);
			/*
			*自己已经添加的文件名
			*/
			attachAllLLProgress = (LinearLayout)this.findViewById(R.id.mission_view_file_names);
			attachAllLL = (LinearLayout)this.findViewById(R.id.mission_view_attach_ll);
			attachAllLL.setVisibility(View.GONE);
			attachFileLL = (LinearLayout)this.findViewById(R.id.mission_view_file);
			locateLL = (LinearLayout)this.findViewById(R.id.mission_view_locate_ll);
			locateImageButton = (ImageButton)this.findViewById(R.id.mission_view_locate_btn);
			locateImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			// The location view is published on the application object so location results can be
			// written into it. onDestroy and the top back button clear that reference.
			locateTextView = (TextView)this.findViewById(R.id.mission_view_locate_show);
			((NmaApplication)getApplication()).mTv = locateTextView;
			
			locateTextView.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// Tapping the location text acts like tapping the locate button.
					locateImageButton.performClick();
				}
			});
			processTextView = (TextView)this.findViewById(R.id.mission_view_progress_txt);
			processSeekBar = (SeekBar)this.findViewById(R.id.mission_view_progress_seekbar);
			processEditText = (EditText)this.findViewById(R.id.mission_view_progress_declare);
			this.editButton = (LinearLayout) this.findViewById(R.id.mission_view_bottom_sub_edit);
			this.editBtn = (Button) this.findViewById(R.id.mission_view_bottom_sub_edit_btn);
			this.bottomLL = (LinearLayout) this.findViewById(R.id.mission_view_bottom_ll);
			
			// Subtask views hide the bottom bar, progress text, rollback reason and location row.
			// getMission can still show the edit button for them.
			if(subFrom){
				this.bottomLL.setVisibility(View.GONE);
				this.processTextView.setVisibility(View.GONE);
				this.mRollbackLL.setVisibility(View.GONE);
				this.locateLL.setVisibility(View.GONE);
			}
			
			// When the screen was not opened from home, sets RESULT_OK with type "00A" if progress
			// was submitted here, otherwise RESULT_CANCELED. It then clears the shared location
			// view and location string and leaves through back().
			super.commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!bIfFromHome){
						if(subChanged){
							intent = new Intent();
							intent.putExtra("type", "00A");
							intent.putExtra("missionState", missionState);
							setResult(RESULT_OK, intent);
						}else{
							setResult(RESULT_CANCELED);
						}
					}
					((NmaApplication)getApplication()).mTv = null;
					((NmaApplication)getApplication()).locationStr = "";
					finish();
					back();
				}
			});
			
			// Opens the add/edit screen for this subtask without waiting for a result.
			this.editBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(activity, MissionAddActivity.class);
					intent.putExtra("parentId", parentId);
					intent.putExtra("id", missionId);
					intent.putExtra("type", type);
					intent.putExtra("missionState", missionState);
					startActivity(intent);
				}
			});

			/** bottom */
			mProgressTv = (TextView)this.findViewById(R.id.mission_view_bottom_progress_tv);
			mSubmissionTv = (TextView)this.findViewById(R.id.mission_view_bottom_submission_tv);
			mSubmissionView = this.findViewById(R.id.mission_view_bottom_submission_view);
			mSubmitTv = (TextView)this.findViewById(R.id.mission_view_bottom_submit_tv);
			mSubmitView = this.findViewById(R.id.mission_view_bottom_submit_view);
			mPassTv = (TextView)this.findViewById(R.id.mission_view_bottom_pass_tv);
			mPassView = this.findViewById(R.id.mission_view_bottom_pass_view);
			mUnpassTv = (TextView)this.findViewById(R.id.mission_view_bottom_unpass_tv);
			mUnpassView = this.findViewById(R.id.mission_view_bottom_unpass_view);
			mUndoTv = (TextView)this.findViewById(R.id.mission_view_bottom_undo_tv);
			mUndoView = this.findViewById(R.id.mission_view_bottom_undo_view);
			mUploadTv = (TextView)this.findViewById(R.id.mission_view_bottom_upload_tv);
			mUploadView = this.findViewById(R.id.mission_view_bottom_upload_view);
			mEditTv =(TextView)this.findViewById(R.id.meeting_view_edit_tv); 
			mEditView = this.findViewById(R.id.mission_view_bottom_edit_view);
			
	}
	@Override
	protected void onDestroy() {
		// Clears the application's location view only if it still points at this screen's view, so
		// one set by a newer screen is left in place.
		if(((NmaApplication)getApplication()).mTv == locateTextView){
			((NmaApplication)getApplication()).mTv = null;
		}
		super.onDestroy();
	}
	/**
	 * The system back action goes through the same result logic as the back key.
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	/**
	 * Sets the activity result and finishes. At the task root it first starts MainActivity, so
	 * leaving does not empty the stack. Otherwise a non-home caller gets RESULT_OK with type "00A"
	 * after a progress submit, or RESULT_CANCELED with the current type and state, and a home
	 * caller gets the result code built from "1700".
	 */
	private void back() {
		if(isTaskRoot()){
			intent=new Intent(activity, MainActivity.class);
			startActivity(intent);
		}else if(!bIfFromHome){
			if(subChanged){
				intent = new Intent();
				intent.putExtra("type", "00A");
				intent.putExtra("missionState", missionState);
				setResult(RESULT_OK, intent);
			}else{
				intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("missionState", missionState);
				setResult(RESULT_CANCELED,intent);
			}
		}else{
			setResult(StringHelper.stringToInt("1700"));
		}
		finish();
	}
	
	/**
	 * Handles the bottom bar taps by view id. Each branch either opens another screen, or checks
	 * input and sends one request.
	 */
	@Override
	public void forClick(View v) {
		if(v.getId() == R.id.mission_view_bottom_progress_tv){
			intent = new Intent(activity, MissionInEvidenceActivity.class);
			intent.putExtra("id", missionId);
	        startActivity(intent);
			
		}else if(v.getId() == R.id.mission_view_bottom_submission_tv){
			Intent intent = new Intent(activity, MissionSubMissionListActivity.class);
			intent.putExtra("id", missionId);
			intent.putExtra("type", type);
			intent.putExtra("missionState", missionState);
			intent.putExtra("isallow", mIsAllow);
			intent.putExtra("bCanSubmitProgress", bCanSubmitProgress);
			startActivity(intent);
			
		}else if(v.getId() == R.id.mission_view_bottom_submit_tv){
		    // The location address and coordinates are read at submit time, so a location fixed
		    // after the screen opened is included.
		    locationAddress = locateTextView.getText().toString();		
		    locationStr = ((NmaApplication)getApplication()).locationStr;
			progerssDes = processEditText.getText().toString().trim();
			// A report needs a new percent. For example, with curProgress 40, leaving the bar
			// untouched (0) or settling back on 40 is refused.
			if(changedPercent == 0 || changedPercent == this.curProgress){
				this.showToast(this.activity, "请更改进度后提交!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				return;
			}
			
			if(StringHelper.isBlank(progerssDes)){
				this.showToast(this.activity, "请添加进度描述后提交!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				return;
			}
			
			// Reaching 100% asks for confirmation first because it also completes every subtask.
			// The dialog's listener then calls submitPregress.
			if(changedPercent==100){
				this.mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, "该任务进度提交到100%时,它的所有的子任务进度都会达到100%,你确认要继续吗?",
						null, null, this.submitPregressListener).getInstance();
				
			}else{
				submitPregress();
			}
		}else if(v.getId() == R.id.mission_view_bottom_pass_tv){
			// Both acceptance buttons go through checkingPass and differ only in the result code
			// they set first.
			this.checkResult = "00D";
			this.checkingPass();
		}else if(v.getId() == R.id.mission_view_bottom_unpass_tv){
			this.checkResult = "00E";
			this.checkingPass();
		}else if(v.getId() == R.id.mission_view_bottom_undo_tv){
			// Revoking is allowed only in state "1", which after a load is the server's
			// MISSION_STATE.
			if(!missionState.equals("1")){
				this.showToast(activity, "只有未完成的任务才可以撤销!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG); 
				return ;
			}
			
			Display d = this.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高  
			
			// The revoke dialog takes 90% of the display width and 60% of its height.
			int dialogWidth = (int) (d.getWidth()*0.9);
			int dialogHeight = (int) (d.getHeight()*0.6); 
			
			this.dialog = new Dialog(this, R.style.dialog_bg_transparent);
				
			View view = View.inflate(this, R.layout.common_pop_input_dialog, null);
			
			view.findViewById(R.id.common_pop_input_dialog_cancel_iv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			TextView titleTV = (TextView) view.findViewById(R.id.common_pop_input_dialog_title_tv);
			TextView leftTV = (TextView) view.findViewById(R.id.common_pop_input_dialog_left_tv);
			TextView rightTV = (TextView) view.findViewById(R.id.common_pop_input_dialog_right_tv);
			View dividerView = view.findViewById(R.id.common_pop_input_dialog_divide_view);
			final EditText etReason = (EditText) view.findViewById(R.id.common_pop_input_dialog_input_et);
			CheckBox smsCb = (CheckBox) view.findViewById(R.id.common_pop_input_dialog_cb);
			smsCb.setVisibility(View.VISIBLE);
			// Each toggle rewrites smsSend, and its value goes out with the revoke request.
			smsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// 此处使用短信通知  	  
						smsSend = "1";
					} else {
						// 此处不使用短信通知			
						smsSend = "0";
					}
					
				}
			});
			
			titleTV.setText("任务撤销");
			leftTV.setText("撤销");
			leftTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or blank reason keeps the dialog open. Otherwise the dialog closes
					// and the trimmed reason is sent.
					if("".equals(etReason.getText().toString().trim()))
					{
						showToast(activity, "请输入撤销理由!", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG);
						return;
					}
					dialog.dismiss();
					cancleMission(etReason.getText().toString().trim());
				}
			});
			rightTV.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			
			dialog.setContentView(view);
			//设置大小
			dialog.getWindow().setLayout(dialogWidth, dialogHeight);
			dialog.show();
			
		}else if(v.getId() == R.id.mission_view_bottom_upload_tv){
			// Shows the upload menu anchored to the upload entry; clickListener handles the pick.
			mPopupWindow = new PopupWindows(activity, mUploadTv, Constants.UPLOAD_MENU_LIST, clickListener);
		}else if(v.getId() == R.id.mission_view_bottom_edit_tv){ /** 编辑 */
			// Editing is limited to state "1". The result comes back under REQUEST_MISSION_ADD.
			if(!missionState.equals("1")){
				this.showToast(activity, "只有未完成的任务才可以编辑!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG); 
				return ;
			}
			Intent i = new Intent(activity, MissionAddActivity.class);
			i.putExtra("id", missionId);
			i.putExtra("BifEdit", true);
			i.putExtra("type", type);
			i.putExtra("missionState", missionState);
			this.startActivityForResult(i, REQUEST_MISSION_ADD);
		}
	}
	
	/** 获取任务详情 */
	private void getMission(){
		// Posts the detail request for missionId, sending the type only when it is "00H". On
		// success it fills every field, works out bCanSubmitProgress, and sets up the progress and
		// bottom views. A reply without success 0 shows a message and closes the screen. An
		// exception while filling the fields shows a toast, and the finally block dismisses the
		// progress dialog either way.
		try {
			AsyncHttpclient.post("/resources/task/detail", this.client.getMissionViewParams(missionId, "", "", type.equals("00H")?type:""), new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", true);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "数据获取失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						// After a good load, a broadcast carries postion so a list can refresh
						// that row.
						if(resInfo != null && resInfo.getSuccess() == 0){
							Intent refreshIntent = new Intent("com.bribetor.REFRESH_OFFICE_LIST");
							refreshIntent.putExtra("postion", postion);
							sendBroadcast(refreshIntent);
							objectId = resInfo.getString("MISSION_ID") == null ? "" : resInfo.getString("MISSION_ID");
							titleTextView.setText(resInfo.getString("MISSION_TITLE") == null ? "" : resInfo.getString("MISSION_TITLE"));
							contentTextView.setText(StringHelper.ToDBC(resInfo.getString("MISSION_CONTENT") == null ? "" : resInfo.getString("MISSION_CONTENT")));
							// PRIORITY values 0, 1 and 2 map to high, medium and low. Any other
							// value leaves the text as it was.
							String priority = resInfo.getString("PRIORITY") ==  null ? "" : resInfo.getString("PRIORITY"); 
							if(priority.equals("0")){
								priorityTextView.setText("高");
							}else if(priority.equals("1")){
								priorityTextView.setText("中");
							}else if(priority.equals("2")){
								priorityTextView.setText("低");
							}
						
							startTimeTextView.setText(resInfo.getString("START_TIME") == null ? "" : resInfo.getString("START_TIME"));
							endTimeTextView.setText(resInfo.getString("END_TIME") == null ? "" : resInfo.getString("END_TIME"));
							finishTimeTextView.setText(resInfo.getString("COMPLETE_TIME") == null ? "" : resInfo.getString("COMPLETE_TIME"));
							createrTextView.setText(resInfo.getString("CREATE_USER_NAME") == null ? "" : resInfo.getString("CREATE_USER_NAME"));
							checkerTextView.setText(resInfo.getString("CHECK_USER_NAME") == null ? "" : resInfo.getString("CHECK_USER_NAME"));
							executerTextView.setText(resInfo.getString("EXECUTE_USER_NAMES") == null ? "" : resInfo.getString("EXECUTE_USER_NAMES"));
							// executeId starts as the raw field. When the field is non-blank, the
							// joined ids below replace it.
							executeId = resInfo.getString("EXECUTE_USER_IDS") == null ? "" : resInfo.getString("EXECUTE_USER_IDS");
							
							if(!mIsAllow){
								mSubmitTv.setVisibility(View.GONE);
								mUploadTv.setVisibility(View.GONE);
							}else{
								mUploadTv.setVisibility(View.VISIBLE);
								mSubmitTv.setVisibility(View.VISIBLE);
							}
							user = "";
							user = resInfo.getString("EXECUTE_USER_IDS") == null ? "" : resInfo.getString("EXECUTE_USER_IDS");
							System.out.println("executeId");
							// The field holds a JSON list of id/name objects, and the ids are
							// joined with commas. For example, [{"id":"a"},{"id":"b"}] becomes
							// "a,b", and an empty list gives "".
							if(StringHelper.isNotBlank(user)){
								@SuppressWarnings("unchecked")
								List<SubMissionUser> executerUserList = (List<SubMissionUser>) parseUserJson(user, false);
								StringBuilder sb = new StringBuilder("");
								for(SubMissionUser u : executerUserList){
									sb.append(u.getId());
									sb.append(",");
									u.getName();
								}
								executeId = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
							}
							System.out.println("user");
							String sharer = null;
							sharer = resInfo.getString("SHARE_USER_NAMES") == null ? "" : resInfo.getString("SHARE_USER_NAMES");
							sharerTextView.setText(sharer);
							modifyTextView.setText(resInfo.getString("EXECUTE_USER_NAMES"));
							chargePerson = resInfo.getString("HEAD_USER_NAME") == null ? "" : resInfo.getString("HEAD_USER_NAME");
							user="";
							user = resInfo.getString("HEAD_USER_ID") == null ? "" : resInfo.getString("HEAD_USER_ID");
							
							if(StringHelper.isNotBlank(user)){
								@SuppressWarnings("unchecked")
								List<SubMissionUser> charerUserList = (List<SubMissionUser>) parseUserJson(user, false);
								StringBuilder sb = new StringBuilder("");
								for(SubMissionUser u : charerUserList){
									sb.append(u.getId());
									sb.append(",");
									u.getName();
								}
								chargeId = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
								// If the viewer's SID is among the head ids, chargeId becomes that
								// one id; for example, "x,y" with SID y gives "y".
								String[] strIds = chargeId.split(",");
								for(int a = 0; a < strIds.length; a++){
									if(strIds[a].equals(Cache.SID)){
										chargeId = strIds[a];
									}
								}
							}
							// With one executor, progress can be submitted only if that id
							// is the current SID. With several, a head user can submit;
							// otherwise mIsAllow decides.
							if(executeId.split(",").length == 1){
								if(executeId.equals(Cache.SID)){
									bCanSubmitProgress = true;
								}
							}else{
								if(chargeId.equals(Cache.SID)){
									bCanSubmitProgress = true;
								}else{
									bCanSubmitProgress = mIsAllow;
								}
							}
							
							if(!TextUtils.isEmpty(chargePerson)){
								mChargeLL.setVisibility(View.VISIBLE);
								mChargeView.setVisibility(View.VISIBLE);
								chargeTextView.setText(chargePerson);
							}
							
							
							// The subtask edit button appears only for a type "00A" subtask that
							// the viewer may report on.
							if(subFrom && type.equals("00A") && bCanSubmitProgress){
								editButton.setVisibility(View.VISIBLE);
							}
							
							// From here on, missionState holds the server's state code, which the
							// later view logic compares with "1", "3" and "4".
							missionState = resInfo.getString("MISSION_STATE");
							finishTimeTextView.setText(resInfo.getString("COMPLETE_TIME") == null ? "": resInfo.getString("COMPLETE_TIME"));
							// State "4" shows the rollback row with CANCEL_CAUSE.
							if(missionState.equals("4")){
								mRollbackLL.setVisibility(View.VISIBLE);
								rollbackReasonTextView.setText(resInfo.getString("CANCEL_CAUSE") == null ? "": resInfo.getString("CANCEL_CAUSE"));
							}
							
							// For type "00H", the rollback row is hidden and the completion label
							// becomes a modification-time label.
							if(type.equals("00H")){
								mRollbackLL.setVisibility(View.GONE);
								finishTimeTitleTextView.setText("修改时间:");
							}
							System.out.println("filelist");
							List<Map<String, String>> fileMapList= resInfo.getList("MISSION_FILE_LIST");
							FileInfo file;
							// fileList is cleared first so that a reload after editing does not
							// repeat rows.
							fileList.clear();
							if(fileMapList != null && fileMapList.size() > 0){
								attachAllLL.setVisibility(View.VISIBLE);
								for(int i = 0,j=fileMapList.size();i < j ; i++){
									file = new FileInfo();
									file.setFileId(fileMapList.get(i).get("MISSION_FILE_ID"));
									file.setFileName(fileMapList.get(i).get("MISSION_FILE_TITLE"));
									file.setFileSize(fileMapList.get(i).get("MISSION_FILE_SIZE"));
									file.setFileType(fileMapList.get(i).get("MISSION_FILE_TYPE"));
									file.setaUrl(fileMapList.get(i).get("MISSION_FILE_URL"));
									fileList.add(file);
								}
							}
							// Old rows are removed before the list is rebuilt. With no files, the
							// row area is hidden.
							attachFileLL.removeAllViews();
							if(fileList != null && fileList.size() > 0){
								setFileRowView(attachFileLL, activity, fileList, 1);
								attachFileLL.setVisibility(View.VISIBLE);
							}else{
								attachFileLL.setVisibility(View.GONE);
							}
							
							// The order matters. updateProgressUI enables or disables the seek
							// bar, controlSeekBar attaches the drag listener only when the bar is
							// enabled, and initOperAndView reads bCanSubmitProgress and the new
							// missionState.
							updateProgressUI();
							controlSeekBar();
							initOperAndView();
						}else{
							// The error text prefers msg, then the server's message, then a fixed
							// text.
							if(StringHelper.isNotBlank(msg)){
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else{
								showToast(activity, "数据获取失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
							finish();
						}
					}catch(Exception e){
						showToast(activity, "数据获取失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}finally{
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
					
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /** 解析个人用户信息 */
	    @SuppressWarnings({ "rawtypes", "unchecked" })
		private Object parseUserJson(String json, boolean isMap) {
			// Parses a user JSON string. With isMap true it returns a Map, or null when parsing
			// fails. With isMap false it returns a list of SubMissionUser built from each
			// element's id and name; the list is empty when parsing fails or the array is empty.
			// Callers cast the result to the matching type.
			ObjectMapper objectMapper = new ObjectMapper(); 
			Map personMap = null;
			List<SubMissionUser> userList = new ArrayList<SubMissionUser>();
			try {
				if(isMap){
					personMap = objectMapper.readValue(json, Map.class);
				}else{
					List<Map> persons =  objectMapper.readValue(json, new TypeReference<List<Map>>(){});
					if(persons!=null&&persons.size()>0){
						userList = new ArrayList<SubMissionUser>();
						System.out.println("one two start");
						for(Map map : persons){
							SubMissionUser user = new SubMissionUser((String)map.get("id"), (String) map.get("name"));
							userList.add(user);
						}
						System.out.println("one two end");
					}
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(isMap){
				return personMap;
			}else{
				return userList;
			}
		}
	/**
	 * Appends a row for a newly uploaded file to the upload list, adds a separator before it when
	 * rows already exist, and scrolls to it. The close icon carries the FileInfo as its tag so
	 * confirmDelete knows which file to remove.
	 */
	private void loadAttach(FileInfo fileInfo){
		try {
			// A separator goes only between rows, never before the first row.
			if(attachAllLLProgress.getChildCount() > 0){
				View return_add_split_line;
				return_add_split_line=new View(this);
				return_add_split_line.setBackgroundColor(getResources().getColor(R.color.listviewseperate));
				LP_FW_1_H.setMargins(0, 10, 0, 10);
                // Separators and rows both take tags from the shared pos counter. Example: the
                // first row gets "0", and a second upload adds a separator "1" and a row "2".
                // removeAttach finds rows by their child index instead.
                return_add_split_line.setTag(pos++ +"");
                attachAllLLProgress.addView(return_add_split_line, LP_FW_1_H);
			}
			
			LinearLayout attachLL = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_item_file_edit, null);
			ImageView iv = (ImageView) attachLL.findViewById(R.id.iv_icon);
			// The icon is chosen from the extension, starting at the last dot, so "report.pdf"
			// gives ".pdf". A name without a dot passes an empty extension.
			iv.setBackgroundResource(AndroidHelper.getTypePic(fileInfo.getFileName().lastIndexOf(".") < 0 ? "" : fileInfo.getFileName().substring(fileInfo.getFileName().lastIndexOf("."))));
			TextView nameTextView = (TextView) attachLL.findViewById(R.id.tv_title);
			ImageView closeIV = (ImageView) attachLL.findViewById(R.id.iv_delete);
			// The row text is the file name followed by the size in brackets, passed through
			// Html.fromHtml.
			nameTextView.setText(Html.fromHtml(fileInfo.getFileName()+"("+ fileInfo.getFileSize()+")"));
			closeIV.setTag(fileInfo);
			closeIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(v);
				}
			});
			attachLL.setTag(pos++ +"");
			attachAllLLProgress.addView(attachLL, LP_FW);
			attachAllLLProgress.setVisibility(View.VISIBLE);
			location = new int[2];
			attachLL.getLocationOnScreen(location);
			scrollView.scrollTo(location[0], location[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks before deleting an uploaded file. view is the close icon, whose tag is the FileInfo set
	 * in loadAttach. The dialog is 80% of the display width and 35% of its height.
	 */
	private void confirmDelete(final View view){
		final FileInfo fileInfo = (FileInfo) view.getTag();
		
		Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高  
				
		int dialogWidth = (int) (d.getWidth()*0.8);
		int dialogHeight = (int) (d.getHeight()*0.35);
			
		final Dialog dialog = new Dialog(activity, R.style.dialog_bg_transparent);
			
		View dialogView = View.inflate(activity, R.layout.common_del_dialog, null);
			
		TextView msgTV = (TextView) dialogView.findViewById(R.id.common_del_dialog_msg_tv);
		msgTV.setPadding(30, 10, 10, 30);
		msgTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		TextView leftTV = (TextView) dialogView.findViewById(R.id.common_del_dialog_left_tv);
		TextView rightTV = (TextView) dialogView.findViewById(R.id.common_del_dialog_right_tv);
			
		msgTV.setText("您确定要删除该文件("+fileInfo.getFileName().toString()+")吗？");
		leftTV.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
			   // the delete icon's parent row carries the position tag
			   deleteAttach(fileInfo.getFileId(),fileInfo, view);
			   dialog.dismiss();
			}
		});
			
		rightTV.setOnClickListener(new View.OnClickListener() {
				
		    @Override
			public void onClick(View v) {
			  dialog.dismiss();
			}
		});
			
		dialog.setContentView(dialogView);
		//设置大小
		dialog.getWindow().setLayout(dialogWidth, dialogHeight);
		dialog.show();
	}
	
	/**
	 * Posts the delete request for fileId and, on success, removes the row through removeAttach.
	 * Every kind of failure ends in a toast.
	 */
	private void deleteAttach(final String fileId, final FileInfo fileInfo, final View view){
		FileClient fileClient = new FileClient();
		try {
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS, fileClient.deleteFileParams(fileId,"1"), new TextHttpResponseHandler(){
				@Override
				public void onFailure(int status, Header[] headers,
						String responseString, Throwable exception) {
					exception.printStackTrace();
					showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}
				@Override
				public void onSuccess(int status, Header[] headers,
						String responseString) {
					try{
						// Text before the first {" is dropped before parsing. A reply without that
						// marker makes substring throw, which ends in the failure toast.
						responseString = responseString.substring(responseString.indexOf("{\""));
						resInfo = getResult(responseString);
						if(resInfo != null && resInfo.getSuccess() == 0 ){
							removeAttach(fileInfo, view);
							showToast(activity, "删除附件成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}else{
							showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}
					}catch(Exception e){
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
	 * Removes a file row and its separator and keeps pos in step. When no uploads remain, objectId
	 * goes back to the mission id and the list is hidden.
	 */
	private void removeAttach(FileInfo file, View view){
		// The row is the close icon's parent. With more than one child, the separator next to the
		// row is removed as well. For children row, separator, row: deleting the last row (index
		// 2) removes index 1, and deleting the first row (index 0) removes the separator at index
		// 1.
		try {
			if(attachAllLLProgress.getChildCount() > 1){
				int tag = attachAllLLProgress.indexOfChild((View)view.getParent());
				attachAllLLProgress.removeView(tag > 0 ? attachAllLLProgress.getChildAt(tag-1) : attachAllLLProgress.getChildAt(1) );
				this.pos--;
			}
			
			if(fileUploadList != null && fileUploadList.size() > 0){
				// The FileInfo taken from the tag is the same object that onActivityResult added
				// to fileUploadList, so remove finds it.
				fileUploadList.remove(file);
			}
			// Once every upload is gone, objectId goes back to the mission id and the attachment
			// area is hidden.
			if(fileUploadList != null && fileUploadList.size() == 0){
				objectId = missionId;
				attachAllLLProgress.setVisibility(View.GONE);
			}
			attachAllLLProgress.removeView((View)view.getParent());
			this.pos--;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only on RESULT_OK; a cancelled child leaves this screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			 if(requestCode == REQUEST_SPLIT){
				if(!bIfFromHome){
					this.intent = new Intent();
					this.type = data.getStringExtra("type");
					this.missionState = data.getStringExtra("missionState");
					intent.putExtra("type", type);
					intent.putExtra("missionState", missionState);
					setResult(RESULT_OK, intent);
				}
				finish();
			 }else if(requestCode == REQUEST_CODE_FILE){
				 attachAllLLProgress.setVisibility(View.VISIBLE);
				 // Later uploads and the progress report are filed under the objectId that the
				 // upload screen returns.
				 objectId = data.getStringExtra("objectId");
				 FileInfo fileInfo = (FileInfo) data.getSerializableExtra("fileInfo");
				 this.fileUploadList.add(fileInfo);
				 this.loadAttach(fileInfo);
			 }else if(requestCode == REQUEST_MISSION_ADD){
					// A returned parentId only passes OK upward. Otherwise the detail is reloaded
					// to show the edits.
					if(data != null){
						if(StringHelper.isNotBlank(data.getStringExtra("parentId"))){
							this.setResult(RESULT_OK);
						}else{
							this.getMission();
						}
					}
					
				}
		}
	}
	
	/**
	 * Maps the chosen menu id to an operType: 2 for "ACTION_PHOTO_WALL", 1 for
	 * "ACTION_TAKE_PHOTO", 3 for "ACTION_LOCAL_FILE" and 0 for anything else. It then opens
	 * FileUploadActivity for objectId, and the result returns under REQUEST_CODE_FILE.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String ID = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			int operType;
			if("ACTION_PHOTO_WALL".equals(ID)){
				operType = 2;
			}else if("ACTION_TAKE_PHOTO".equals(ID)){
				operType = 1;
			}else if("ACTION_LOCAL_FILE".equals(ID)){
				operType = 3;
			}else{
				operType = 0;
			}
			if(mPopupWindow != null){
				mPopupWindow.dismiss();
			}
			// Passing objectId files each upload under the same object as the earlier uploads in
			// this session.
			intent = new Intent(activity, FileUploadActivity.class);
			intent.putExtra("operType", operType);
			intent.putExtra("objectId", objectId);
			intent.putExtra("appCode", "1700");
			intent.putExtra("uploadType", 1);
			setResult(7654);
			mPopupWindow.dismiss();
			startActivityForResult(intent, REQUEST_CODE_FILE);

			
		}  
	};
	
	/**
	 * For types 00B, 00C, 00D, 00G, or any subtask, the bar is shown read-only. The editable
	 * branch also shows the description box and location row. Only a type "00A" viewer with
	 * bCanSubmitProgress reaches it, because the first branch takes 00G and subtasks. In other
	 * cases the controls stay as laid out.
	 */
	private void updateProgressUI(){
		if(type.equals("00B") || type.equals("00C") || type.equals("00D") 
				|| type.equals("00G") || subFrom){
			this.processTextView.setVisibility(View.VISIBLE);
			this.processSeekBar.setVisibility(View.VISIBLE);
			this.processSeekBar.setEnabled(false);
		}else if(bCanSubmitProgress 
				&& (type.equals("00A") || (type.equals("00G") && missionState.equals("1")) 
				|| subFrom )){
			this.processTextView.setVisibility(View.VISIBLE);
			this.processSeekBar.setVisibility(View.VISIBLE);
			this.processSeekBar.setEnabled(true);
			this.processEditText.setVisibility(View.VISIBLE);
			this.locateLL.setVisibility(View.VISIBLE);
		}
		this.processTextView.setText("当前进度：");
		// A null or empty PERCENTAGE shows as 0%; for example, "35" gives "当前进度：35%".
		this.processTextView.append(resInfo.getString("PERCENTAGE") == null || resInfo.getString("PERCENTAGE").equals("")? "0%" : resInfo.getString("PERCENTAGE") + "%");
	}
	
	/**
	 * Sets curProgress and the bar from PERCENTAGE, with null or empty counting as 0. A
	 * non-numeric value throws into getMission's catch. The drag listener is attached only when
	 * updateProgressUI has enabled the bar.
	 */
	private void controlSeekBar(){
		int progress = Integer.parseInt(resInfo.getString("PERCENTAGE") == null || "".equals(resInfo.getString("PERCENTAGE")) ? "0" : resInfo.getString("PERCENTAGE"));
		curProgress = progress; 
		this.processSeekBar.setProgress(progress);
		if(this.processSeekBar.isEnabled()){
        	this.processSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// The bar cannot go below the saved progress. With curProgress 40, dragging to
					// 30 snaps back to 40. That setProgress call re-enters this listener and sets
					// changedPercent to 40, so submit then refuses it as unchanged. Dragging to 60
					// sets changedPercent to 60.
					if(progress < curProgress){
						seekBar.setProgress(curProgress);
						processTextView.setText("当前进度："+ curProgress +"%");
					}else{
						changedPercent = progress;
						processTextView.setText("当前进度："+ changedPercent +"%");
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
	        });
        }
	}
	
	/** 初始化操作和view(bottom) */
	private void initOperAndView(){
		// Shows the bottom entries for a top-level mission by type and state; subtasks get none.
		// Types 00A, 00C and 00G always show the progress and subtask entries. On top of those,
		// 00A adds submit and upload when the viewer may report and the state is not 4. 00C adds
		// pass and reject when the state is neither 3 nor 4. 00G adds revoke and the edit view in
		// state 1.
		if(type.equals("00A") || type.equals("00C")|| type.equals("00G")){
			if(!subFrom){
				
				bottomLL.setVisibility(View.VISIBLE);
				mProgressTv.setVisibility(View.VISIBLE);
				mSubmissionView.setVisibility(View.VISIBLE);
				mSubmissionTv.setVisibility(View.VISIBLE);
				
				if(type.equals("00A")){
					if(!bCanSubmitProgress ){
						/** 非执行人只可查看, 不可上报进度 */
					}else if(!missionState.equals("4")){/** 撤销 */
						mSubmitView.setVisibility(View.VISIBLE);
						mSubmitTv.setVisibility(View.VISIBLE);
						
						mUploadView.setVisibility(View.VISIBLE);
						mUploadTv.setVisibility(View.VISIBLE);
					}
				}else if(type.equals("00C")){
					if(missionState.equals("3")){
						bottomLL.setVisibility(View.VISIBLE);
					}else if(!missionState.equals("4")){
						mPassView.setVisibility(View.VISIBLE);
						mPassTv.setVisibility(View.VISIBLE);
						
						mUnpassView.setVisibility(View.VISIBLE);
						mUnpassTv.setVisibility(View.VISIBLE);
					}
				}else if(type.equals("00G")){
					if(missionState.equals("1")){
						mUndoView.setVisibility(View.VISIBLE);
						mUndoTv.setVisibility(View.VISIBLE);
						
						mEditView.setVisibility(View.VISIBLE);
						mEditView.setVisibility(View.VISIBLE);
					}else{
						bottomLL.setVisibility(View.VISIBLE);
					}
				}
			}
		}else if(type.equals("00B") || type.equals("00D") ){
			if(!subFrom){
				bottomLL.setVisibility(View.VISIBLE);
				mProgressTv.setVisibility(View.VISIBLE);
				mSubmissionView.setVisibility(View.VISIBLE);
				mSubmissionTv.setVisibility(View.VISIBLE);
				
			}
		}else if(missionState.equals("4")){
				/** 任务撤销状态 */
				if(!subFrom){
					bottomLL.setVisibility(View.GONE);
					topNameTextView.setVisibility(View.GONE);
				}else{
					bottomLL.setVisibility(View.GONE);
					topNameTextView.setVisibility(View.GONE);
				}
	    }
	}
	
	/** 提交进度 */
	private void submitPregress(){
		// Posts the progress report for objectId with changedPercent, the description and the
		// location, turning blank location values into "". A 100% success reports OK upward,
		// refreshes the unread count and closes. A partial success keeps the screen open and
		// resets the form so the next report starts from scratch.
		try {
			AsyncHttpclient.post("/resources/task/percent", this.client.submitProgressParams(objectId, changedPercent, progerssDes, StringHelper.isBlank(locationAddress)?"":locationAddress, !StringHelper.isBlank(locationStr)?locationStr:""), new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "进度提交中,请稍候...", false);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "进度提交失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if(resInfo != null && resInfo.getSuccess() == 0){
							showToast(activity, "进度提交成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							//通知界面刷新是否重新获取任务
							subChanged = true;
						
							// Reaching 100% ends the mission, so the screen closes instead of
							// resetting.
							if(changedPercent==100){
								if(!bIfFromHome){
									intent = new Intent();
									intent.putExtra("type", "00A");
									intent.putExtra("missionState", missionState);
									setResult(RESULT_OK, intent);
								}
								refreshUnread("1700", -1);//刷新工作待办
								sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));//发广播刷新工作汇总
								finish();
							}else{
								// The new percent becomes the floor for the bar. changedPercent
								// returns to 0 below, so the next submit needs a new change.
								curProgress = changedPercent;
								processSeekBar.setProgress(changedPercent);
								processEditText.setText("");
								// The location text and the application's coordinates are reset,
								// so the next report needs a new fix.
								locateTextView.setText("请点击进行定位");
								((NmaApplication)getApplication()).locationStr = "";
								// objectId goes back to the mission id and the attachment rows
								// are cleared, so the next submission starts a new upload set.
								objectId = missionId;
								attachAllLLProgress.removeAllViews();
								fileUploadList.clear();
								pos = 0;
								attachAllLLProgress.setVisibility(View.GONE);
								changedPercent= 0;
								sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));//发广播刷新工作汇总
							}
						}else{
							if(StringHelper.isNotBlank(msg)){
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else{
								showToast(activity, "进度提交失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
						}
						
					}catch(Exception e){
						e.printStackTrace();
						showToast(activity, "进度提交失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}finally{
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "进度提交失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	
	/** 任务验收 */
	private void checkingPass(){
		// Posts the acceptance result in checkResult for missionId. On success, a caller not on
		// home gets OK with type "00C", a refresh broadcast goes out, and the screen closes.
		try {
			AsyncHttpclient.post("/resources/task/handle", this.client.checkingPassParams(this.missionId, this.checkResult), new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "数据处理中,请稍候...", false);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "任务验收失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if(resInfo != null && resInfo.getSuccess() == 0){
							showToast(activity, "任务验收成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if(!bIfFromHome){
								intent = new Intent();
								intent.putExtra("type", "00C");
								intent.putExtra("missionState", missionState);
								setResult(RESULT_OK, intent);
							}
							sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));//发广播刷新工作汇总
							finish();
						}else{
							if(StringHelper.isNotBlank(msg)){
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else{
								showToast(activity, "任务验收失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						showToast(activity, "任务验收失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}finally{
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "任务验收失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
	
	/** 任务撤销 */
	private void cancleMission(String causes){
		// Posts the revoke request with the reason and smsSend. On success, a caller not on home
		// gets OK with type "00G", a refresh broadcast goes out, and the screen closes.
		try {
			AsyncHttpclient.post("/resources/task/handle", this.client.cancleMissionParams(this.missionId, causes, "",this.smsSend), new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在撤销任务,请稍候...", false);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "任务撤销失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if(resInfo != null && resInfo.getSuccess() == 0){
							showToast(activity, "任务撤销成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							if(!bIfFromHome){
								intent = new Intent();
								intent.putExtra("type", "00G");
								intent.putExtra("missionState", missionState);
								setResult(RESULT_OK, intent);
							}
							sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));//发广播刷新工作汇总
							finish();
						}else{
							if(StringHelper.isNotBlank(msg)){
								showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else{
								showToast(activity, "任务撤销失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
						showToast(activity, "任务撤销失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}finally{
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "任务撤销失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
		
	/**
	 * Confirm action of the 100% dialog: closes the dialog, then sends the report.
	 */
	private View.OnClickListener submitPregressListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	if(mTipDialog != null){
				mTipDialog.dismiss();
			}
			submitPregress();
        }
    };
    
    /**
     * Reports whether the GPS location provider is enabled.
     */
    private boolean GPSIfOpened(){ 
	     LocationManager alm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
	     if(alm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	     	return true;
	     }else{
	     	return false;
	     }
	}
    
	/**
	 * The first back key press goes to back() and is consumed. Repeats and other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if(KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			this.back();
			return true;
		}else
			return super.onKeyDown(KeyCode, event);
	}
	/** 撤销后删除任务 */
	private void deleteMission() {
		// Posts the delete request for missionId. On success the caller always gets RESULT_OK with
		// the current type and state, even when the screen was opened from home, and the screen
		// closes.
		try {
			AsyncHttpclient.post("/resources/task/delete",this.client.delMissionParams(missionId), new TextHttpResponseHandler(){
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在删除任务,请稍候...", true);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "删除任务失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					if(progressDialog != null){
						progressDialog.dismiss();
					}
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try{
						resInfo = getResult(responseString);
						if(resInfo != null && resInfo.getSuccess() == 0){
							showToast(activity, "删除任务成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							Intent intent=new Intent();
							intent.putExtra("type", type);
							intent.putExtra("missionState", missionState);
							
							setResult(RESULT_OK, intent);
							finish();
						}else
						{
							if(resInfo!=null&&!TextUtils.isEmpty(resInfo.getMsg()))
							{
								showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}else
						{
							showToast(activity, "任务删除失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}
						
						}
					}catch(Exception e){
						e.printStackTrace();
						showToast(activity, "删除任务失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}finally{
						if(progressDialog != null){
							progressDialog.dismiss();
						}
					}
				}
	
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
