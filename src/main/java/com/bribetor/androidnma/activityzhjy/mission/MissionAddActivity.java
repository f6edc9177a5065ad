/*
 * Runs a form for creating, editing or re-saving a mission: title, type, start and end time,
 * priority, description, executers, one checker, sharers, an SMS flag, a progress-report option
 * and attachments. onCreate reads the intent extras and picks a mode. With an id it loads the
 * mission through getView and fills the form; without one it starts blank with the login user as
 * checker. Person pickers run ConDeptSelActivity over the shared Cache.conUnitSel and
 * Cache.conPersonSel maps, and onActivityResult copies them into per-role maps that InitSelPerson
 * turns into comma-joined id and name strings. checkBeforeSubmit validates in a fixed order and
 * only then calls assignAndSaveDraft, which posts every field to the save endpoint.
 */
package com.bribetor.androidnma.activityzhjy.mission;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.MissionTypeBean;
import com.bribetor.androidnma.domain.SubMissionUser;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Form state lives in fields shared by the listeners, the HTTP callbacks and the AsyncTask. For
 * each role the id and name fields are comma-joined strings, and index i of the ids matches index
 * i of the names.
 */
public class MissionAddActivity extends BaseActivity {
	/**
	 * mId is "" for a new mission. After onCreate, mState is "0", "1" or "00C", or else the raw
	 * "missionState" extra when the mission is in another state.
	 */
	private String mId,mType,mParentId,mState;
	/**
	 * mIsSub comes from "BifSub" and mIsEditMission from "BifEdit"; mIsEdit is set only on the
	 * draft-edit path.
	 */
	private boolean mIsSub,mIsEdit,mIsEditMission;
	/**
	 * Counter used as the tag of each attachment row and divider added to mAttachLL; it goes up
	 * once per added view and down once per removed view.
	 */
	private int mPos = 0;//获取当前位置
	private LinearLayout mAttachLL;
	private Button mAttachUploadBtn;
	private ScrollView mScrollView;
	private TextView mTopTV;
	private EditText mTitleET;//标题
	private Spinner type_sp;
	private EditText type_et;
	private ImageButton type_ib;
	/**
	 * Stays "" until the type spinner reports a selection; checkBeforeSubmit refuses to save while
	 * it is empty.
	 */
	private String typeId="";
	private EditText mStartDateET,mEndDateET;//开始结束时间
	private ImageButton mStartDateIB,mEndDateIB;//开始结束选择按钮
	private TimePopupWindow pwStartTime,pwEndTime;
	/**
	 * mStartTime and mEndTime hold picker output in sdf format or the text the server sent;
	 * mCurTime holds only today's date, in mDf format.
	 */
	private String mStartTime,mEndTime,mCurTime;
	/**
	 * Date-only format for mCurTime. Today's string is a prefix of any start time on the same day,
	 * so the shorter string compares lower and a start time later today passes the "earlier than
	 * now" check.
	 */
	private SimpleDateFormat mDf = new SimpleDateFormat("yyyy-MM-dd");
	private RadioGroup mLevelRG,mProgressRG;//紧急程度、操作人填报、责任人填报
	private RadioButton mHighRB,mMiddleRB,mLowRB;//紧急程度(0:紧急1:重要2:一般)
	private RadioButton radiobuttonOpter,radiobuttonZrr;
	private EditText mDescribeET;
	private LinearLayout mChargeLL;
	private Spinner mChargeSpinner;
	private EditText mChargeOptET;
	private ImageButton mChargeOptIB;
	/**
	 * "1" when the operator option is checked and "0" for the responsible-person option; sent with
	 * the save.
	 */
	public String mIsSubmitProgress = "1";
	/**
	 * "0", "1" or "2" from the level radio group; the default "2" matches the low button, which
	 * backPrompt treats as untouched.
	 */
	private String mPriority = "2";
	private Button mAddBtn;
	/**
	 * Reused buffer for getLocationOnScreen: index 0 is x and index 1 is y.
	 */
	private int[] mLocation;
	//执行人、验收人、共享人
	private final int REQUEST_EXECUTER = 5126,REQUEST_CHECKER = 8763,REQUEST_SHARER = 2873;
	/**
	 * Per-role selections keyed by organisation or department id, each mapping a contact key to
	 * its Contact. The Unit maps hold picked units and the Per maps hold picked people.
	 * InitSelPerson reads only the Per maps.
	 */
	private Map<String,LinkedHashMap<String,Contact>> mConExecuterUnitSel = new HashMap<String,LinkedHashMap<String,Contact>>();
	private Map<String,LinkedHashMap<String,Contact>> mConExecuterPerSel = new HashMap<String,LinkedHashMap<String,Contact>>();
	private Map<String,LinkedHashMap<String,Contact>> mConCheckerPerSel = new HashMap<String,LinkedHashMap<String,Contact>>();
	private Map<String,LinkedHashMap<String,Contact>> mConSharerUnitSel = new HashMap<String,LinkedHashMap<String,Contact>>();
	private Map<String,LinkedHashMap<String,Contact>> mConSharerPerSel = new HashMap<String,LinkedHashMap<String,Contact>>();
	//执行人、验收人
	private EditText mExecuterET;
	private ImageButton mExecuterIB;
	private LinearLayout mExecuterLL;
	private String mExecuterNames,mCheckerNames;
	private EditText mCheckerET;
	private ImageButton mCheckerIB;
	/**
	 * Set to Cache.SID by init for a new mission, so a new form starts with the login user as
	 * checker.
	 */
	private String mCheckerIds = "";//所传递的参数
	//共享人
	private LinearLayout mShareLL;
	private RadioGroup mShareRangRG;
	private RadioButton mShareAllRB,mShareNoRB,mShareAssignRB;
	/**
	 * "0" none, "1" all, "2" listed sharers, kept in step with mShareRangRG; only "2" shows the
	 * sharer row.
	 */
	public String mIsShare = "0";
	private EditText mSharerET;
	private String mSharerNames;
	private ImageButton mSharerIB;
	//高级选项
	private CheckBox mSmsCB;
	/**
	 * Mirrors mSmsCB: "1" checked, "0" unchecked.
	 */
	private String mSmsSend = "1";//提醒短信
	private LinearLayout mSubmitProgressLL;//是否允许填报进度
	private String mSharerIds = "";//所传递的参数
	// 附件
	private String mObjectId = "";
	/**
	 * Set to "1" once an upload returns a non-empty objectId; sent with the save.
	 */
	public String mIsAttachs = "0";
	private final int REQUEST_SUB_MISSION_EDIT = 4634;
	private final int REQUEST_CODE_FILE = 5234;
	//提交操作
	private String mTitle;
	/**
	 * mSaveType holds the flag given to checkBeforeSubmit ("0" assign, "1" draft); the response
	 * handler reads it to choose its messages and the result type.
	 */
	private String mExecuterIds = "",mSaveType,mIns;
	/**
	 * Charge person picked among several executers; both values are "" when there is one executer
	 * or none.
	 */
	private String mChargeId = "",mChargeName="";
	private MissionClient mClient = new MissionClient();
	private List<FileInfo> mFileList = new ArrayList<FileInfo>();//附件
	/**
	 * Full timestamp format used by both time pickers, and to parse the current text when a picker
	 * opens.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Entries with keys "id" and "title" in executer order, rebuilt by InitSelPerson for the
	 * charge popup.
	 */
	private List<Map<String,String>> mChargerList = new ArrayList<Map<String,String>>();//责任人列表
	/**
	 * Not assigned in this class, so it stays false and getView always checks the
	 * responsible-person option with mIsSubmitProgress "0".
	 */
	private boolean mIsAllow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both "type" and "missionState" must be non-blank or the screen toasts and closes. State
		// "未开始" or "0" is edited as a draft, "进行中" or "1" as in progress, and any other state only
		// gets the top bar before getView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_add);
		activity = this;
		//初始化参数
		mParentId 	= getIntent().getStringExtra("parentId");//父任务ID
		mId		  	= getIntent().getStringExtra("id");
		mType		= getIntent().getStringExtra("type");
		mState		= getIntent().getStringExtra("missionState");//执行界面传送过来的状态
		mIsEditMission = getIntent().getBooleanExtra("BifEdit", false);
		mIsSub = getIntent().getBooleanExtra("BifSub",false);//执行界面传送过来标志
		//mType,mState不能为空
		if (!StringHelper.isBlank(mType) 
				&& !StringHelper.isBlank(mState)) {
			if(StringHelper.isNotBlank(mId)){
				// Normalises the state to "0" so later checks only compare with "0" and "1".
				if(mState.equals("未开始") || mState.equals("0")){//草稿
					mState = "0";
					initCommonTopOptBar(new String[]{"任务修改"},"暂存", true, false);
					init();
					mIsEdit = true;
					// The image buttons for the dates are wired only on the draft and new paths;
					// the date text fields themselves are wired in init for every mode.
					mStartDateIB.setOnClickListener(startDateClickListener);
					mEndDateIB.setOnClickListener(endDateClickListener);
				}else if(mState.equals("进行中") || mState.equals("1")){//进行中
					// In progress: the top bar has no draft action, and the sharer field and
					// button are enabled so sharers can still change.
					mState = "1";
					initCommonTopOptBar(new String[]{"任务编辑"}, null, false, false);
					init();
					mSharerET.setEnabled(true);
					mSharerIB.setEnabled(true);
				}else{
					if(mIsEditMission || mState.equals("1")){//主任务修改
						initCommonTopOptBar(new String[]{"任务修改"}, "暂存", true, false);
					}
				}
				// getView fills the form asynchronously. getMissionType("") refreshes the type
				// list without preselecting an entry, so the user must pick a type again before
				// saving.
				getView();
				getMissionType("");// saving needs a type, as in the new form
			}else{//新增
				initCommonTopOptBar(new String[]{"任务新增"}, "暂存", true, false);
				init();
				// mId becomes "" rather than null because assignAndSaveDraft compares it with
				// equals. State "00C" is what backPrompt checks to decide whether leaving needs a
				// prompt.
				mId = "";
				mState = "00C";
				mStartDateIB.setOnClickListener(startDateClickListener);
				mEndDateIB.setOnClickListener(endDateClickListener);
				// Types come from the cache when present, else from the server.
				if (Cache.missionTypeList!=null && Cache.missionTypeList.size()>0 ){
					// setData("") only builds the spinner from the cached list and preselects
					// nothing.
					setData("");
				}else{
					getMissionType("");
				}
			}
			// This is the only init call on the other-state path. On the draft, in-progress and
			// new paths it runs a second time, rebinding the same views and listeners; for an
			// empty mId it sets the default checker again.
			init();
		} else {
			//参数错误
			showToast(activity, "参数传递错误!", TOAST_TYPE.INFO,
					Toast.LENGTH_LONG);
			// Nothing more runs after an invalid launch; the screen closes right after the toast.
			finish();
		}
	}
	/**
	 * Binds every view and listener. It needs mState set, because it reads mState near its end,
	 * and it reads mId to decide whether to preset the login user as checker.
	 */
	private void init(){
		//top_title_back_tv
		commonTopOptBackTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				backPrompt();
			}
		});
		// Adds the upload-file entry to the shared upload menu only when it is missing, so
		// repeated init calls do not duplicate it.
		if(!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)){
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		}
		mScrollView			= (ScrollView) 		findViewById(R.id.mission_add_scrollview);
		mTopTV 				= (TextView)		findViewById(R.id.mission_add_top_txt);
		mTitleET			= (EditText)  		findViewById(R.id.mission_add_title);	
		
		type_sp    = (Spinner)   findViewById(R.id.type_sp);
		type_ib		       = (ImageButton)  findViewById(R.id.type_ib);
		// The image button and the text field both just open the type spinner; the selection
		// itself is handled by the spinner listener.
		type_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type_sp.performClick();
			}
		});
		type_et    = (EditText)  findViewById(R.id.type_et);
		type_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type_sp.performClick();
			}
		});
		// Position p of the spinner is entry p of Cache.missionTypeList, since setData builds the
		// adapter from that list in the same order. Any exception, such as a list that changed
		// size, is printed and the selection is ignored.
		type_sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	    	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
	    		try {
	    			MissionTypeBean missionTypeBean = Cache.missionTypeList.get(position);
	    			type_et.setText(missionTypeBean.getTypeName());
	    			typeId = missionTypeBean.getTypeId();
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}

			@Override
	    	public void onNothingSelected(AdapterView<?> parent) {
	    	}
	    });
		mStartDateET 	 	= (EditText)  		findViewById(R.id.mission_add_start_date);
		// Tapping the date text opens the picker in every mode, unlike the image buttons wired in
		// onCreate.
		mStartDateET.setOnClickListener(startDateClickListener); 
		mStartDateIB 		= (ImageButton)		findViewById(R.id.mission_add_start_btn);
		mEndDateET 	 		= (EditText)  		findViewById(R.id.mission_add_end_date);
		mEndDateET.setOnClickListener(endDateClickListener);
		mEndDateIB 		 	= (ImageButton)		findViewById(R.id.mission_add_end_btn);
		mLevelRG 			= (RadioGroup)		findViewById(R.id.mission_add_level_group);
		// Maps the checked level button to mPriority; any other id leaves mPriority unchanged.
		mLevelRG.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				if(checkedId == R.id.mission_add_level_high){
					mPriority = "0";
				}else if(checkedId == R.id.mission_add_level_middle){
					mPriority = "1";
				}else if(checkedId == R.id.mission_add_level_low){
					mPriority = "2";
				}
			}
		});//紧急则为0、重要为1、一般为2
		mHighRB      		= (RadioButton)		findViewById(R.id.mission_add_level_high);
		mMiddleRB    		= (RadioButton)		findViewById(R.id.mission_add_level_middle);
		mLowRB 		 		= (RadioButton)		findViewById(R.id.mission_add_level_low);
		mDescribeET  		= (EditText)		findViewById(R.id.mission_add_describe);
		
		mChargeLL 	 		= (LinearLayout)	findViewById(R.id.mission_charge_linearLayout);
		mChargeSpinner 	=(Spinner)			findViewById(R.id.charge_range_spinner);
		mChargeOptET		= (EditText)		findViewById(R.id.mission_charge);
		// Initially opens mChargeSpinner. When several executers are chosen, InitSelPerson
		// replaces this with a listener that opens the charger popup.
		mChargeOptET.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChargeSpinner.performClick();
			}
		});
		mChargeOptIB 		= (ImageButton)		findViewById(R.id.charge_btn);
		// Delegates to whatever click listener mChargeOptET has at the moment, so it follows that
		// later replacement.
		mChargeOptIB.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChargeOptET.performClick();
			}
		});
		mSubmitProgressLL 	= (LinearLayout)	findViewById(R.id.submit_progress_ll);
		//执行人选择
		mExecuterLL			= (LinearLayout)	findViewById(R.id.mission_add_executer_ll);
		mExecuterET  		= (EditText)		findViewById(R.id.mission_add_executer);
		// Resets the shared picker state, seeds it with the current executer units and the users
		// behind mExecuterIds, and opens the department picker. The "bIfChooseMutiUnit" extra is
		// set when any Cache.MENU_LIST entry has type "1700" and unit "1".
		mExecuterET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cache.conUnitSel.clear();
		        Cache.conPersonSel.clear();
		        copyMapData(mConExecuterUnitSel, Cache.conUnitSel, false);
		        addUserToCacheByUserId(mExecuterIds);
		        intent = new Intent(activity, ConDeptSelActivity.class);
		        for (Map<String, String> menuInfo : Cache.MENU_LIST) {
		            if (menuInfo.get("type").equals("1700") && menuInfo.get("unit").equals("1")) {
		            	intent.putExtra("bIfChooseMutiUnit", true);
		            	break;
		            }
		        }
		        // The picker writes its choice into the Cache selection maps, which
		        // onActivityResult reads under REQUEST_EXECUTER.
		        activity.startActivityForResult(intent, REQUEST_EXECUTER);
			}
		});
		mExecuterIB  		= (ImageButton)		findViewById(R.id.mission_add_executer_btn);
		mExecuterIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mExecuterET.performClick();
			}
		});
		
		//添加验收人
		mCheckerET  		= (EditText)	findViewById(R.id.mission_add_checker);
		// Same flow as the executer field, except that no unit selection is copied in; the picker
		// is seeded only from mCheckerIds.
		mCheckerET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cache.conUnitSel.clear();
		        Cache.conPersonSel.clear();
		        addUserToCacheByUserId(mCheckerIds);
		        intent = new Intent(activity, ConDeptSelActivity.class);
		        for (Map<String, String> menuInfo : Cache.MENU_LIST) {
		            if (menuInfo.get("type").equals("1700") && menuInfo.get("unit").equals("1")) {
		            	intent.putExtra("bIfChooseMutiUnit", true);
		            	break;
		            }
		        }
		        activity.startActivityForResult(intent, REQUEST_CHECKER);
			}
		});
		mCheckerIB  		= (ImageButton)	findViewById(R.id.mission_add_checker_btn);
		mCheckerIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckerET.performClick();
			}
		});
		//默认设置验收人为登陆用户
		if (TextUtils.isEmpty(mId)) {
			mCheckerET.setText(Cache.USER_NAME);
			mCheckerNames = Cache.USER_NAME;
			mCheckerIds = Cache.SID;
			LinkedHashMap<String, Contact> tmp = new LinkedHashMap<String, Contact>();
            Contact user = new Contact(1, Cache.ORG_ID, mCheckerIds, "", mCheckerNames, "");
            tmp.put(mCheckerIds, user);
            mConCheckerPerSel.put(Cache.ORG_ID, tmp);
		}
		mShareLL					= (LinearLayout)	findViewById(R.id.mission_add_sharer_linearLayout);
		mShareRangRG				= (RadioGroup)      findViewById(R.id.mission_add_share_to_group);
		// "No" and "all" hide the sharer row and drop the picked sharer people; "assign" shows the
		// row, which makes a sharer mandatory when assigning.
		mShareRangRG.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				if(checkedId == R.id.mission_add_share_to_no){
					mIsShare = "0";
					mShareLL.setVisibility(View.GONE);
					mConSharerPerSel.clear();
				}else if(checkedId == R.id.mission_add_share_to_all){
					mIsShare = "1";
					mShareLL.setVisibility(View.GONE);
					mConSharerPerSel.clear();
				}else if(checkedId == R.id.mission_add_share_to_assign) {
					mIsShare = "2";
					mShareLL.setVisibility(View.VISIBLE);
				}
			}
		});
		mShareAllRB			        = (RadioButton)	    findViewById(R.id.mission_add_share_to_all);
		mShareNoRB			        = (RadioButton)	    findViewById(R.id.mission_add_share_to_no);
		mShareAssignRB				= (RadioButton)	    findViewById(R.id.mission_add_share_to_assign);
		//添加共享人
		mSharerET  			= (EditText)	findViewById(R.id.mission_add_sharer);
		// With TYPE_NULL and no cursor the field takes no typing; sharers change only through the
		// picker.
		mSharerET.setCursorVisible(false);
		mSharerET.setInputType(InputType.TYPE_NULL);//禁用软键盘
		// Same picker flow as the checker, seeded from mSharerIds, with the result read under
		// REQUEST_SHARER.
		mSharerET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cache.conUnitSel.clear();
		        Cache.conPersonSel.clear();
		        addUserToCacheByUserId(mSharerIds);
		        intent = new Intent(activity, ConDeptSelActivity.class);
		        for (Map<String, String> menuInfo : Cache.MENU_LIST) {
		            if (menuInfo.get("type").equals("1700") && menuInfo.get("unit").equals("1")) {
		            	intent.putExtra("bIfChooseMutiUnit", true);
		            	break;
		            }
		        }
		        activity.startActivityForResult(intent, REQUEST_SHARER);
			}
		});
		mSharerIB  			= (ImageButton)	findViewById(R.id.mission_add_sharer_btn);
		mSharerIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSharerET.performClick();
			}
		});
		mSmsCB  			= (CheckBox)	findViewById(R.id.mission_sms);
		// Keeps mSmsSend in step with the checkbox.
		mSmsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					mSmsSend = "1";
				}else {
					mSmsSend = "0";
				}
			}
		});
		//附件
		mAttachLL 			= (LinearLayout)		findViewById(R.id.mission_add_file_names);
		mAttachUploadBtn 	= (Button)				findViewById(R.id.mission_add_upload_btn);
		// Attachment rows are added dynamically to mAttachLL, which also gets a context menu.
		registerForContextMenu(mAttachLL);
		mAttachUploadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup lists Constants.UPLOAD_MENU_LIST; clickListener turns the chosen entry
				// into an upload screen launch.
				mPopupWindow = new PopupWindows(activity, mAttachUploadBtn,
						Constants.UPLOAD_MENU_LIST, clickListener); 
			}
		});

		mAddBtn = (Button)				findViewById(R.id.mission_add_bottom_submit);
		mAddBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//flag = 0->分配,1->暂存
				checkBeforeSubmit("0");
			}
		});
		// An in-progress sub-mission hides the draft action, so the check below leaves it unwired.
		if(mState.equals("1") && mIsSub){
			commonTopOptRightTv.setVisibility(View.INVISIBLE);
		}
		if(commonTopOptRightTv.getVisibility()==View.VISIBLE){
			commonTopOptRightTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBeforeSubmit("1");
				}
			});
		}
		// Both pickers return a full Date, formatted with sdf into the field and into mStartTime
		// or mEndTime.
		pwStartTime = new TimePopupWindow(this, Type.ALL);
		pwEndTime = new TimePopupWindow(this, Type.ALL);

		pwStartTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				mStartTime = sdf.format(date);
				mStartDateET.setText(mStartTime);
			}
		});
		pwEndTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				mEndTime = sdf.format(date);
				mEndDateET.setText(mEndTime);
			}
		});
		mProgressRG		   = (RadioGroup)   findViewById(R.id.opter_group);
		radiobuttonOpter   = (RadioButton) findViewById(R.id.opter_staff);
		radiobuttonZrr     = (RadioButton) findViewById(R.id.zrr);
		// Maps the progress-report radio buttons to mIsSubmitProgress.
		mProgressRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.opter_staff){
					mIsSubmitProgress = "1";//开通允许填报
				}else if(checkedId == R.id.zrr){
					mIsSubmitProgress = "0";//不开通允许填报
				}
			}
		});
	}
	/**任务暂存、分配服务**/
	private void assignAndSaveDraft(){
		// Relies on checkBeforeSubmit having just read mTitle, mIns, mStartTime, mEndTime and
		// mSaveType from the form. Any exception thrown while building the request lands in the
		// outer catch and shows the failure toast.
		try {
			// Times are padded then cut to 19 characters: "yyyy-MM-dd HH:mm" (16) plus ":00" gives
			// 19, and a full 19-character value plus ":00" is cut back to 19. A value shorter than
			// 16 characters, such as "", makes substring throw, and the outer catch reports the
			// failure.
			AsyncHttpclient.post("/resources/task/save",
					mClient.assignOrSaveDraftParams(
							(TextUtils.isEmpty(mObjectId))?"":mObjectId,
							mTitle,mIns,mExecuterIds,mExecuterNames,mChargeId,
							mChargeName, mCheckerIds,mCheckerNames,
							mSharerIds,mSharerNames,
							(mStartTime+":00").substring(0,19),
							(mEndTime+":00").substring(0,19),
							mPriority,mSaveType,
							mIsShare,mIsAttachs,
							(TextUtils.isEmpty(mParentId))?"":mParentId,
							mSmsSend,mIsSubmitProgress,typeId,type_et.getText().toString()
					),
					new TextHttpResponseHandler(){
						@Override
						public void onStart() {
							// The wording of the progress message depends on mSaveType: draft when
							// "1", assign otherwise.
							String msg = (mSaveType.equals("1"))?"正在暂存任务,请稍候...":"正在分配任务,请稍候...";
							progressDialog = CustomProgressDialog.show(activity, "",msg, false);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							throwable.printStackTrace();
							String msg = (mSaveType.equals("1"))?"暂存任务失败!":"分配任务失败!";
							showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							if(progressDialog != null){
				        		progressDialog.dismiss();
				        	}
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								resInfo = getResult(responseString);
								// A success code of 0 means saved. The result intent carries the
								// new type, "00E" after a draft and "00G" after an assignment,
								// together with mState.
								if (resInfo != null && resInfo.getSuccess() == 0) {
									intent = new Intent();
									String msg = "";
									//保存成功
									if(mSaveType.equals("1")){//暂存
										msg = "暂存任务成功!";
										mType = "00E";
									}else{//分配成功
										msg = "分配任务成功!";
										// Only an existing top-level mission (no parent, non-empty
										// id) puts its id and parentId into the result.
										if(TextUtils.isEmpty(mParentId) && !mId.equals("")){
											intent.putExtra("id", mId);
											intent.putExtra("parentId", mParentId);
											intent.putExtra("subFrom", false);
										}else if(!TextUtils.isEmpty(mParentId) && mId.equals("")){
											Intent intentSub = new Intent(activity, MissionSubMissionListActivity.class);
											intentSub.putExtra("id", mParentId);
											intentSub.putExtra("subFrom", true);
											intentSub.putExtra("parentId", mParentId);
										}
										//执行人包括当前用户时刷新未读数
										if(("," + mExecuterIds + ",").contains("," + Cache.SID + ",")){
											refreshUnread("1700", 1);
										}
										mType = "00G";
									}
									showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
									intent.putExtra("type", mType);
									intent.putExtra("missionState", mState);
									// RESULT_OK plus the refresh broadcast let the caller and any
									// other listening screen reload before this one closes.
									setResult(RESULT_OK,intent);
									//发送刷新广播
									sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
									finish();
								} else {
									// The message is chosen first from the inherited msg field,
									// then from the server message, then from a default based on
									// mSaveType.
									if (StringHelper.isNotBlank(msg)) {
										showToast(activity, msg,TOAST_TYPE.INFO, Toast.LENGTH_LONG);
									}else if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
										showToast(activity, resInfo.getMsg(),TOAST_TYPE.INFO, Toast.LENGTH_LONG);
									}else {
										String msg = (mSaveType.equals("1"))?"暂存任务失败!":"分配任务失败!";
										showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								String msg = (mSaveType.equals("1"))?"暂存任务失败!":"分配任务失败!";
								showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							}finally{
								// The dialog is dismissed whether the response was handled or
								// threw.
								if(progressDialog != null){
					        		progressDialog.dismiss();
					        	}
							}
						}
					}, true
			);
		} catch (Exception e) {
			e.printStackTrace();
			String msg = (mSaveType.equals("1"))?"暂存任务失败!":"分配任务失败!";
			showToast(activity, msg, TOAST_TYPE.INFO,Toast.LENGTH_LONG);
			if(progressDialog != null){
        		progressDialog.dismiss();
        	}
		}
	}
	/**
	 *	获取任务执行的任务信息
	 */
	private void getView(){
		try {
			// Fetches the mission by mId. Any failure, an error code or a parsing exception closes
			// the screen, since the form cannot be edited without the loaded values.
			AsyncHttpclient.post(
					"/resources/task/detail", 
					mClient.getMissionViewParams(mId,"show","y", ""),
					new TextHttpResponseHandler(){
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog.show(activity, "", "正在获取数据,请稍候...", false);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "数据获取失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							if(progressDialog != null){
				        		progressDialog.dismiss();
				        	}
							finish();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									// Taking MISSION_ID as the object id makes files uploaded
									// while editing attach to this mission.
									mObjectId 			= resInfo.getString("MISSION_ID");
									mTitleET.setText(resInfo.getString("MISSION_TITLE"));
									mStartTime 			= resInfo.getString("START_TIME");
									if (mIsAllow) {
										radiobuttonOpter.setChecked(true);
										radiobuttonZrr.setChecked(false);
										mIsSubmitProgress="1";
									}else {
										radiobuttonOpter.setChecked(false);
										radiobuttonZrr.setChecked(true);
										mIsSubmitProgress="0";
									}
									mStartDateET.setText(mStartTime);
									// In the in-progress state the time, level and description
									// controls are explicitly enabled once filled.
									if(mState.equals("1")){
										mStartDateET.setEnabled(true);
									}
									mEndTime 			= resInfo.getString("END_TIME");
									mEndDateET.setText(mEndTime);
									if(mState.equals("1")){
										mEndDateET.setEnabled(true);
									}
									// A value outside "0" to "2" checks no radio button, but
									// mPriority still keeps the server value and is sent back with
									// it.
									mPriority 			= resInfo.getString("PRIORITY");
									if(mPriority.equals("0")){
										mHighRB.setChecked(true);
										mPriority = "0";
									}else if(mPriority.equals("1")){
										mMiddleRB.setChecked(true);
										mPriority = "1";
									}else if(mPriority.equals("2")){
										mLowRB.setChecked(true);
										mPriority = "2";
									}
									if(mState.equals("1")){
										mHighRB.setEnabled(true);
										mMiddleRB.setEnabled(true);
										mLowRB.setEnabled(true);
									}
									mDescribeET.setText(resInfo.getString("MISSION_CONTENT"));
									if(mState.equals("1")){
										mDescribeET.setEnabled(true);
									}
									// Builds "id1,id2" and "name1,name2" by appending a comma
									// after each user and cutting the last one. An empty list
									// ("[]") makes substring(0, -1) throw, and the catch closes
									// the screen; a JSON parse failure returns null and does the
									// same.
									String mExecuterJson = resInfo.getString("EXECUTE_USER_IDS");
									if(StringHelper.isNotBlank(mExecuterJson)){
										@SuppressWarnings("unchecked")
										List<SubMissionUser> list = (List<SubMissionUser>)parseUserJson(mExecuterJson, false);
										StringBuilder ids = new StringBuilder("");
										StringBuilder names = new StringBuilder("");
										for (SubMissionUser user: list) {
											ids.append(user.getId()).append(",");
											names.append(user.getName()).append(",");
										}
										mExecuterIds = ids.toString().substring(0, ids.toString().length()-1);
										mExecuterNames = names.toString().substring(0, names.toString().length()-1);
										mExecuterET.setText(mExecuterNames);
										final String[] arr_id = mExecuterIds.split(",");
										final String[] arr_name = mExecuterNames.split(",");
										// With two or more executers the charge and progress rows
										// appear, and the spinner lists executer names in the same
										// order as arr_id. An entry is preselected only if it
										// equals mChargeName.
										if(arr_id.length > 1){
											mSubmitProgressLL.setVisibility(View.VISIBLE);
											mChargeLL.setVisibility(View.VISIBLE);
											mChargeOptET.setText(mChargeName);
											ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(MissionAddActivity.this,android.R.layout.simple_spinner_item, arr_name){
										      };
										    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										    mChargeSpinner .setAdapter(arrayAdapter);
										    for (int i = 0; i < arr_name.length; i++) {
												if (arr_name[i].equals(mChargeName)) {
													mChargeSpinner.setSelection(i);
													mChargeId = arr_id[i];
												}
											}
										    // The position indexes both parallel arrays, which
										    // assumes no id or name contains a comma, since that
										    // would shift the pairs.
										    mChargeSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

												@Override
												public void onItemSelected(AdapterView<?> parent,
														View view, int position, long id) {
													mChargeId = arr_id[position];
													mChargeOptET.setText(arr_name[position]);
													mChargeName = arr_name[position];
												}

												@Override
												public void onNothingSelected(AdapterView<?> parent) {
													mChargeId = arr_name[0];
													mChargeOptET.setText(arr_name[0]);
													mChargeName = arr_name[0];
												}
							            	
							            });
										}
									}
									
									// A blank checker value falls back to the login user;
									// mConCheckerPerSel is left as it was.
									String mCheckerJson = resInfo.getString("CHECK_USER_ID");
									if(StringHelper.isNotBlank(mCheckerJson)){
										@SuppressWarnings("unchecked")
										List<SubMissionUser> list = (List<SubMissionUser>)parseUserJson(mCheckerJson, false);
										StringBuilder ids = new StringBuilder("");
										StringBuilder names = new StringBuilder("");
										for (SubMissionUser user: list) {
											ids.append(user.getId()).append(",");
											names.append(user.getName()).append(",");
										}
										mCheckerIds = ids.toString().substring(0, ids.toString().length()-1);
										mCheckerNames = names.toString().substring(0, names.toString().length()-1);
										mCheckerET.setText(mCheckerNames);
									}else{
										mCheckerET.setText(Cache.USER_NAME);
										mCheckerNames = Cache.USER_NAME;
										mCheckerIds = Cache.SID;
									}
									// IS_SHARE "2" with no share users leaves the radio group and
									// the sharer row untouched.
									mIsShare 			= resInfo.getString("IS_SHARE");
									if(mIsShare.equals("0")){
										mShareNoRB.setChecked(true);
									}else if(mIsShare.equals("1")){
										mShareAllRB.setChecked(true);
									}else if(mIsShare.equals("2")){
										String mSharerJson = resInfo.getString("SHARE_USER_IDS");
										if(StringHelper.isNotBlank(mSharerJson)){
											@SuppressWarnings("unchecked")
											List<SubMissionUser> list = (List<SubMissionUser>)parseUserJson(mSharerJson, false);
											StringBuilder ids = new StringBuilder("");
											StringBuilder names = new StringBuilder("");
											for (SubMissionUser user: list) {
												ids.append(user.getId()).append(",");
												names.append(user.getName()).append(",");
											}
											mSharerIds = ids.toString().substring(0, ids.toString().length()-1);
											mSharerNames = names.toString().substring(0, names.toString().length()-1);
											mSharerET.setText(mSharerNames);
											mShareLL.setVisibility(View.VISIBLE);
											mShareAssignRB.setChecked(true);
										}else{
											//暂未分配共享人
										}
									}
									mSmsSend 			= resInfo.getString("SMS_FLAG");
									if (mSmsSend.equals("1")) {
										mSmsCB.setChecked(true);
									}else {
										mSmsCB.setChecked(false);
									}
									// Each MISSION_FILE_* row becomes a FileInfo in mFileList and
									// is rendered by loadAttach; the same FileInfo objects are
									// later removed by equality in removeAttach.
									List<Map<String, String>> fileList = resInfo.getList("MISSION_FILE_LIST");
									if (fileList != null && fileList.size() > 0) {
										for (int i = 0; i < fileList.size(); i++) {
											FileInfo fileInfo =new FileInfo();
											fileInfo.setFileId(fileList.get(i).get("MISSION_FILE_ID"));
											fileInfo.setFileName(fileList.get(i).get("MISSION_FILE_TITLE"));
											fileInfo.setFileType(fileList.get(i).get("MISSION_FILE_TYPE"));
											fileInfo.setFileSize(fileList.get(i).get("MISSION_FILE_SIZE"));
											fileInfo.setaUrl(fileList.get(i).get("MISSION_FILE_URL"));
											mFileList.add(fileInfo);
										}
									}
									if(null != mFileList && mFileList.size() > 0) {
										for (FileInfo file : mFileList) {
											loadAttach(file);
										}
									}
								} else {
									// The message is the server message if present, else the
									// inherited msg field, else a default.
									if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
										msg = resInfo.getMsg();
									}else if (StringHelper.isBlank(msg)) {
										msg = "数据获取失败!";
									}
									showToast(activity, msg, TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "数据获取失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
								finish();
							}finally{
								if(progressDialog != null){
					        		progressDialog.dismiss();
					        	}
							}
						}
					}, true
			);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "数据获取失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
			if(progressDialog != null){
        		progressDialog.dismiss();
        	}
		}
	}
	/*************** 改变父控件的滚动位置到指定控件 *****************/
	  private void scrollTo(View vChild) {
	    // Uses the child's on-screen coordinates as the scroll offset; a child with id
	    // R.id.meeting_start_time scrolls to the top instead.
	    vChild.getLocationOnScreen(mLocation = new int[2]);
	    if (vChild.getId() == R.id.meeting_start_time) {
	      mLocation[1] = 0;
	    }
	    mScrollView.scrollTo(mLocation[0], mLocation[1]);
	    vChild.requestFocus();
	  }
	/**
	 * 保存任务前的基本验证
	 * 
	 */
	private void checkBeforeSubmit(String flag){
		// Checks run in this order and the first failure scrolls to its field and shows an alert:
		// title present, title characters, type, start set, start not before today, end set, start
		// not after end, executer, checker, then sharer. Only when all pass is the save started.
		mCurTime = mDf.format(new Date());
		mTitle = mTitleET.getText().toString().trim();
		mStartTime = mStartDateET.getText().toString();
		mEndTime = mEndDateET.getText().toString();
		mIns = mDescribeET.getText().toString().trim();
		int iExecuterLength = mExecuterIds.length();
		
		// Saving a draft ("1") of an in-progress mission ("1") skips both title checks; every
		// other combination needs a title.
		if ((!flag.equals("0") && mState.equals("1"))||!StringHelper.isBlank(mTitle)) {
			if (((!flag.equals("0") && mState.equals("1"))||mTitle.matches("[\\u0391-\\uFFE5\\w]+"))) {
				// A type counts as chosen only when both the id from the spinner and the visible
				// text are non-empty.
				if (typeId.length()!=0&&type_et.getText().length()!=0) {
					   // All four time checks are skipped when mState is "1", so in-progress
					   // missions keep their times unchecked.
					   if ((!mState.equals("1") && StringHelper.isBlank(mStartTime))) {
						  if (mStartDateET.isFocusable()) {
		                      mTitleET.requestFocus();
						  }
						  scrollTo(mStartDateET);
						  showCrouton(createCrouton(activity, "请选择开始时间!", Style.ALERT,R.id.mission_add_start_date_fl),1000);
					   }else if(!mState.equals("1") && mCurTime.compareTo(mStartTime)>0){
						  if (mStartDateET.isFocusable()) {
			                  mTitleET.requestFocus();
						  }
				          scrollTo(mStartDateET);
				          showCrouton(createCrouton(activity, "开始时间早于当前时间!", Style.ALERT,R.id.mission_add_start_date_fl),1000);
					   }else if (!mState.equals("1") && StringHelper.isBlank(mEndTime)) {
						   if (mEndDateET.isFocusable()) {
			                    mTitleET.requestFocus();
						   }
						   scrollTo(mEndDateET);
						   showCrouton(createCrouton(activity, "请选择要完成时间!", Style.ALERT,R.id.mission_add_end_date_fl),1000);
					   }else if (!mState.equals("1") && mStartTime.compareToIgnoreCase(mEndTime)>0) {
						   if (mStartDateET.isFocusable()) {
							   mTitleET.requestFocus();
						   }
						   scrollTo(mStartDateET);
						   showCrouton(createCrouton(activity, "结束时间不能早于开始时间!", Style.ALERT,R.id.mission_add_start_date_fl),1000);
					   }else if (iExecuterLength == 0) {
						   if (mExecuterET.isFocusable()) {
			                mTitleET.requestFocus();
						   }
						   scrollTo(mExecuterET);
						   showCrouton(createCrouton(activity, "请至少选择一个执行人!", Style.ALERT,R.id.mission_add_executer_fl),1000);
					   }else if (mCheckerIds.split(",").length < 1){
						   if (mCheckerET.isFocusable()) {
							    mCheckerET.requestFocus();
						   }
						   scrollTo(mCheckerET);
						   showCrouton(createCrouton(activity, "请选择一个验收人!", Style.ALERT,R.id.mission_add_checker_fl),1000);
					   }else if (flag.equals("0") && mShareLL.getVisibility()==View.VISIBLE && mSharerIds.equals("")){
						   if (mSharerET.isFocusable()) {
							    mSharerET.requestFocus();
						   }
						   scrollTo(mSharerET);
						   showCrouton(createCrouton(activity, "请选择共享人!", Style.ALERT,R.id.mission_add_sharer_fl),1000);
					   }else{
							// mSaveType must be set before assignAndSaveDraft, since its response
							// handler reads it.
							mSaveType = flag;
							assignAndSaveDraft();
					   }
				}else {
					  if (mTitleET.isFocusable()) {
		                  mStartDateET.requestFocus();
					  }
					  scrollTo(mTitleET);
					  showCrouton(createCrouton(activity, "请选择任务类型!", Style.ALERT,R.id.mission_add_title_fl),1000);
				}
			}else {
				if (mTitleET.isFocusable()) {
					mStartDateET.requestFocus();
				}
				scrollTo(mTitleET);
				showCrouton(createCrouton(activity, "标题只能输入英文,数字或者下划线!", Style.ALERT,R.id.mission_add_title_fl),1000);
			}
		}else {
			if (mTitleET.isFocusable()) {
				mStartDateET.requestFocus();
			}
			scrollTo(mTitleET);
			showCrouton(createCrouton(activity, "请输入任务标题!", Style.ALERT,R.id.mission_add_title_fl),1000);
		}
	}
	/**人员选择及附件上传返回**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers and uploads change nothing; the earlier selections stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FILE:
				mAttachLL.setVisibility(View.VISIBLE);
				//获取objectId的值，
				mObjectId = data.getStringExtra("objectId");
				if(!TextUtils.isEmpty(mObjectId)){
					mIsAttachs = "1";
				}
				FileInfo fileInfo = (FileInfo) data.getSerializableExtra("fileInfo");
				mFileList.add(fileInfo);
				loadAttach(fileInfo);
				
				break;
			case REQUEST_EXECUTER:
				// For each unit picked, getUserIdAndNameByDeptId is called with the department key
				// and the unit's dept code before the cache is copied into the executer maps.
				if (!Cache.conUnitSel.isEmpty()) {
		            String deptId = "";
		            String execId = "";
		            for (Map.Entry<String, LinkedHashMap<String, Contact>> contactMap : Cache.conUnitSel.entrySet()) {
		                deptId = contactMap.getKey();
		                for (Map.Entry<String, Contact> ct : contactMap.getValue().entrySet()) {
		                    execId = ct.getValue().getDeptCode();
		                    getUserIdAndNameByDeptId(deptId, execId);
		                }
		            }
		         }
		        // The copies let the next executer picker open with this selection, and
		        // InitSelPerson rebuilds the id and name strings from mConExecuterPerSel.
		        copyMapData(Cache.conUnitSel, mConExecuterUnitSel, true);
		        copyMapData(Cache.conPersonSel, mConExecuterPerSel, true);
		        new InitSelPerson().execute("executer");
				break;
			case REQUEST_CHECKER:
				if (!Cache.conUnitSel.isEmpty()) {
		            String deptId = "";
		            String execId = "";
		            for (Map.Entry<String, LinkedHashMap<String, Contact>> contactMap : Cache.conUnitSel.entrySet()) {
		                deptId = contactMap.getKey();
		                for (Map.Entry<String, Contact> ct : contactMap.getValue().entrySet()) {
		                    execId = ct.getValue().getDeptCode();
		                    getUserIdAndNameByDeptId(deptId, execId);
		                }
		            }
		         }
		        // Units are cleared so only individual people count toward the checker. The count
		        // is summed over all departments: two people in one department plus one in another
		        // gives 3 and is rejected. With 0 the previous checker is kept.
		        Cache.conUnitSel.clear();
		        //验收人只能选择一个人员用户   如果超过一个不让其进行保存，并提示
		        int checkPersonNum = 0;
		        for (Map.Entry<String, LinkedHashMap<String, Contact>> contactMap : Cache.conPersonSel.entrySet()) {
		            checkPersonNum += contactMap.getValue().size();
		        }
		        if (checkPersonNum > 1) {
		        	showToast(activity, "只能选择一个验收人!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
	            } else if (checkPersonNum == 1) {
	            	copyMapData(Cache.conPersonSel, mConCheckerPerSel, true);
	            	new InitSelPerson().execute("checker");
	            }
				break;
			case REQUEST_SHARER:
				if (!Cache.conUnitSel.isEmpty()) {
		            String deptId = "";
		            String execId = "";
		            for (Map.Entry<String, LinkedHashMap<String, Contact>> contactMap : Cache.conUnitSel.entrySet()) {
		                deptId = contactMap.getKey();
		                for (Map.Entry<String, Contact> ct : contactMap.getValue().entrySet()) {
		                    execId = ct.getValue().getDeptCode();
		                    getUserIdAndNameByDeptId(deptId, execId);
		                }
		            }
		         }
		        // Sharers are copied like executers; this case then falls into default, which only
		        // breaks.
		        copyMapData(Cache.conUnitSel, mConSharerUnitSel, true);
		        copyMapData(Cache.conPersonSel, mConSharerPerSel, true);
		        new InitSelPerson().execute("sharer");
			default:

				break;
			}
		}
	}
	
	/**
	 * 加载任务附件	
	 * @param info
	 */
	private void loadAttach(FileInfo info) {
		// Each row after the first gets a divider before it, so children alternate row, divider,
		// row. Both rows and dividers take an mPos tag, and the screen scrolls to the new row.
		try{
			if (mAttachLL.getChildCount() > 0) {
				//添加分割线
				View splitView = new View(this);
				splitView.setBackgroundColor(getResources()
						.getColor(R.color.listviewseperate));
				// LP_FW_1_H is a shared layout params object; its margins are set again before
				// each divider is added.
				LP_FW_1_H.setMargins(0, 10, 0, 10);
				splitView.setTag(mPos++ + "");
				mAttachLL.addView(splitView, LP_FW_1_H);
			}
			
			LinearLayout attachLL = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_item_file_edit, null);
			ImageView attachIcon = (ImageView)attachLL.findViewById(R.id.iv_icon);
			if(mIsEdit){
				// A file name without "." gets an empty extension.
				attachIcon.setBackgroundResource(AndroidHelper.getTypePic(fileExtension(info.getFileName())));
			}else{
				attachIcon.setBackgroundResource(AndroidHelper.getTypePic(fileExtension(info.getFileName())));
			}
			TextView attachTV = (TextView) attachLL.findViewById(R.id.tv_title);
			ImageView attachDel  = (ImageView) attachLL.findViewById(R.id.iv_delete);
			// The row text is the file name with its size in parentheses, passed through
			// Html.fromHtml, so markup in a name is rendered rather than shown.
			attachTV.setText(Html.fromHtml(info.getFileName()+"("+ info.getFileSize()+")"));
			// The delete icon carries its FileInfo, which confirmDelete reads back from the view
			// tag.
			attachDel.setTag(info);
			attachDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(v);
				}
			});
			attachLL.setTag(mPos++ + "");
			mAttachLL.addView(attachLL, LP_FW);
			mAttachLL.setVisibility(View.VISIBLE);
			attachLL.getLocationOnScreen(mLocation = new int[2]);
			mScrollView.scrollTo(mLocation[0], mLocation[1]);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private String fileExtension(String name) {
		// Uses the last dot, and the result keeps the dot: "report.tar.gz" gives ".gz".
		int dot = name.lastIndexOf(".");
		return dot >= 0 ? name.substring(dot) : "";
	}
	
	/**
	 * 删除服务器上的附件
	 * @param fileIds 附件ID
	 * @param fileNames 附件信息
	 * @param temp 删除按钮
	 */
	private void deleteAttach(String fileIds, FileInfo fileNames, View temp) {
		// Asks the server to delete the file by id; only a success code of 0 removes the row and
		// the list entry, so a failed delete leaves the form unchanged.
		FileClient client = new FileClient();
		try {
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS,
					client.deleteFileParams(fileIds, "1"),
					new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							showToast(activity, "删除附件失败!", TOAST_TYPE.INFO,
									Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result) {
							try {
								// Drops anything before the first {" so that only the JSON object
								// reaches getResult. A response without it makes indexOf return
								// -1, substring throws, and the catch shows the failure toast.
								result = result.substring(result.indexOf("{\""));
								resInfo = getResult(result);
								if (resInfo != null && resInfo.getSuccess() == 0) {
									removeAttach(fileNames, temp);
									showToast(activity, "删除附件成功!", TOAST_TYPE.INFO,
											Toast.LENGTH_LONG);
								}else {
									showToast(activity, resInfo.getMsg(),TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(activity, "删除附件失败!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
							}
						}
					}, false);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "删除附件失败!", TOAST_TYPE.INFO, Toast.LENGTH_LONG);
		}
	};
	
	/**
	 * 弹出删除附件确认框
	 * @param v 删除按钮
	 */
	private void confirmDelete(View v){
		// The dialog's confirm button runs DelClickListener with this file and the clicked icon,
		// which later identify the row to remove.
		FileInfo fileinfo= (FileInfo) v.getTag();
		mTipDialog = new TipDialog(getApplicationContext(), 0.8,0.35, "您确定要删除该文件("+fileinfo.getFileName().toString()+")吗？", null, null, new DelClickListener(fileinfo, v)).getInstance();
	}
	/**
	 * 从界面和列表中移除附件
	 * @param fileNames 附件信息
	 * @param temp 删除按钮
	 */
	private void removeAttach(FileInfo fileNames, View temp) {
		try {
			View v;
			// A divider exists only when there is more than one child; a single row is removed
			// without touching any divider.
			if (mAttachLL.getChildCount() > 1) {
				int pos = mAttachLL.indexOfChild((View) temp.getParent());
				// Children alternate row and divider. For rows at indexes 0, 2 and 4, the dividers
				// are at 1 and 3. Deleting the row at 2 removes child 1, the divider before it.
				// Deleting the row at 0 removes child 1, the divider after it.
				v = mAttachLL.getChildAt((pos > 0) ? pos - 1 : 1);
				mAttachLL.removeView(v);
				mPos --;
			}
			if(mFileList != null && mFileList.size() > 0){
				// Removal relies on FileInfo equality with the object stored when the row was
				// added.
				mFileList.remove(fileNames);
			}
			// Once the last file is gone, mObjectId goes back to the mission id ("" for a new one),
			// so a new mission's next upload starts without an object id.
			if(mFileList != null && mFileList.size() == 0){
				mObjectId = mId;
				mAttachLL.setVisibility(View.GONE);
			}
			// The icon's parent is the inflated row, so removing it deletes the whole row; this
			// and the divider removal each lower mPos.
			mAttachLL.removeView((View) temp.getParent());
			mPos --;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back key goes through the same unsaved-changes prompt as the back text in the
		// top bar.
		backPrompt();
	}
	/**************** 整理所选人员 ****************/
	private class InitSelPerson extends AsyncTask<String, Integer, Boolean> {

    	/**
    	 * Picks the per-role map by the sign given to execute ("executer", "checker" or "sharer")
    	 * and joins its contacts into nameIds and names in the background; onPostExecute then
    	 * writes them to the fields and views. An unknown sign leaves conSel null, the exception
    	 * returns false and nothing is updated.
    	 */
    	Map<String, LinkedHashMap<String, Contact>> conSel = null;
    	StringBuffer ids;
    	StringBuffer users;
    	String names;
    	String nameIds;
    	String sign;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The buffers are created fresh in onPreExecute, so each run starts empty.
            ids= new StringBuffer();
            users= new StringBuffer();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
            	sign = params[0];
                if (sign.equals("executer")) {
                	conSel = mConExecuterPerSel;
                } else if (sign.equals("checker")) {
                	conSel = mConCheckerPerSel;
                } else if (sign.equals("sharer")){
                	conSel = mConSharerPerSel;
                } 
                if(!conSel.isEmpty()){
                	String deptId = "";
    				for (Map.Entry<String, LinkedHashMap<String, Contact>> contactMap : conSel.entrySet()) {
    		            deptId = contactMap.getKey();
    		            for (Map.Entry<String, Contact> ct : contactMap.getValue().entrySet()) {
    		                	// Contacts under the login organisation keep their plain id and
    		                	// name; others get "ACCOUNTUSER_" in front of the id and the
    		                	// organisation name in 【】 in front of the name. Contact 5 named X
    		                	// in a foreign department gives "ACCOUNTUSER_5" and "【org】X".
    		                	if (deptId.equals(Cache.ORG_ID)) {
    		                		ids.append(ct.getValue().getDeptId()).append(",");
    		                		users.append(ct.getValue().getDeptName()).append(",");
    		                	} else {
    		                    	ids.append("ACCOUNTUSER_").append(ct.getValue().getDeptId()).append(",");
    		                    	users.append("【" + getOrgNameByDeptId(deptId) + "】")
    		                    		.append(ct.getValue().getDeptName()).append(",");
    		                	}
    		            	}
    				}
    				names = users.toString();
    				nameIds = ids.toString();
    				// Cuts at the last comma to drop the separator appended after the final entry.
    				names=names.substring(0, names.lastIndexOf(","));
    				nameIds=nameIds.substring(0, nameIds.lastIndexOf(","));
                }else{
                	names = "";
                	nameIds = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            	if (sign.equals("executer")) {
            		mExecuterNames= names;
            		mExecuterIds= nameIds;
            		if (StringHelper.isNotBlank(nameIds)) {
            			 	// split takes a regular expression; a plain comma matches literally.
            			 	String[] arr_id = nameIds.split(",");//注意split() 里的参数是正则表达式可转义的
       					    String[] arr_name = names.split(",");//注意split() 里的参数是正则表达式可转义的
			            	// One executer needs no charge person, so the charge row is hidden.
			            	if(arr_id.length == 1){
								mExecuterET.setText(mExecuterNames);
								mChargeLL.setVisibility(View.GONE);
							}else {
								mExecuterET.setText(mExecuterNames);
								mChargeLL.setVisibility(View.VISIBLE);
								// Several executers: the first one becomes the default charge
								// person, mChargerList is rebuilt in executer order, and the
								// charge field and button switch to the popup handled by
								// chargerClickListener.
								mChargeOptET.setText(arr_name[0]);
								mChargeId = arr_id[0];
								mChargeName = arr_name[0];
								mChargerList.clear();
								mSubmitProgressLL.setVisibility(View.VISIBLE);
								for (int i = 0; i < arr_name.length; i++) {
									Map<String ,String > maps = new HashMap<String, String>();
									maps.put("id", arr_id[i]);
									maps.put("title", arr_name[i]);
									mChargerList.add(maps);
								}
								mChargeOptET.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mPopupWindow = new PopupWindows(activity, mChargeLL,mChargerList, chargerClickListener);
									}
								});
								mChargeOptIB.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										mPopupWindow = new PopupWindows(activity, mChargeLL,mChargerList, chargerClickListener);
									}
								});
							}
					}else{
						// An empty selection clears the charge person and hides both the charge
						// and progress rows.
						mChargeLL.setVisibility(View.GONE);
						mChargeId = "";
						mChargeName = "";
						mExecuterET.setText(names);
						mSubmitProgressLL.setVisibility(View.GONE);
					}
				}else if (sign.equals("checker")) {	
					// A second guard after onActivityResult's count: more than one name discards
					// the selection and keeps the previous checker fields.
					if(names.split(",").length > 1) {
						showToast(activity, "只能选择一个验收人!", TOAST_TYPE.INFO,Toast.LENGTH_LONG);
						mConCheckerPerSel.clear();
						Cache.conPersonSel.clear();
					} else {
						mCheckerNames = names;
						mCheckerIds = nameIds;
						mCheckerET.setText(mCheckerNames);
					}
				}else if (sign.equals("sharer")) {	
						// Sharers are taken as they are, with no count limit.
						mSharerNames = names;
						mSharerIds = nameIds;
						mSharerET.setText(mSharerNames);
				}
            }
        }
    }
	private void createContact(String sign, String ids, String names) {
        // Builds one login-organisation Contact per id and name pair and stores the map under
        // Cache.ORG_ID for role "1" executer, "2" checker or "3" sharer. names needs at least as
        // many comma-separated entries as ids, or the array index throws.
        LinkedHashMap<String, Contact> tmp = new LinkedHashMap<String, Contact>();
        String[] idArray = ids.split(",");
        String[] nameArray = names.split(",");
        for (int i = 0; i < idArray.length; i++) {
            Contact user = new Contact(
            		1, Cache.ORG_ID, idArray[i], "", nameArray[i], "");
            tmp.put(idArray[i], user);
        }
        if (sign.equals("1")) {
            mConExecuterPerSel.put(Cache.ORG_ID, tmp);
        } else if (sign.equals("2")) {
            mConCheckerPerSel.put(Cache.ORG_ID, tmp);
        } else if (sign.equals("3")) {
            mConSharerPerSel.put(Cache.ORG_ID, tmp);
		}
    }
	//解析人员JSON
    private Object parseUserJson(String userJson, boolean isMap) {
    	// isMap chooses between a plain Map and a List of SubMissionUser. Parse and mapping errors
    	// are printed and return null, so callers must expect null.
    	Map<String,String> map = null;
    	List<SubMissionUser> list = null;
    	ObjectMapper mapper = new ObjectMapper();
		try {
			if(isMap){
				map = mapper.readValue(userJson, Map.class);
			}else{
				list = mapper.readValue(userJson, new TypeReference<List<SubMissionUser>>() {});
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(isMap)
			return map;
		else
			return list;
    }  
	/********************** 删除事件 *********************/
	private class DelClickListener implements View.OnClickListener {
		private FileInfo fileNames;
		private View temp;

		public DelClickListener(FileInfo names, View vtemp) {
			fileNames = names;
			temp = vtemp;
		}

		@Override
		public void onClick(View v) {
			// Closes the confirm dialog first, then starts the server delete; the row disappears
			// only after the server reports success.
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			deleteAttach(fileNames.getFileId(), fileNames, temp);
		}
	}
	
	//责任人--------------------------
	/**责任人弹出框点击事件**/
	private OnItemClickListener chargerClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The position indexes mChargerList, the same list the popup was built from, so the id
			// and title belong to the same executer.
			Map<String, String> maps = mChargerList.get(position);
			mChargeId = maps.get("id");
			mChargeOptET.setText(maps.get("title"));
			mChargeName = maps.get("title");
			if(mPopupWindow != null)
				mPopupWindow.dismiss();
		}
	};
	
	//附件--------------------------
	/**附件上传弹出框点击事件**/
	private OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Maps the menu entry id to the upload screen's operType: 1 photo, 2 photo wall, 3
			// local file, 0 for anything else. The current mObjectId is passed so that new files
			// join the existing object.
			int operType = 0;
			switch (Constants.UPLOAD_MENU_LIST.get(position).get("id")) {
			case "ACTION_TAKE_PHOTO":
				operType = 1;
				break;
			case "ACTION_LOCAL_FILE":
				operType = 3;
				break;
			case "ACTION_PHOTO_WALL":
				operType = 2;
				break;
			default:
				operType = 0;
				break;
			}
			// 退出弹出框
			if(mPopupWindow!=null){
				mPopupWindow.dismiss();
			}
			intent = new Intent(activity,FileUploadActivity.class);
			intent.putExtra("operType", operType);
			intent.putExtra("objectId", mObjectId);
			intent.putExtra("appCode", "1700");
			intent.putExtra("uploadType", 1);
			// Sets this activity's result code to 7654 before launching the upload; a later
			// setResult when saving or leaving replaces it.
			setResult(7654);
			startActivityForResult(intent,REQUEST_CODE_FILE);
		}
	};
	
	/**
	 * 点击返回是提示
	 */
	private void backPrompt(){
		//点击返回时判断所有选项是否为空 1、如果不为空则提示  2、如果都为空则直接返回上一级界面。
		if (mState.equals("00C")) {
			if (StringHelper.isNotBlank(mTitleET.getText().toString().trim())
					|| StringHelper.isNotBlank(mStartDateET.getText().toString().trim())
					|| StringHelper.isNotBlank(mEndDateET.getText().toString().trim())
					|| StringHelper.isNotBlank(mDescribeET.getText().toString().trim())
					|| StringHelper.isNotBlank(mExecuterET.getText().toString().trim())
					|| StringHelper.isBlank(mCheckerET.getText().toString().trim())
					|| !mCheckerIds.equals(Cache.SID)
					|| StringHelper.isNotBlank(mSharerET.getText().toString().trim())
					|| !mLowRB.isChecked()
				){
						 mTipDialog = new TipDialog(getApplicationContext(), 0.8,0.25, "信息尚未保存,您确定要离开吗?", null, null, backClickListener).getInstance();
				}else{
						finish();
				}
		}else{
			mTipDialog = new TipDialog(getApplicationContext(), 0.8,0.25, "信息尚未保存,您确定要离开吗?", null, null, backClickListener).getInstance();
		}
	}

	/** 确定离开 */
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Leaving through the dialog reports RESULT_CANCELED, so the caller does not treat it
			// as a save.
			setResult(RESULT_CANCELED);
			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			activity.finish();
		}
	};
	// 获取类型
	public void getMissionType(final String typeName){
		// The types (MissionClient.getMissionType) fill Cache.missionTypeList, then the spinner.
		try {
			// On success, Cache.missionTypeList is cleared and refilled from TYPE_LIST, and
			// setData rebuilds the spinner with typeName preselected. Failures are only printed,
			// leaving the cached list as it was.
			AsyncHttpclient.post("/resources/task/type_list", mClient.getMissionType(), new TextHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							Cache.missionTypeList.clear();
							for (Map<String, String> map : resInfo.getList("TYPE_LIST")) {
								MissionTypeBean missionTypeBean = new MissionTypeBean();
								missionTypeBean.setTypeId(map.get("TYPE_ID"));
								missionTypeBean.setTypeName(map.get("TYPE_NAME"));
								Cache.missionTypeList.add(missionTypeBean);
							}
							setData(typeName);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish() {
					// Dismisses whatever dialog progressDialog holds; in edit mode getView runs at
					// the same time and may have opened that dialog.
					if(progressDialog !=null){
						progressDialog.dismiss();
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//초기화 데이터
		private void setData(String typeName){
			// A null name is treated as "" so that the length check below cannot throw.
			if(typeName == null){
				typeName = "";
			}
			List<String> type_list=new ArrayList<String>();
			for (MissionTypeBean missionTypeBean : Cache.missionTypeList) {
				type_list.add(missionTypeBean.getTypeName());
			}
			ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, type_list);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			type_sp.setAdapter(arrayAdapter);
			// Preselects the first type whose name equals typeName and copies the name into
			// type_et; an empty or unmatched name preselects nothing.
			if(typeName.length()>0){
				for (int i = 0; i < Cache.missionTypeList.size(); i++) {
					if(typeName.equals(Cache.missionTypeList.get(i).getTypeName())){
						type_sp.setSelection(i);
						type_et.setText(typeName);
						break;
					}
				}
			}
		}

	/**
	 * 选择开始时间和结束时间
	 */
	 private OnClickListener startDateClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the picker at the current start time, or at now when none is set. A value sdf
			// cannot parse throws ParseException, which is printed, and the picker does not open.
			Date date;
			try {
				if(!TextUtils.isEmpty(mStartTime)) {
					date = sdf.parse(mStartTime);
				} else {
					date = new Date();
				}
				pwStartTime.showAtLocation(mStartDateET, Gravity.BOTTOM,0, 0, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	private OnClickListener endDateClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same as the start picker, based on mEndTime and shown from the end date field.
			Date date;
			try {
				if(!TextUtils.isEmpty(mEndTime)) {
					date = sdf.parse(mEndTime);
				} else {
					date = new Date();
				}
				pwEndTime.showAtLocation(mEndDateET, Gravity.BOTTOM, 0,0,date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
}
