package com.bribetor.androidnma.activityzhjy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bribetor.androidnma.R;
import com.bribetor.androidnma.activityzhjy.file.AppUpdateActivity;
import com.bribetor.androidnma.activityzhjy.fingerprint.FingerprintCore;
import com.bribetor.androidnma.activityzhjy.sys.CustomServiceOnlineActivity;
import com.bribetor.androidnma.activityzhjy.sys.FindPasswordActivity;
import com.bribetor.androidnma.adapter.LoginInfoAdapter;
import com.bribetor.androidnma.client.SysClient;
import com.bribetor.androidnma.db.LoginInfoDBHelper;
import com.bribetor.androidnma.service.NmaService;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.FileHelper;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.NetworkHelper;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.ThreeDES;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 注册登录
 */
public class LoginActivity extends BaseActivity implements
       OnGestureListener{
	
	/**
	 * Result codes matched in onActivityResult; UPDATE_CANNEL and UPDATE_PWD share one branch that
	 * quits on a forced update and otherwise opens MainActivity, and UPDATE_CANNEL is also passed
	 * as the second argument of every showCrouton call on this screen.
	 */
	public static final int UPDATE_CANNEL = 1000; //取消更新
	public static final int UPDATE_SUCCESS = 1001; //下载更新完成
	public static final int UPDATE_ERROR = 1002; //更新失败
	public static final int UPDATE_PWD = 1003; //初始密码修改
	
	/**
	 * Pause in initLgic before it decides whether to show the guide pager, the cached start page
	 * or the login form.
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;
	/**
	 * In the auto-login path, how long the cached start-page image stays visible before doUserAuth
	 * runs.
	 */
	private static final long FESTAVAL_DELAY_MILLIS = 3000;
	
	private Button     mDelAccountBtn,mDelPwdBtn,mMoreAccountBtn,mLoginBtn;//功能按钮
	private LinearLayout mFormLL,mDelAccountLL,mMoreAccountLL,mAccountLL,mPasswordLL,mDelPwdLL,mStartLl,assistLayout;
	private TextView   mOrgName1Tv,mOrgName2Tv,mDynamicPwd;//名称
	private EditText   mAccountET,mPasswordET;
	private CheckBox   mRememberPwdCB,mAutoLoginCB;
	private ImageView  mStartIV,mFestivalIV,mLoginLogoIV;
	private View mSeperateView;
	private LoginInfoDBHelper mLoginDBHelper;
	private FingerprintCore mFingerprintCore;
	
	/**
	 * Shared request builder used by userAuth; getAsyncDynamicPW makes its own SysClient on its
	 * worker thread instead of touching this one.
	 */
	private SysClient  mClient = new SysClient();
	private ImageButton skipImageButton;
	
	/**
	 * Set only by thridAppLogin, and only when both the account and password extras are non-null
	 * and non-empty; initAccount uses them for its third branch and userAuth sends them for type
	 * "5".
	 */
	private String     mAppAccout;
	private String     mAppPassword;
	/**
	 * mAccount and mPassword hold the credentials sent by userAuth("") and copied into Cache by
	 * cacheInitParams; they are rewritten by the focus listeners, the login button, the SMS
	 * receiver and the saved-account fill. mNmaToken starts as the raw hex extra and is replaced
	 * by the decoded userId in initAccount.
	 */
	private String     mAccount = "",mPassword = "",mNmaToken,userIdWeiPai;
	/**
	 * Written by the dynamic-password worker thread before it sends its message, so codeHandler
	 * reads the matching response (or null) when reporting a failure.
	 */
	ResponseObject dynamicResInfo = null;

	/**
	 * Used after a successful login to delete the cached header image named after the new SID.
	 */
	private String fileBasePath;
	private String fileName;
    
	//引导页
	private Bitmap mGuideBitmap;
	/**
	 * Non-null only while the guide pager is showing; onFling and onTouchEvent do nothing while it
	 * is null, and the skip button clears it.
	 */
	private GestureDetector mGestureDetector;
	private ImageView mGuideIV;
	/**
	 * Three guide pages; mGuidePicCurrent indexes into this array and stays between 0 and
	 * mGuideRes.length-1 (0 to 2).
	 */
	private int[] mGuideRes = {R.mipmap.guide01, R.mipmap.guide02, R.mipmap.guide03};
	private int mGuidePicCurrent;
	
	/**
	 * Saved login rows from LoginInfoDBHelper, each a map with user_name, user_pwd, save_pwd and
	 * auto_login; initAccount and initPop reload it, and the popup adapter callbacks index into it
	 * by position.
	 */
	private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();

	/**
	 * Version data filled by cacheInitParams from the login response and read straight afterwards
	 * to decide on AppUpdateActivity.
	 */
	private String     mUpdVer,mUpdUrl,mUpdMsg,mUpdSize;//版本信息
	/**
	 * One third of the account row's left offset, computed in initPop; for a left offset of 90 px
	 * it is 30, so the popup is 30 px wider than the row and is shown at x offset 30*-2/3 = -20.
	 */
	private int  mLinePadding;

	/**
	 * Matches exactly six consecutive digits that have no digit immediately before or after them:
	 * "code 123456." yields "123456", while "1234567" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	/**
	 * Built in registerSMSservice and passed to registerReceiver at the end of initLayout, so
	 * registerSMSservice has to run first.
	 */
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;

	/**
	 * From the "ifSwitch" extra; when true, initAccount skips every single-sign-on branch and
	 * auto-login, and the start pages are not shown.
	 */
	private boolean mIfSwitch = false;
	/**
	 * Starts true so automatic logins run silently; userAuth shows its progress dialog and
	 * doUserAuth offers network settings only once it is false, and initLgic builds the manual UI
	 * only when initAccount has already cleared it.
	 */
	private boolean    mIfBackgroundLogin = true;
	/**
	 * Set when auto-login has to wait behind the guide pager; the guide's skip button then runs
	 * doUserAuth and clears it.
	 */
	private boolean    mIsLogin = false;
	/**
	 * 120-second countdown that blocks repeated dynamic-password requests; created in
	 * getDynamicPassword and started by codeHandler.
	 */
	private TimeCount time;
	/**
	 * 是否强制更新
	 */
	private boolean    mIsForceUpd = false;

	//启动页图片地址
	private String mOrgLogoUrl;
	private String mOrgBgUrl;

	/**
	 * Set true in onCreate; this class only writes it.
	 */
	public static boolean mIfRunning = false;

	/**
	 * True when a stored ORG_DISPLAY_NAME made initStartLayout show the custom start layout;
	 * showOrHideStartLayout then leaves mStartIV untouched.
	 */
	private boolean isShowCustomLl = false;
	private int screenWidth = 0;
	
	/**
	 * Created on the thread that builds the activity, so messages from the dynamic-password worker
	 * are handled on the UI thread: 0 starts the countdown and confirms, 1 reports the failure.
	 */
	Handler   codeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			// Success: the countdown's onTick disables the link right away, which stops a second
			// request during the 120 seconds.
			case 0: 				
				time.start();
				showToast(activity, "动态密码已发送至您的手机，请及时查收！", TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
				break;
			case 1:
				    // dynamicResInfo may be null here when the request threw or returned nothing;
				    // requestFailTips then falls back to the given text.
				    requestFailTips(dynamicResInfo,"动态密码发送失败，请稍后重试！");
				break;
			}
		}
		
	};
	private ObjectMapper mapper = new ObjectMapper();
	private LoginInfoAdapter mLoginAdapter;
	@SuppressLint("HandlerLeak")
	private Handler guideHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				layoutParams.width = AndroidHelper.getEqumentWidth(LoginActivity.this);
				layoutParams.height = AndroidHelper.getEqumentHeight(LoginActivity.this);
			}
		}
	};

	/**
	 * Callbacks from LoginInfoAdapter rows in the saved-accounts popup; every index refers to the
	 * current contents of mList.
	 */
	private LoginInfoInterface loginInfoInterface = new LoginInfoInterface() {
		@Override
		public void delLoginInfo(final int i) {
			// Asks for confirmation; the actual delete runs only when the left button is pressed.
			final AlertDialog dialog = new AlertDialog(activity);
			dialog.setTitle("提示")
					.setIcon(R.drawable.common_tips)
					.setMsg("您确认要删除账号："+mList.get(i).get("user_name")+"的记录吗?")
					.setLeftBtnText("删除")
					.setRightBtnText("取消")
					.setLeftBtnListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The database delete is keyed by user name and returns -1 on failure;
							// the in-memory list and adapter change only when it succeeds, so they
							// stay in step with the database.
							if(mLoginDBHelper.delete(mList.get(i).get("user_name")) != -1){ //刷新列表
								mList.remove(i);
								mLoginAdapter.notifyDataSetChanged();
								// With the last saved account removed there is nothing left to
								// pick, so the popup closes and the dropdown button is hidden,
								// matching what initAccount does for an empty database.
								if(mList.size()<1) {
									mPopupWindow.dismiss();
									mMoreAccountBtn.setVisibility(View.GONE);
								}
							}else{
								showToast(activity,"删除记录失败!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
							}
							dialog.dismiss();
						}
					}).setRightBtnListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}

		@Override
		public void OnItemClick(View view) {}

		@Override
		public void checkLoginInfo(int i) {
			// Copies the chosen row into the form; the flag columns hold "1" for checked and
			// anything else for unchecked.
			Map<String, String> map = mList.get(i);
			mAccountET.setText(map.get("user_name").trim());
			mPasswordET.setText(map.get("user_pwd").trim());
			if(map.get("save_pwd").equals("1")){
				mRememberPwdCB.setChecked(true);
			}else {
				mRememberPwdCB.setChecked(false);
			}
			if(map.get("auto_login").equals("1")){
				mAutoLoginCB.setChecked(true);}else {mAutoLoginCB.setChecked(false);}
			mPopupWindow.dismiss();
		}
	};

	// 指纹取值回调
	private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
		@Override
		public void onAuthenticateSuccess() {
			// The overlay is hidden before login so a failure, which calls changeUI, leaves the
			// password form reachable.
			findViewById(R.id.finger_parent).setVisibility(View.GONE);
			// Logs in with mAccount and mPassword, which initAccount filled from the first saved
			// row only when that row had save_pwd "1".
			doUserAuth();
		}

		@Override
		public void onAuthenticateFailed(int helpId) {
		}

		@Override
		public void onAuthenticateError(int errMsgId) {
			// The error id is appended as a number so different failure causes can be told apart.
			showToast(activity,"识别失败" + errMsgId, TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
		}

		@Override
		public void onStartAuthenticateResult(boolean isSuccess) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag means an existing task was brought forward rather than this screen starting
		// fresh; the duplicate instance ends so only one login flow runs.
		if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish(); } else {
			// The inherited activity field is the context that toasts, dialogs and preference
			// calls use throughout this class.
			activity = this;
			mIfRunning = true;
			mFingerprintCore = new FingerprintCore(this);
			mFingerprintCore.setFingerprintResultListener(mResultListener);
			// Must come first: it sets the content view and Cache.COMMON_PROVINCE_CODE, which
			// setLogo and initLayout read.
			loadDifLayout();
			// The single-sign-on fields have to be set before startLoginFlow, because initAccount
			// chooses its branch from userIdWeiPai, mNmaToken and the app account fields.
			getThirdParams();
			thridAppLogin();
			// Builds the SMS filter that initLayout registers later, so this has to run before
			// startLoginFlow.
			registerSMSservice();
			setLogo();
			startLoginFlow();//开始登录流程
        }
    }

	/**
	 * 权限申请结果回调
	 * 参数<1>:是自己写的请求码,用来标识是当前的请求(一个回调,根据多个请求码,即可处理多个请求了)
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 100 comes from loadDifLayout, which asks for READ_PHONE_STATE and
		// WRITE_EXTERNAL_STORAGE in that order.
		switch (requestCode) {
			case 100: { //同意权限申请
				// grantResults follows the request array, so index 0 is the phone-state permission
				// and index 1 the storage permission; both must be granted before initMobileInfo
				// runs.
				if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						initMobileInfo();
					} else {
						showCrouton(createCrouton(activity,"综合办公：获取权限失败!",Style.ALERT,R.id.login_password_ll),UPDATE_CANNEL);
						finish();
					}
				} else {
					// A refused permission ends the screen after showing the alert; the login flow
					// started in onCreate does not wait for this result.
					showCrouton(createCrouton(activity,"仅允许以上权限才能登录，即将退出应用！",Style.ALERT,R.id.login_password_ll),UPDATE_CANNEL);
					finish();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * 开始登录流程
	 */
	private void startLoginFlow() {
		// Local database "logininfo.db", schema version 1; it stays open for the activity's life
		// and onDestroy closes it.
		mLoginDBHelper = new LoginInfoDBHelper(activity, "logininfo.db", null, 1);
		mIfSwitch = this.getIntent().getBooleanExtra(
				"ifSwitch", false);

		Cache.SCREENWIDTH = AndroidHelper.getEqumentWidth(activity);
		// initLayout finishes by calling initAccount, which may start a login and clear
		// mIfBackgroundLogin; initLgic must come after it because it reads that flag.
		initLayout(); //初始化布局
		initLgic();   //处理逻辑
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is created and registered only inside initLayout, so it is null when
		// onCreate finished early and there is nothing to unregister.
		if(smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		if(mLoginDBHelper != null) {
			mLoginDBHelper.close();
		}

		// Releasing the fingerprint helper and dropping the listener ends any running
		// authentication so it cannot call back into a destroyed screen.
		if (mFingerprintCore != null) {
			mFingerprintCore.onDestroy();
			mFingerprintCore = null;
		}
		mResultListener = null;
	}
	
	/**
	 * 加载布局并申请权限
	 */
	private void loadDifLayout() {
		// Platform code from the configuration; setLogo, initLayout, initAccount, initLgic and
		// cacheInitParams all branch on it, so it is set before anything reads it.
		Cache.COMMON_PROVINCE_CODE = ConfigurationHelper
				.getPropertyByStr("platform.code");
		//设置布局文件
		setContentView(R.layout.login_jyt);
		// If either permission is missing, both are requested together under code 100 and
		// initMobileInfo waits for onRequestPermissionsResult; otherwise it runs at once.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			//申请READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE权限
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE},
					100);
		}else{  //如果已有权限,直接初始化手机信息
			initMobileInfo();
		}
	}
    
	/**
	 * 获取单点参数
	 */
	private void getThirdParams() {
			// Cache.LOGIN_USER_ID_WEI_PAI gets the "sid" extra when StringHelper.isNotBlank
			// accepts it and "" otherwise, while userIdWeiPai keeps the raw value; initAccount
			// treats a non-null empty value as a parameter error.
			userIdWeiPai = this.getIntent().getStringExtra("sid");
			if(StringHelper.isNotBlank(userIdWeiPai)) Cache.LOGIN_USER_ID_WEI_PAI = userIdWeiPai;
			else Cache.LOGIN_USER_ID_WEI_PAI = "";
			// Still the encrypted hex form at this point; initAccount decodes it.
			mNmaToken = this.getIntent().getStringExtra("NMA_TOKEN");
	}
	
	/**
	 * 第三方登录
	 */
	private void thridAppLogin() {
		
		try 
		{
			String appAccount = this.getIntent().getStringExtra("mAppAccout");
			String appPassword = this.getIntent().getStringExtra("mAppPassword");
			// Both extras must be present and non-empty; otherwise the fields stay null and
			// initAccount skips the third-party branch.
			if(appAccount==null || appAccount.equals("")||appPassword==null || appPassword.equals("")) return;
			
			showToast(activity, appAccount, Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
			mAppAccout  = appAccount;
			mAppPassword= appPassword;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Clearing the account keeps initAccount from trying a half-read third-party login
			// before the screen closes.
			mAppAccout = null;
			finish();
		}
	}

	/**
	 * 注册短信服务
	 */
	private void registerSMSservice() {
		// Only prepares the filter for incoming SMS broadcasts at the highest priority; the
		// receiver itself is attached at the end of initLayout.
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
	}
	
	/**
	 * 设置logo
	 */
	private void setLogo(){
		mLoginLogoIV = (ImageView)findViewById(R.id.login_log);
		// Platform codes GD and YDB replace the logo; every other code keeps the one from the
		// layout.
		if (Cache.COMMON_PROVINCE_CODE.equals("GD")) mLoginLogoIV.setBackgroundResource(R.drawable.logo_login2);
		if (Cache.COMMON_PROVINCE_CODE.equals("YDB")) mLoginLogoIV.setBackgroundResource(R.drawable.yd_login_logo);
	}

	/**
	 * 单位换肤布局初始化
	 */
	private void initStartLayout(){
		// ORG_DISPLAY_NAME is saved by cacheInitParams after an earlier login, so the custom start
		// layout appears only from the second launch on.
		Map<String,Object> settings = SharedPreferenceHelper.getParams(this, "NMA_SETTING");
		if(settings.get(Constants.ORG_DISPLAY_NAME) != null){
			isShowCustomLl = true;
			mStartLl.setVisibility(View.VISIBLE);
			final String ORG_DISPLAY_NAME = settings.get(Constants.ORG_DISPLAY_NAME).toString();
			DisplayMetrics dm = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams params = mSeperateView.getLayoutParams();
			// The separator is half the screen width, for example 540 px on a 1080 px wide
			// display.
			params.width = dm.widthPixels / 2;
			mSeperateView.setLayoutParams(params);

			// Names of up to 10 characters use text size 30 and longer ones use 20, so an
			// 11-character name drops to the smaller size.
			if(ORG_DISPLAY_NAME.length() <= 10){
				mOrgName1Tv.setTextSize(30);
			}else {
				mOrgName1Tv.setTextSize(20);
			}
		}else {
			isShowCustomLl = false;
			// Without a stored name the container is still shown, but mStartIV inside it is
			// hidden.
			mStartLl.setVisibility(View.VISIBLE);
			mStartIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录时自定义布局处理
	 */
	private void showOrHideStartLayout(boolean isShow){
		// With the custom organisation layout active, mStartIV keeps the visibility
		// initStartLayout gave it and only the container is toggled.
		if(!isShowCustomLl) mStartIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mStartLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 初始化登录页面布局
	 */
	private void initLayout() {
		// These views must be bound before initStartLayout, which sets their visibility and sizes.
		mStartIV = (ImageView) findViewById(R.id.login_start_ll);
		mStartLl = (LinearLayout) findViewById(R.id.login_custom_start_ll);
		mOrgName1Tv = (TextView)findViewById(R.id.login_org_name1_tv);
		mSeperateView = findViewById(R.id.login_seperate_view);
		mOrgName2Tv = (TextView)findViewById(R.id.login_org_name2_tv);
		mFestivalIV = (ImageView)findViewById(R.id.login_festval_iv);
		mFormLL = (LinearLayout)findViewById(R.id.login_form_ll);

		initStartLayout();
		//切换账号或WYFWXT平台时直接显示登录表单，不显示启动页
		if (mIfSwitch || Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")) {
			mStartIV.setVisibility(View.GONE);
			mStartLl.setVisibility(View.GONE);
			mFormLL.setVisibility(View.VISIBLE);
		}

		//动态密码
		getDynamicPassword();
		// One ListView is created here and reused as the popup content each time initPop builds a
		// new PopupWindow; the transparent cache hint and missing divider are set once.
		listView =new ListView(this); listView.setCacheColorHint(getResources().getColor(R.color.transparent));
		listView.setDivider(null);
		mAccountLL    = (LinearLayout)findViewById(R.id.login_account_ll);
		mAccountET    = (EditText)findViewById(R.id.login_account_et);
		mAccountET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The account text is recaptured on every focus change, so mAccount follows what
				// the user typed even before the login button is pressed.
				mAccount=mAccountET.getText().toString().trim();
				// The clear button shows only while the field has focus and holds non-blank text;
				// losing focus always hides it.
				if(hasFocus){
					if(StringHelper.isNotBlank(mAccount)){
						mDelAccountBtn.setVisibility(View.VISIBLE);
						mDelAccountLL.setVisibility(View.VISIBLE);
					}else{
						mDelAccountBtn.setVisibility(View.GONE);
						mDelAccountLL.setVisibility(View.GONE);
					}
				}else{
					mDelAccountBtn.setVisibility(View.GONE);
					mDelAccountLL.setVisibility(View.GONE);
   
				}
			}
		});
		mAccountET.addTextChangedListener(new TextWatcher() {
			CharSequence tmp;

			@Override
			public void afterTextChanged(Editable s) {
				// tmp is set in onTextChanged, which runs before afterTextChanged for the same
				// edit, so it holds the new text here.
				if (tmp.length() > 0 && mAccountET.isFocused() == true) {
					mDelAccountBtn.setVisibility(View.VISIBLE);
					mDelAccountLL.setVisibility(View.VISIBLE);
				} else {
					mDelAccountBtn.setVisibility(View.GONE);
					mDelAccountLL.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tmp = s;
			}
		});
		mPasswordLL   = (LinearLayout)findViewById(R.id.login_password_ll);
		mPasswordET   = (EditText)findViewById(R.id.login_password_et);
		mPasswordET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same rule as the account field: the clear button shows only while focused and
				// non-blank, and mPassword follows each focus change.
				mPassword=mPasswordET.getText().toString().trim();
				if(hasFocus){
					if(StringHelper.isNotBlank(mPassword)){
						mDelPwdBtn.setVisibility(View.VISIBLE);
						mDelPwdLL.setVisibility(View.VISIBLE);
					}else{
						mDelPwdBtn.setVisibility(View.GONE);
						mDelPwdLL.setVisibility(View.GONE);
					}
				}else{
					mDelPwdBtn.setVisibility(View.GONE);
					mDelPwdLL.setVisibility(View.GONE);
				}
				
			}
		});
		mPasswordET.addTextChangedListener(new TextWatcher() {
			CharSequence tmp;

			@Override
			public void afterTextChanged(Editable s) {
				// As with the account field, tmp holds the text from the onTextChanged call made
				// just before this one.
				if (tmp.length() > 0 && mPasswordET.isFocused() == true) {
					mDelPwdBtn.setVisibility(View.VISIBLE);
					mDelPwdLL.setVisibility(View.VISIBLE);
				} else {
					mDelPwdBtn.setVisibility(View.GONE);
					mDelPwdLL.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tmp = s;
			}
		});
		mPasswordET.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id delivered for the hardware Enter key; the keyboard is
				// hidden, focus moves to the login button and the click follows 500 ms later.
				if(actionId == EditorInfo.IME_NULL){ 
					InputMethodManager imm = (InputMethodManager)mPasswordET.getContext().getSystemService(
						INPUT_METHOD_SERVICE);
			  
					imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					mLoginBtn.requestFocus();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mLoginBtn.performClick();
						}
					}, 500);
				}
				// Returning false lets the text view run its default handling for the key as well.
				return false;
			}
		});
		mLoginBtn     = (Button)findViewById(R.id.login_login_btn);
		mLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccount  = mAccountET.getText().toString();
				mPassword = mPasswordET.getText().toString();
				// Only the trimmed account is checked, so "   " is rejected, but mAccount keeps
				// the untrimmed text for the request; the password is not trimmed, so a single
				// space passes.
				if(mAccount.trim().equals("")){  
					mAccountET.requestFocus();
					showCrouton(createCrouton(activity,"登录账号不能为空!",Style.ALERT,R.id.login_account_ll),UPDATE_CANNEL);
					return;
				} if(mPassword.equals("")){ //密码为空
					mPasswordET.requestFocus();
					showCrouton(createCrouton(activity,"登录密码不能为空!",Style.ALERT,R.id.login_password_ll),UPDATE_CANNEL);
					return;
				}
				// Both fields are non-empty here; doUserAuth checks the network and sends them as
				// a type "" login.
				doUserAuth();
				
			}
		});
		
		mRememberPwdCB = (CheckBox)findViewById(R.id.login_rember_pwd_cb);
		mRememberPwdCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ckb = (CheckBox)v;
				// Rule kept by both boxes: auto-login implies remembered password; unchecking
				// remember clears auto-login, and checking auto-login (below) sets remember.
				if(!ckb.isChecked()) mAutoLoginCB.setChecked(false);//记住密码取消，自动登录也取消
			}
		});
		mAutoLoginCB   = (CheckBox)findViewById(R.id.login_auto_login_cb);
		mAutoLoginCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox ckb = (CheckBox)v;
				if(ckb.isChecked())  mRememberPwdCB.setChecked(true);//选择自动登录，直接记住密码
			}
		});
        
		mDelAccountLL=(LinearLayout) findViewById(R.id.login_del_name_ll);
		mDelAccountBtn=(Button) findViewById(R.id.login_del_name_btn);
		// The row forwards its click to the button so a tap anywhere in the row clears the
		// account.
		mDelAccountLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelAccountBtn.performClick();
			}
		});
		mDelAccountBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing the account also clears the password and both boxes, so a remembered
				// password is not left next to a different account.
				mAccountET.setText("");
				mDelAccountBtn.setVisibility(View.GONE);
				mDelAccountLL.setVisibility(View.GONE);
				mPasswordET.setText("");
				mRememberPwdCB.setChecked(false);
				mAutoLoginCB.setChecked(false);
			}});
		mMoreAccountLL=(LinearLayout) findViewById(R.id.login_more_account_ll);
		mMoreAccountBtn=(Button) findViewById(R.id.login_more_name_btn);
		mMoreAccountLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMoreAccountBtn.performClick();
			}
		});
		mMoreAccountBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The popup only opens when saved accounts exist; initPop rebuilds it from the
				// database each time so deletions are reflected.
				if(mList.size()>0)
				{
					initPop();
					if(!mPopupWindow.isShowing())
					 {mMoreAccountBtn.setBackgroundResource(R.mipmap.login_more_up);
						// Drops below the account row, shifted left by two thirds of mLinePadding
						// and up by 7 px, with the arrow switched to its up state until the popup
						// closes.
						mPopupWindow.showAsDropDown(mAccountLL, mLinePadding*-2/3, -7);
				}else mPopupWindow.dismiss();
			  }	  
			}});
		mDelPwdLL=(LinearLayout) findViewById(R.id.login_del_pwd_ll);
		mDelPwdBtn=(Button) findViewById(R.id.login_del_pwd_btn);
		mDelPwdLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDelPwdBtn.performClick();
			}
		});
		mDelPwdBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mPasswordET.setText("");
				mDelPwdBtn.setVisibility(View.GONE);
				mDelPwdLL.setVisibility(View.GONE);
			}});
		final ImageView eye_iv = (ImageView) findViewById(R.id.eye_iv);
		eye_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int inputType = mPasswordET.getInputType();
				// InputType.TYPE_TEXT_VARIATION_PASSWORD is 128 and TYPE_CLASS_TEXT is 1, so 129
				// is a masked text field and 128 the bare variation; either one counts as hidden
				// and switches to plain text.
				if(inputType == 128 || inputType == 129){
					mPasswordET.setInputType(InputType.TYPE_CLASS_TEXT);
					eye_iv.setImageResource(R.mipmap.login_eye_on);
				}else {
					// Back to masked text (class text plus password variation) with the closed-eye
					// icon.
					mPasswordET.setInputType(129);
					eye_iv.setImageResource(R.mipmap.login_eye_off);
				}
			}
		});
		
		TextView findPw = (TextView)findViewById(R.id.find_password);
		// SXGQT and WYFWXT get their own link colours; every other platform keeps the colours from
		// the layout, and the same choice repeats for the two links below.
		if(Cache.COMMON_PROVINCE_CODE.equals("SXGQT")){
			findPw.setTextColor(getResources().getColor(R.color.login_sxgqt_bottom_text_color));
		}
		if(Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")){
			findPw.setTextColor(getResources().getColor(R.color.black2));
		}
		findPw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,FindPasswordActivity.class);
				startActivity(intent);
			}
		});
		TextView callService = (TextView)findViewById(R.id.call_service);
		if(Cache.COMMON_PROVINCE_CODE.equals("SXGQT")){
			callService.setTextColor(getResources().getColor(R.color.login_sxgqt_bottom_text_color));
		}
		if(Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")){
			callService.setTextColor(getResources().getColor(R.color.black2));
		}
		callService.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转至客服在线
				intent = new Intent();
				intent.setClass(LoginActivity.this, CustomServiceOnlineActivity.class);
				startActivity(intent);
			}
		});
		TextView callPhone = (TextView)findViewById(R.id.call_phone);
		if(Cache.COMMON_PROVINCE_CODE.equals("SXGQT")){
			callPhone.setTextColor(getResources().getColor(R.color.login_sxgqt_bottom_text_color));
		}
		if(Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")){
			callPhone.setTextColor(getResources().getColor(R.color.black2));
		}
		callPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callService();
			}
		});
		
		assistLayout = (LinearLayout) findViewById(R.id.assist_layout);
		// The JWY platform hides the whole assist row with its three links.
		if(Cache.COMMON_PROVINCE_CODE.equals("JWY")){
			assistLayout.setVisibility(View.GONE);
		}
		
		// Called after every view and listener is bound because it may fill fields, toggle
		// buttons, show the fingerprint overlay or start a login right away.
		initAccount();
		
        // Replaces the inherited handler; any message copies mPassword into the password field,
        // which is how the SMS code reaches the form.
        handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				mPasswordET.setText(mPassword);
				
				
			}
        };
        
        smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				 Bundle bundle = intent.getExtras();
		        // The PDUs are parsed one by one, and a message counts only when it has a sender
		        // and contains the dynamic-password phrase; patternCode then takes the first
		        // standalone six-digit run.
		        if (bundle != null) {
		            Object[] pdus = (Object[]) bundle.get("pdus");
		            for (Object pdu : pdus) {
		                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
		                String msg = smsMessage.getMessageBody();
		                long when = smsMessage.getTimestampMillis();
		                Date date = new Date(when);
		                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		                String receiveTime = format.format(date);
		                if(!TextUtils.isEmpty(smsMessage.getOriginatingAddress())) {
		                	if(msg.contains("您的动态密码为")) {
				                
				                String code = patternCode(msg);
				                if(!TextUtils.isEmpty(code)){
				                	// mPassword is set before the message is sent, since the
				                	// handler reads the field rather than the message.
				                	mPassword = code;
				                	handler.sendEmptyMessage(1);
				                	
				                }
				                
		                	}
		                }
		            }
		        }
				
			}
		};

		findViewById(R.id.fingerprint_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while a scan is running is ignored, so authentication is not
				// started twice.
				if (!mFingerprintCore.isAuthenticating()) {
					mFingerprintCore.startAuthenticate();
					showToast(activity,"请验证指纹",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
				}
			}
		});
		findViewById(R.id.other_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the fingerprint overlay and cancels the scan so the user can use the
				// password form instead.
				findViewById(R.id.finger_parent).setVisibility(View.GONE);
				mFingerprintCore.cancelAuthenticate();
			}
		});
		// Uses the filter from registerSMSservice; onDestroy unregisters this receiver.
		registerReceiver(smsReceiver, filter);
		
		
	}
	
	private void getDynamicPassword(){
		mDynamicPwd = (TextView)findViewById(R.id.dynamic_pwd);
		// 120000 ms total with a tick each 1000 ms, which drives the countdown label in TimeCount.
		time = new TimeCount(120000, 1000);
		mDynamicPwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Remember and auto-login are cleared first, so the one-time code is never written
				// to the saved-account table by userAuth.
				mRememberPwdCB.setChecked(false);
				mAutoLoginCB.setChecked(false);
				mPasswordET.setText("");
				mAccount=mAccountET.getText().toString().trim();
				// The account must pass one of the two mobile-number checks in RegexlUtils;
				// anything else only shows a toast.
				if(mAccount==null||(!(RegexlUtils.isCDMAMobile(mAccount)||RegexlUtils.isMobile(mAccount)))){ //手机号码格式不正确
					showToast(activity,"请输入正确的手机号码！",TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
				 
				}
				else
				{
					
					getAsyncDynamicPW();
				}
			}
			
		});
	}
	
	private void getAsyncDynamicPW(){
		// The request runs off the UI thread; its result goes back through codeHandler, which
		// updates the views on the UI thread.
		Thread t = new Thread(){
			public void run(){
				Message msg = codeHandler.obtainMessage();
				SysClient client = new SysClient();
				try{
					dynamicResInfo = client.getDynCode(mAccount);
					// getSuccess() of 0 means success, the same convention userAuth uses; a null
					// response or any other value sends message 1.
					if (dynamicResInfo==null||dynamicResInfo.getSuccess()!=0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					
				}catch(Exception e){
					e.printStackTrace();
					msg.what = 1;
				}

				codeHandler.sendMessage(msg);
			}
		};
		t.start();

	}
	/*
     *自动填入账号  默认accounts.get(0)
     *如果accounts.get(0)保存密码，自动填入密码
     *根据是否点击记住密码和做登录标识自动登录
     */
    private void initAccount(){
    	// Branch order sets the priority: a "sid" extra wins, then NMA_TOKEN, then the third-party
    	// account, then the saved accounts; the first three are ignored when switching accounts.
    	if(null!=userIdWeiPai&&!mIfSwitch){
    		// A "sid" extra that is present but exactly empty ends the screen with an error; any
    		// other value goes to the server as a type "3" login.
    		if(userIdWeiPai.equals("")){
    			showToast(activity,"参数传递错误!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
    			finish();
    			
    		}else{
    			mAccountET.setText("");
    			doUserAuthWeiPai();
    		}
    		
    	}else if((null!=mNmaToken&&!mIfSwitch)){
    		if(mNmaToken.equals("")){
    			showToast(activity,"参数传递错误!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
    			finish();
    		}else{
    			try {
					// The token is hex text; it is turned into bytes, decrypted with 3DES under a
					// fixed key string, parsed as a JSON map, and only its userId is kept for the
					// type "4" login.
					byte[] tokenBytes = ThreeDES.hex2Byte(mNmaToken);
					byte[] out = ThreeDES.decryptMode("PLACEHOLDER_3DES_KEY_24B".getBytes(), tokenBytes);
					mNmaToken = new String(out);
					Map SID_INFO = (Map) BaseActivity.stringToObject(mNmaToken,Map.class);
					mNmaToken = SID_INFO.get("userId").toString();
					// The start layout stays on while the silent login runs; a failure in userAuth
					// or in the decode below calls changeUI to show the form.
					showOrHideStartLayout(true);
					doUserAuthSinglePoint();
				} catch (Exception e) {
					showToast(activity,"参数传递错误!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					changeUI();
					e.printStackTrace();
				}
    		}
    		
    	}else if(null!=mAppAccout&&null!=mAppPassword&&!mIfSwitch){
    		try{
    			// Third-party credentials are sent as a type "5" login through thirdUserAuth.
    			showOrHideStartLayout(true);
    			thirdUserAuth();
    		}catch(Exception e){
    			showToast(activity,"参数传递错误!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
    			changeUI();
    			e.printStackTrace();
    		} 
    	}else{
    		// No single-sign-on input was given, so the saved accounts decide what happens; an
    		// empty table hides the dropdown and clears the background flag so initLgic shows the
    		// manual form.
    		mList = mLoginDBHelper.queryAllUserName();
        	if(mList.size()<1){
        		mMoreAccountBtn.setVisibility(View.GONE);
        		mIfBackgroundLogin = false;
    			return;
    		}else{
    			Map<String,Object> settings = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
    			mMoreAccountBtn.setVisibility(View.VISIBLE);
    			// The first row returned by queryAllUserName fills the form; its password and the
    			// mAccount and mPassword fields are set only when that row has save_pwd "1".
    			Map<String,String> map = mList.get(0);
    			mAccountET.setText(map.get("user_name").trim());
    			if(map.get("save_pwd").equals("1")){
    				mRememberPwdCB.setChecked(true);
    				mPasswordET.setText(map.get("user_pwd").trim());
    				mAccount = mAccountET.getText().toString();
    				mPassword = mPasswordET.getText().toString();
    			}
				String isUserFinger = (String) settings.get(Constants.FINGER_SET);
				// With fingerprint login enabled, the overlay shows the saved name and a scan
				// starts; auto-login is skipped and the flag cleared, so login waits for
				// onAuthenticateSuccess.
				if (isUserFinger != null && isUserFinger.equals("1")) {
					findViewById(R.id.finger_parent).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.username_tv)).setText(mList.get(0).get("user_name").trim());
					mFingerprintCore.startAuthenticate();
					showToast(activity,"请验证指纹",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
					mIfBackgroundLogin = false;
					return;
				}
				findViewById(R.id.finger_parent).setVisibility(View.GONE);
    			// Auto-login runs only when the first row has auto_login "1" and the screen is
    			// neither switching accounts nor on WYFWXT; otherwise the background flag is
    			// cleared and the manual UI takes over.
    			if(map.get("auto_login").equals("1")){
    				mRememberPwdCB.setChecked(true);
    				mAutoLoginCB.setChecked(true);
    				if(!mIfSwitch && !Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")){
    					// A stored app version that is null, empty or different from getVersion()
    					// means this version's first launch, so the guide pager comes first and
    					// mIsLogin makes its skip button run the login afterwards.
    					if(null!=settings && (null == settings.get(Constants.APP_VERSION_CODE) || settings.get(Constants.APP_VERSION_CODE).equals("") ||(null != settings.get(Constants.APP_VERSION_CODE) && !settings.get(Constants.APP_VERSION_CODE).equals(getVersion())))){
                            //是否显示启动页
                            startGuide();
                            mIsLogin = true;
                        }else{
                            if(null!=settings){
                                //启动页，获取启动页图片地址
                                Cache.LOGIN_START_PAGE_ID = (String) settings.get("LOGIN_START_PAGE_ID");
                                if(StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_ID)){
                                    Cache.LOGIN_START_PAGE_URL = (String) settings.get("LOGIN_START_PAGE_URL");
                                    Cache.LOGIN_START_PAGE_START_TIME = (String) settings.get("LOGIN_START_PAGE_START_TIME");
                                    Cache.LOGIN_START_PAGE_END_TIME = (String) settings.get("LOGIN_START_PAGE_END_TIME");
                                    Cache.LOGIN_START_PAGE_SCOPE_TYPE = (String) settings.get("LOGIN_START_PAGE_SCOPE_TYPE");
                                    //启动页点击URL
                                    Cache.LOGIN_START_PAGE_CLICK_URL = (String) settings.get("LOGIN_START_PAGE_CLICK_URL");
                                    // The defaults are used when the settings are missing: a count
                                    // of "0", which makes readStartPage return null, and a
                                    // duration of "1" second.
                                    String usefullCount = "0";
                                    if(settings.get("LOGIN_START_PAGE_USEFUL_COUNT") != null && !TextUtils.isEmpty((String) settings.get("LOGIN_START_PAGE_USEFUL_COUNT")))
                                        usefullCount = (String) settings.get("LOGIN_START_PAGE_USEFUL_COUNT");
                                    String duration = "1";
                                    if(settings.get("LOGIN_START_PAGE_DURATION") != null && !TextUtils.isEmpty((String) settings.get("LOGIN_START_PAGE_DURATION")))
                                        duration = (String) settings.get("LOGIN_START_PAGE_DURATION");
                                    // A value that fails to parse leaves the previous Cache values
                                    // in place instead of stopping the login.
                                    try{
                                        Cache.LOGIN_START_PAGE_USEFUL_COUNT = Integer.parseInt(usefullCount.trim());
                                        Cache.LOGIN_START_PAGE_DURATION = Integer.parseInt(duration.trim());
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }

                                    //读取本地缓存的启动页，没有则直接登录
                                    Drawable drawable = readStartPage(Cache.LOGIN_START_PAGE_URL);
                                    // Timing with the cached image: the start layout shows for
                                    // LOGIN_START_PAGE_DURATION seconds, then the image for
                                    // FESTAVAL_DELAY_MILLIS, then login runs; a duration of 2
                                    // gives login about 5 s after this point.
                                    if(drawable != null){
                                        mFestivalIV.setBackgroundDrawable(drawable);
                                        showOrHideStartLayout(true);
                                        mFestivalIV.setVisibility(View.GONE);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                mFestivalIV.setVisibility(View.VISIBLE);
                                                showOrHideStartLayout(false);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        doUserAuth();
                                                    }
                                                }, FESTAVAL_DELAY_MILLIS);
                                            }
                                        }, Cache.LOGIN_START_PAGE_DURATION * 1000);

                                        //启动页：点击事件
                                        if(!TextUtils.isEmpty(Cache.LOGIN_START_PAGE_CLICK_URL)){
                                            mFestivalIV.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    Uri uri = Uri.parse(Cache.LOGIN_START_PAGE_CLICK_URL);
                                                    intent.setData(uri);
                                                    startActivity(intent);
                                                }
                                            });
                                        }

                                    }else{
                                        // No usable cached image, so login runs at once while the
                                        // start layout is shown.
                                        showOrHideStartLayout(true);
                                        doUserAuth();
                                    }
                                }else{
                                    showOrHideStartLayout(true);
                                    doUserAuth();
                                }
                            }else{
                                showOrHideStartLayout(true);
                                doUserAuth();
                            }
                        }
    				}else{
    					// Auto-login does not apply on this platform or when switching, so the
    					// background flag is cleared and initLgic shows the form.
    					mIfBackgroundLogin = false;
    				}  
    			}else{
    				mIfBackgroundLogin = false;
    			}
    		}
    	}
		
	}
  
	
	/**
	 * 显示登录表单
	 */
	private void changeUI(){
		// Common way back to the login form, used after every failed or aborted automatic login.
		showOrHideStartLayout(false);
		mFestivalIV.setVisibility(View.GONE);
		mFormLL.setVisibility(View.VISIBLE);
	}

    /**
     * 初始化已保存账号的下拉列表
     */
    private void initPop(){
        // The list is reloaded from the database and a new adapter and PopupWindow are built each
        // time, so rows deleted earlier do not reappear.
        mList = mLoginDBHelper.queryAllUserName();
        mLoginAdapter = new LoginInfoAdapter(LoginActivity.this,mList,loginInfoInterface);
        listView.setAdapter(mLoginAdapter);
        // Padding is a third of the row's left offset and is added to the popup width;
        // mMoreAccountBtn's click also uses it as the x offset.
        mLinePadding = mAccountLL.getLeft() / 3;
        mPopupWindow = new PopupWindow(listView, mAccountLL.getWidth()+mLinePadding, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Whatever closes the popup, the arrow goes back to the down image.
				mMoreAccountBtn.setBackgroundResource(R.mipmap.edit_down_arrow);
				
			}
		});
    }

    private String patternCode(String msg){
    	
    	// Returns null for empty text or when no standalone six-digit run exists; otherwise the
    	// first match wins, so "123456 and 654321" yields "123456".
    	if (TextUtils.isEmpty(msg)) return null;
    	//Pattern 实例化  
    	Pattern p = Pattern.compile(patternCoder);
    	Matcher matcher = p.matcher(msg);
        if (matcher.find()) {
        	return matcher.group();//获取符合的结果  
        }
    	
    	return null;
    }
    
	/**
	 * 登录
	 */
	private void doUserAuth(){
		
		// Offline: a manual login offers the network settings, while an automatic one only clears
		// the background flag so later attempts are treated as manual; both paths then show the
		// form.
		if(! NetworkHelper.isConnected(this)){ //判断网络是否可用		
			if(!mIfBackgroundLogin) setNetConnection(); //设置网络
            else  {mIfBackgroundLogin = false;}
			changeUI();
			return;
		}else {
			// Type "" sends the form's mAccount and mPassword to the plain login endpoint.
			userAuth("");
		 }
		
	}

	/**
	 * 第三方登录
	 */
	private void thirdUserAuth(){
		// Same offline handling as doUserAuth, but when online the third-party credentials are
		// sent as type "5".
		if(! NetworkHelper.isConnected(this)){ //判断网络是否可用
			if(!mIfBackgroundLogin) setNetConnection(); //设置网络
			else  {mIfBackgroundLogin = false;}
			changeUI();
		}else {
			userAuth("5");
		;}
		
	}
	/*
	 * 请求登录
	 */
    private void userAuth(String type){
		// Type selects credentials and endpoint: "" sends the form values and "5" the third-party
		// values to /resources/sys/login, "3" the sid and "4" the decoded token to
		// /resources/sys/wp_login.
		RequestParams params = null;
		String url = "";
        try{
        	if(!TextUtils.isEmpty(type)){
        		if(type.equals("3")){
        			params = mClient.userAuthBySID(userIdWeiPai);
        			url = "/resources/sys/wp_login";
        		} else if (type.equals("4")) {
					params = mClient.userAuthBySID(mNmaToken);
					url = "/resources/sys/wp_login";
				} else if (type.equals("5")) {
					params = mClient.userAuthParam(mAppAccout,mAppPassword);
					url = "/resources/sys/login";
				}
        	}else{
        		 params = mClient.userAuthParam(mAccount,mPassword);
        		 url = "/resources/sys/login";    
        	}
                
			// Copied into a final local so the response callback can tell a form login from a
			// single-sign-on one.
			final String finalType = type;
			AsyncHttpclient.post(url,params,new TextHttpResponseHandler (){
	            @Override
                public void onStart() {
	            	// Only a manual login shows the progress dialog; the button is disabled until
	            	// onFailure or the finally block below enables it again.
	            	if(!mIfBackgroundLogin){
	            		progressDialog = CustomProgressDialog.horizontalShow(activity,"","正在验证账户,请稍候...",true);
	            		mLoginBtn.setEnabled(false);
	            	}
                }
				@Override
			    public void onFailure(int statusCode, Header[] headers,
			                String responseString, java.lang.Throwable throwable) {
					if(null!=progressDialog) progressDialog.dismiss();
					// Any network failure ends automatic mode, so the user sees the form and gets
					// prompted from then on.
					mIfBackgroundLogin = false;
					changeUI();
					requestFailTips(null,"登录失败!");
					mLoginBtn.setEnabled(true);
			    }

				@Override
				public void onSuccess(int statusCode, Header[] headers,String response) {
	                try 
	                {
	                	// getResult parses the response body into the inherited resInfo; a success
	                	// value of 0 means the login was accepted.
	                	resInfo = getResult(response); //获取返回参数
						if (resInfo != null && resInfo.getSuccess()==0) { //登录成功
							// Only form logins (type "") are written to the saved-account table;
							// the password is stored only when remember is checked, and the flags
							// are "1" or "0" with the current time.
							if (finalType.equals("")) {
								//用户名、密码、保存密码的状态、登录时间
								mLoginDBHelper.insertOrUpdate(mAccount, (mRememberPwdCB.isChecked() ? mPassword : ""),
										(mRememberPwdCB.isChecked() ? "1" : "0"),
										(mAutoLoginCB.isChecked() ? "1" : "0"),
										new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
							}
							// Must run before the lines below, which read Cache.SID and
							// Cache.SESSION_ID; it throws on any parse error, and the catch below
							// then treats the login as failed.
							cacheInitParams(); //缓存初始化参数
							fileBasePath = FileHelper.HEADER_PATH;
							fileName = Cache.SID+".png";
							String filePath = fileBasePath + fileName;
							File file = new File(filePath);
							// Deletes the header image cached under "<SID>.png" so it is fetched
							// again for this session.
							if(file.exists())file.delete();
							Map<String, Object> globalSettings = SharedPreferenceHelper
									.getParams(activity, "NMA_SETTING");
							globalSettings.put("sid", Cache.SID);
							globalSettings.put("sessionId", Cache.SESSION_ID);
							globalSettings.put("login_name", ThreeDES.encryptThreeDESECB(Cache.USER_ACCOUNT,"PLACEHOLDER_3DES_KEY_24B",false));
							globalSettings.put("ORG_ID",Cache.ORG_ID);
							globalSettings.put(Constants.ORG_LOGO_URL, Cache.ORG_LOGO_URL);
							globalSettings.put(Constants.ORG_BG_URL, Cache.ORG_BG_URL);
							// cacheInitParams has already saved login_pwd whatever the checkbox
							// says, so without remember it is removed both from this map and from
							// the stored preferences, and the later save does not write it back.
							if (mRememberPwdCB.isChecked()) {
								globalSettings.put("login_pwd", ThreeDES.encryptThreeDESECB(Cache.USER_PWD,"PLACEHOLDER_3DES_KEY_24B",false));
							} else {
								globalSettings.remove("login_pwd");
								SharedPreferenceHelper.removeParams(activity,"NMA_SETTING", "login_pwd");
							}
							if (mAutoLoginCB.isChecked()) {
								globalSettings.put("login_auto", "1");
							} else
								SharedPreferenceHelper.removeParams(activity,"NMA_SETTING", "login_auto");
							SharedPreferenceHelper.saveParams(activity,"NMA_SETTING", globalSettings);

							initCustomConfig(); //加载单位自定义图片
							// isUpdate compares the server's NEW_VERSION with the installed one;
							// the result comes back in onActivityResult.
							if (isUpdate(mUpdVer)) { //如果需要更新版本
								intent = new Intent(LoginActivity.this,AppUpdateActivity.class);
								intent.putExtra("updVer",mUpdVer);
								intent.putExtra("updMsg",mUpdMsg);
								// The version with its dots removed is added as a query string, so
								// "2.3.1" gives "?231".
								intent.putExtra("updUrl",mUpdUrl+"?"+mUpdVer.replaceAll("\\.","")); //更新地址
								intent.putExtra("updSize", mUpdSize);
								intent.putExtra("updForce", mIsForceUpd); //是否强制更新
								startActivityForResult(intent, 1); 
							} else toMain();//跳转到主界面
						} else {
							mIfBackgroundLogin = false;
							changeUI();
							// Uses the server's message when it has one; otherwise the inherited
							// msg field keeps its earlier text and is set to the generic text only
							// when blank.
							if (resInfo != null&& StringHelper.isNotBlank(resInfo.getMsg()))
								msg = resInfo.getMsg();
							else if(StringHelper.isBlank(msg))msg = "登录失败!";
							showToast(activity, msg,Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						}
					}catch (Exception e) { //异常处理，登录失败
						e.printStackTrace();
						mIfBackgroundLogin = false;
						changeUI();
						requestFailTips(null,"登录失败!");
					}finally {
						// Runs on success and failure alike, so the dialog always closes and the
						// button works again.
						if(null!=progressDialog) progressDialog.dismiss();
						mLoginBtn.setEnabled(true);
                    }
	                
				}
	        },true);
		} catch (Exception e) {
			// Reached when building the request itself throws; handled the same way as a failed
			// response.
			e.printStackTrace();
			mIfBackgroundLogin = false;
			changeUI();
			requestFailTips(null,"登录失败!");
			mLoginBtn.setEnabled(true);
		}
	}
    
    /**
     * 主界面
     */
    private void toMain() {
    	// The login screen finishes after starting MainActivity, so Back from the main screen does
    	// not return here.
    	intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 缓存登录用到的初始化参数信息
	 * @throws Exception 异常处理
	 */
	private void cacheInitParams() throws Exception{
		// Copies the login response into the static Cache fields and the NMA_SETTING preferences;
		// any exception is rethrown with one fixed message that userAuth treats as a login
		// failure.
		try
		{
			mUpdVer    = resInfo.getString("NEW_VERSION");
			mUpdMsg    = resInfo.getString("UPDATE_MSG");
			mUpdUrl    = resInfo.getString("DOWNLOAD_ADDRESS");
			mUpdSize = resInfo.getString("CLIENT_SIZE");
			// IS_ENFORCE of 0 marks the update as forced; any other byte value makes it optional.
			mIsForceUpd= resInfo.getByte("IS_ENFORCE")==0?true:false;
			try{
				// "mus" is a size in megabytes turned into bytes: "5" gives 5*1048576 = 5242880; a
				// missing or non-numeric value gives the 2 MB default of 2097152.
				String muS = resInfo.getString("mus");
				Cache.UPLOAD_FILE_LIMIT_SIZE = String.valueOf(Integer.parseInt(muS)*1048576);
			}
			catch (Exception e){
				e.printStackTrace();
				Cache.UPLOAD_FILE_LIMIT_SIZE = String.valueOf(2*1024*1024);
			}

			// Copied from the form fields whatever the login type, so for a single-sign-on login
			// they hold whatever the form held then.
			Cache.USER_ACCOUNT = mAccount;
			Cache.USER_PWD  = mPassword;
			Cache.SID     = resInfo.getString("SID"); 
			Cache.SESSION_ID     = resInfo.getString("SESSION_ID"); 
			Cache.USER_NAME     = resInfo.getString("user_name"); 
			Cache.USER_PHONE     = resInfo.getString("USER_PHONE"); 
			Cache.ECP_USER_PHONE     = resInfo.getString("ECP_USER_PHONE"); 
			Cache.ECP_ORG_PHONE    = resInfo.getString("ORG_PHONE");
			Cache.ECP_ORG_OR_USER  = resInfo.getString("ORG_OR_USER");//0内储，1外储
			// A blank TOKEN is stored as "" so later readers get a string rather than null.
			Cache.ECP_TOKEN    = StringHelper.isBlank(resInfo.getString("TOKEN"))?"":resInfo.getString("TOKEN");
            Cache.OA_URL    = resInfo.getString("OA_URL");
            Cache.UNREAD_URL    = resInfo.getString("UNREAD_ADRESS");
            Cache.ATTACHMENT_DOWNLOAD_ADDRESS = resInfo.getString("ada");
            Cache.ATTACHMENT_UPLOAD_ADDRESS = resInfo.getString("aua");
            Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS = resInfo.getString("daua");
            Cache.ATTACHMENT_DELETE_ADDRESS = resInfo.getString("att_da");
            Cache.DOCUMENT_DOWNLOAD_ADDRESS = resInfo.getString("dda");
            Cache.DOCUMENT_UPLOAD_ADDRESS = resInfo.getString("dua");
            Cache.PHOTO_DOWNLOAD_ADDRESS = resInfo.getString("pda");
            Cache.PHOTO_UPLOAD_ADDRESS = resInfo.getString("pua");
            Cache.DOC_CONTENT_DOWNLOAD_ADDRESS = resInfo.getString("dcda");

            Cache.ORG_ID  = resInfo.getString("ORG_ID");
            Cache.FULL_ORG_NAME  = resInfo.getString("FULL_ORG_NAME");
            Cache.ORG_DISPLAY_NAME = resInfo.getString("ORG_FULL_NAME");
            Cache.ORG_DEFAULT_LOGO = resInfo.getString("DEFAULT_ORG_LOGO");
            Cache.ORG_LOGO_URL = resInfo.getString("ORG_LOGO_DOWNLAD");
            Cache.ORG_BG_URL = resInfo.getString("ORG_CUSTOM_IMAGE");
			Cache.IS_HAVE_SMS_RIGHT = resInfo.getString("SMS_RIGHT");
			Cache.EXPERINCE_STATE = resInfo.getString("EXPERINCE_STATE");
			Cache.IS_HAVE_RELATIVEORG = resInfo.getString("IS_HAVE_RELATIVEORG");
			Cache.ADDRESS_PC_URL=resInfo.getString("ADDRESS_PC_NEW_URL");
			Cache.CUST_SERVICE_ONLINE=resInfo.getString("CUSTOMER_SERVICE_URL");
			Cache.IS_HAVE_MEETING_APPLY=resInfo.getString("MEET_RIGHT");
			Cache.SIGNATURE=resInfo.getString("SIGNATURE");
			Cache.OFFICE_PHONE=resInfo.getString("OFFICE_PHONE");
			Cache.DEPTS=resInfo.getString("DEPTS");
			Cache.MENUS_RIGHT=resInfo.getList("MENUS_RIGHT");
			Cache.RIGHTS=resInfo.getString("RIGHTS");
            Cache.HELP_URL = resInfo.getString("HELP_URL");

            Cache.APP_KEY = resInfo.getString("COMMON_TOKEN");
			LogUtils.e("Cache.SID: " + Cache.SID);
			Cache.IS_ORG_ADMIN = resInfo.getString("IS_ORG_ADMIN");

			//我的页面动画平台
			Cache.MINE_ACTIVITY_STATE = false;
			// A missing activity field becomes "" so the window check below can test it with
			// isNotBlank.
			Cache.MINE_ACTIVITY_URL = resInfo.getString("ACT_URL") != null ? resInfo.getString("ACT_URL") : "";
			Cache.MINE_ACTIVITY_START_TIME = resInfo.getString("ACT_STARTTIME") != null ? resInfo.getString("ACT_STARTTIME") : "";
			Cache.MINE_ACTIVITY_END_TIME = resInfo.getString("ACT_ENDTIME") != null ? resInfo.getString("ACT_ENDTIME") : "";

			List<Map<String, String>> tempMenuList = new ArrayList<Map<String, String>>();
			tempMenuList = resInfo.getList("MENU_LIST");

			List<Map<String, String>> tempMenuList2 = new ArrayList<Map<String, String>>();
			// On the JWY platform, menu entries of type "ecp" or "189mail" are dropped before the
			// menu cache is built.
			for (Map<String, String> item : tempMenuList) {
				if(ConfigurationHelper.getPropertyByStr("platform.code").equals("JWY")){
					if((item.get("type").equals("ecp") || item.get("type").equals("189mail"))){
						continue;
					}
				}
				tempMenuList2.add(item);
			}
			tempMenuList = tempMenuList2;
			//初始化缓存Cache
			Cache.MENU_LIST.clear();
			// Each menu entry becomes a map of unit, type and name; on ZST, the listed type codes
			// get fixed names and others keep the server name.
			for(int i=0; i<tempMenuList.size(); i++){
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("unit", tempMenuList.get(i).get("unit"));
				temp.put("type", tempMenuList.get(i).get("type"));
				if(ConfigurationHelper.getPropertyByStr("platform.code").equals("ZST")){
					if(tempMenuList.get(i).get("type").equals("1000")){
						temp.put("name", "税企互动");
					}else if(tempMenuList.get(i).get("type").equals("1100")){
						temp.put("name", "国税动态");
					}else if(tempMenuList.get(i).get("type").equals("1300")){
						temp.put("name", "会议通知");
					}else if(tempMenuList.get(i).get("type").equals("1600")){
						temp.put("name", "涉税事项");
					}else if(tempMenuList.get(i).get("type").equals("1200")){
						temp.put("name", "办税指南");
					}else if(tempMenuList.get(i).get("type").equals("2000")){
						temp.put("name", "服务提醒");
					}else if(tempMenuList.get(i).get("type").equals("2700")){
						temp.put("name", "日程管理");
					}else if(tempMenuList.get(i).get("type").equals("2300")){
						temp.put("name", "在线投票");
					}else if(tempMenuList.get(i).get("type").equals("2400")){
						temp.put("name", "问卷调查");
					} else {
						temp.put("name", tempMenuList.get(i).get("name"));
					}
				}else{
					temp.put("name", tempMenuList.get(i).get("name"));
				}

				// Map equality compares entries, so an entry whose unit, type and name all match
				// one already added is skipped.
				if(!Cache.MENU_LIST.contains(temp)){
					Cache.MENU_LIST.add(temp);
				}
			}

			Map<String, Object> globalSettings = SharedPreferenceHelper
					.getParams(activity, "NMA_SETTING");

			// Only the "_GD" and "_JT" version codes check the activity window; elsewhere
			// MINE_ACTIVITY_STATE keeps the false set above.
			if(getVerCode().equals("_GD") || getVerCode().equals("_JT")){
				String doIngStateValue = (String) globalSettings.get(Constants.MINE_DOING_STATE_VALUE);
				if(StringHelper.isNotBlank(Cache.MINE_ACTIVITY_URL)){
					String currentTime = TimeHelper.getCurrentTime();
					if(StringHelper.isNotBlank(Cache.MINE_ACTIVITY_START_TIME) && StringHelper.isNotBlank(Cache.MINE_ACTIVITY_END_TIME)){
						// Times are compared as strings, so they must share
						// TimeHelper.getCurrentTime's format with fields from largest to smallest;
						// both ends are exclusive, so a time equal to the start does not count.
						if(currentTime.compareTo(Cache.MINE_ACTIVITY_START_TIME) > 0 && currentTime.compareTo(Cache.MINE_ACTIVITY_END_TIME) < 0){
							//如果不为空，且url一样，不再显示
							if (!StringHelper.isBlank(doIngStateValue) && (!StringHelper.isNotBlank(doIngStateValue) || doIngStateValue.equals(Cache.MINE_ACTIVITY_URL + "&" + Cache.MINE_ACTIVITY_START_TIME))) {
								Cache.MINE_ACTIVITY_STATE = false;
							}else {
								Cache.MINE_ACTIVITY_STATE = true;
							}
							globalSettings.put(Constants.MINE_ACTIVITY_URL, Cache.MINE_ACTIVITY_URL);
							globalSettings.put(Constants.MINE_ACTIVITY_START_TIME, Cache.MINE_ACTIVITY_START_TIME);
							globalSettings.put(Constants.MINE_ACTIVITY_END_TIME, Cache.MINE_ACTIVITY_END_TIME);
						}else {
							// Outside the window the activity is cleared in the cache and in the
							// stored settings, including the recorded state value.
							Cache.MINE_ACTIVITY_URL = "";
							globalSettings.put(Constants.MINE_ACTIVITY_URL, Cache.MINE_ACTIVITY_URL);
							globalSettings.put(Constants.MINE_ACTIVITY_START_TIME, "");
							globalSettings.put(Constants.MINE_ACTIVITY_END_TIME, "");
							globalSettings.put(Constants.MINE_DOING_STATE_VALUE, "");
						}
					}
				}
			}

			//为了提示新功能
			Cache.MINE_SHARE_CLIENT_URL_TIPS = (String)globalSettings.get(Constants.MINE_SHARE_CLIENT_URL_TIPS);
			Cache.MINE_UNIT_WEBSITE_TIPS = (String)globalSettings.get(Constants.MINE_UNIT_WEBSITE_TIPS);

			Cache.NEWS_LAST_REFRESH_TIME = globalSettings.get(Constants.NEWS_LAST_REFRESH_TIME) != null ? 
					(String)globalSettings.get(Constants.NEWS_LAST_REFRESH_TIME) : "";

			List<Map<String, String>> listPicture = new ArrayList<Map<String, String>>();
			listPicture = resInfo.getList("PICTURE_SET");
			//带有图片的启动页
			if(listPicture != null && listPicture.size() > 0){
				// Each picture entry overwrites the cached page id and URL, so the last non-empty
				// entry decides which start page is current.
				for(int i = 0; i < listPicture.size(); i++){
					Map<String, String> temp = new HashMap<String, String>();
					temp = listPicture.get(i);
					String savedPageId = (String) globalSettings.get("LOGIN_START_PAGE_ID");
					String savedPageUrl = (String) globalSettings.get("LOGIN_START_PAGE_URL");
					if(temp != null && temp.size() > 0){
						Cache.LOGIN_START_PAGE_ID = temp.get("PICTURE_ID");
						Cache.LOGIN_START_PAGE_URL = temp.get("PIC_URL");

						//如果本地缓存的url不同，重新下载
						if(StringHelper.isBlank(savedPageUrl) || !savedPageUrl.equals(Cache.LOGIN_START_PAGE_URL)){
							String startTime = temp.get("START_TIME");
							String endTime = temp.get("END_TIME");
							String times = temp.get("TIMES");
							globalSettings.put("LOGIN_START_PAGE_ID", Cache.LOGIN_START_PAGE_ID);
							globalSettings.put("LOGIN_START_PAGE_URL", Cache.LOGIN_START_PAGE_URL);
							globalSettings.put("LOGIN_START_PAGE_START_TIME", startTime);
							globalSettings.put("LOGIN_START_PAGE_END_TIME", endTime);
							globalSettings.put("LOGIN_START_PAGE_USEFUL_COUNT", times);
							globalSettings.put(Constants.MINE_ACTIVITY_STATE, "true");

							//有了启动页URL，启动服务缓存启动页
							if(StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_URL)){
								Intent intent = new Intent(activity, NmaService.class);
								intent.putExtra("code", -10);
								startService(intent);
							}
						}


					}
				}

				//没有启动页
			} else if(StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_ID)){
				globalSettings.put("LOGIN_START_PAGE_ID", "");
				globalSettings.put("LOGIN_START_PAGE_URL", "");
				globalSettings.put("LOGIN_START_PAGE_START_TIME", "");
				globalSettings.put("LOGIN_START_PAGE_END_TIME", "");
				globalSettings.put("LOGIN_START_PAGE_USEFUL_COUNT", "");
				globalSettings.put("LOGIN_START_PAGE_CLICK_URL", "");
				globalSettings.put("LOGIN_START_PAGE_DURATION", "");
				globalSettings.put(Constants.MINE_ACTIVITY_STATE, "false");
				FileHelper.deleteDir(new File(FileHelper.LOGIN_START_PAGE));
			}

			// Names and phone numbers are stored 3DES-encrypted while addresses and flags are
			// stored as plain text; login_pwd written here is removed again later in userAuth when
			// remember is unchecked.
			globalSettings.put("login_name", ThreeDES.encryptThreeDESECB(Cache.USER_ACCOUNT,"PLACEHOLDER_3DES_KEY_24B",false));
			globalSettings.put("login_pwd", ThreeDES.encryptThreeDESECB(Cache.USER_PWD,"PLACEHOLDER_3DES_KEY_24B",false));
			globalSettings.put("sid", Cache.SID);
			globalSettings.put(Constants.USER_NAME, ThreeDES.encryptThreeDESECB(Cache.USER_NAME,"PLACEHOLDER_3DES_KEY_24B",false)); //登录名称
			globalSettings.put(Constants.USER_PHONE, ThreeDES.encryptThreeDESECB(Cache.USER_PHONE,"PLACEHOLDER_3DES_KEY_24B",false));
			globalSettings.put(Constants.ECP_USER_PHONE, ThreeDES.encryptThreeDESECB(Cache.ECP_USER_PHONE,"PLACEHOLDER_3DES_KEY_24B",false));
			globalSettings.put(Constants.ECP_ORG_PHONE, ThreeDES.encryptThreeDESECB(Cache.ECP_ORG_PHONE,"PLACEHOLDER_3DES_KEY_24B",false));
			globalSettings.put(Constants.ECP_ORG_OR_USER, Cache.ECP_ORG_OR_USER);
			globalSettings.put(Constants.FULL_ORG_NAME, Cache.FULL_ORG_NAME);
			globalSettings.put(Constants.ECP_TOKEN, Cache.ECP_TOKEN);
			globalSettings.put(Constants.OA_URL, Cache.OA_URL);
			globalSettings.put(Constants.UNREAD_URL, Cache.UNREAD_URL);
			globalSettings.put(Constants.ATTACHMENT_DOWNLOAD_ADDRESS, Cache.ATTACHMENT_DOWNLOAD_ADDRESS);
			globalSettings.put(Constants.ATTACHMENT_UPLOAD_ADDRESS, Cache.ATTACHMENT_UPLOAD_ADDRESS);
			globalSettings.put(Constants.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS, Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS);
			globalSettings.put(Constants.ATTACHMENT_DELETE_ADDRESS, Cache.ATTACHMENT_DELETE_ADDRESS);
			globalSettings.put(Constants.DOCUMENT_DOWNLOAD_ADDRESS, Cache.DOCUMENT_DOWNLOAD_ADDRESS);
			globalSettings.put(Constants.DOCUMENT_UPLOAD_ADDRESS, Cache.DOCUMENT_UPLOAD_ADDRESS);
			globalSettings.put(Constants.PHOTO_DOWNLOAD_ADDRESS, Cache.PHOTO_DOWNLOAD_ADDRESS);
			globalSettings.put(Constants.PHOTO_UPLOAD_ADDRESS, Cache.PHOTO_UPLOAD_ADDRESS);
			globalSettings.put(Constants.DOC_CONTENT_DOWNLOAD_ADDRESS, Cache.DOC_CONTENT_DOWNLOAD_ADDRESS);
			globalSettings.put(Constants.ORG_ID, Cache.ORG_ID);
			globalSettings.put(Constants.ORG_DISPLAY_NAME, Cache.ORG_DISPLAY_NAME);
			globalSettings.put(Constants.ORG_DEFAULT_LOGO, Cache.ORG_DEFAULT_LOGO);
			globalSettings.put(Constants.ORG_LOGO_URL, Cache.ORG_LOGO_URL);
			globalSettings.put(Constants.ORG_BG_URL, Cache.ORG_BG_URL);
			globalSettings.put("sessionId", Cache.SESSION_ID);
			globalSettings.put(Constants.SMS_RIGHT, Cache.IS_HAVE_SMS_RIGHT);
			globalSettings.put(Constants.IS_HAVE_RELATIVEORG, Cache.IS_HAVE_RELATIVEORG);
			globalSettings.put(Constants.ADDRESS_PC_URL, Cache.ADDRESS_PC_URL);

			globalSettings.put("cust_service_online", Cache.CUST_SERVICE_ONLINE);
            globalSettings.put(Constants.HELP_URL, Cache.HELP_URL);
			globalSettings.put(Constants.CALENDAR_LIST, JsonHelper.listToJsonMap(Cache.calendarList));
			globalSettings.put(Constants.MENUS_RIGHT, JsonHelper.listToJson(Cache.MENUS_RIGHT));
            globalSettings.put(Constants.APP_KEY, Cache.APP_KEY);

            //活动图片弹出判断是否显示
            Cache.isShowActivity = "false";
            globalSettings.put(Constants.ISSHOWACTIVITY,Cache.isShowActivity); //是否弹出
            globalSettings.put(Constants.ISSHOWSURVERY,Cache.isShowSurvery); //是否弹出

            globalSettings.put(Constants.MENU_LIST, JsonHelper.listToJson(Cache.MENU_LIST));

			//单点登录用户ID（外网微拍）
			globalSettings.put("LOGIN_USER_ID_WEI_PAI", Cache.LOGIN_USER_ID_WEI_PAI);

			// One save writes the whole map built above back to NMA_SETTING.
			SharedPreferenceHelper.saveParams(activity, "NMA_SETTING", globalSettings);

		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new Exception("缓存初始化参数出错!"); 
		}
	}
	
	/**
	 * 判断活动Map中内容是否相同
	 * @param listActivity 活动列表
	 * @param temp 单个活动
	 * @return 是否相同
	 */
	private boolean mapSame(List<Map<String, String>> listActivity, Map<String, String> temp){
		String activityImageUrl = temp.get("ACTIVITY_IMG_URL");
		String activityUrl = temp.get("ACTIVITY_URL");
		String startTime = temp.get("START_TIME");
		String endTime = temp.get("END_TIME");
		String activityId = temp.get("ACTIVITY_ID");
		boolean isSame = false;
		for(int i = 0; i < listActivity.size(); i++){
		    Map<String, String> tempTwo = listActivity.get(i);
            String activityImageUrlTwo = tempTwo.get("ACTIVITY_IMG_URL");
            String activityUrlTwo = tempTwo.get("ACTIVITY_URL");
            String startTimeTwo = tempTwo.get("START_TIME");
            String endTimeTwo = tempTwo.get("END_TIME");
            String activityIdTwo = tempTwo.get("ACTIVITY_ID");

            if(activityUrl.equals(activityUrlTwo) && activityImageUrl.equals(activityImageUrlTwo)
            		&& activityId.equals(activityIdTwo)
            		&& startTime.equals(startTimeTwo)
            		&& endTime.equals(endTimeTwo)){
            	isSame = true;
            }
        }
		return isSame;
	}

    /**
     * 启动页
     */
    private Drawable readStartPage(String url){
    	// Returns a drawable only when every check passes; each other case ends with null and the
    	// caller moves on to login or the form.
    	Bitmap bitmap = null;
        if(StringHelper.isNotBlank(url)){
            //次数有限制的，如果次数为0，默认不显示
            if(Cache.LOGIN_START_PAGE_USEFUL_COUNT > 0 || Cache.LOGIN_START_PAGE_USEFUL_COUNT == -1){
                MD5Utils md5 = new MD5Utils();
                String ext = ".jpg";
                // Cached file name is the MD5 of the URL plus ".jpg", matching whatever stored the
                // page in FileHelper.LOGIN_START_PAGE.
                String fileName = md5.getMD5ofStr(url) + ext;
                File cacheDir = new File(FileHelper.LOGIN_START_PAGE);
                // A missing folder is created and null returned, since nothing can be cached in it
                // yet.
                if(!cacheDir.exists()){
                    cacheDir.mkdirs();
                    return null;
                }

                File cacheFile = new File(FileHelper.LOGIN_START_PAGE + fileName);
                if (cacheFile.exists()) {
                    String current = TimeHelper.getCurrentTime();
                    // Both times are needed and compared as strings; the image is decoded only
                    // when now lies strictly between them.
                    if(StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_START_TIME) && StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_END_TIME)){
                        //当前时间在显示的开始和结束时间之间
                        if(current.compareTo(Cache.LOGIN_START_PAGE_START_TIME) > 0 && current.compareTo(Cache.LOGIN_START_PAGE_END_TIME) < 0){
                            InputStream inputStream = null;
                            try {
                            	inputStream = FileHelper.loadFileNew(FileHelper.LOGIN_START_PAGE + fileName);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                //计算缩放比
                                options.inSampleSize = AsyncImageLoader.computeSampleSize(
                                        options, -1, 128 * 128);
                                options.inJustDecodeBounds = false;
                                // Decoded with the sample size from
                                // AsyncImageLoader.computeSampleSize for about 128*128 pixels,
                                // then stretched to the full screen size below.
                                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if(inputStream != null){
                                    try {
                                        inputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if(bitmap != null){
                                //按屏幕尺寸缩放
                                bitmap = Bitmap.createScaledBitmap(bitmap, AndroidHelper.getEqumentWidth(activity),
                                        AndroidHelper.getEqumentHeight(activity), false);

                                //有限制的才减
                                if(Cache.LOGIN_START_PAGE_USEFUL_COUNT > 0){
                                    Cache.LOGIN_START_PAGE_USEFUL_COUNT --;
                                    Map<String, Object> settings = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
                                    settings.put("LOGIN_START_PAGE_USEFUL_COUNT", Cache.LOGIN_START_PAGE_USEFUL_COUNT);
                                    SharedPreferenceHelper.saveParams(activity, "NMA_SETTING", settings);
                                }
                            }
                        }else{
                            //超过显示结束时间,删除文件
                            if(current.compareTo(Cache.LOGIN_START_PAGE_END_TIME) > 0){
                                cacheFile.delete();
                            }
                        }
                    }
                }
            }
        }

        if(bitmap != null){
            return new BitmapDrawable(bitmap);
        }else{
            return null;
        }
    }

    /**
     * 缓存登录页面图片信息
     */
	private void initCustomConfig(){
        // Asks AsyncImageLoader to load each non-blank URL against mLoginBtn with no callback; the
        // returned drawable is not used here.
        if (StringHelper.isNotBlank(Cache.ORG_BG_URL)) {
            mOrgBgUrl = Cache.ORG_BG_URL;
            AsyncImageLoader.getInstance().loadLocalDrawable(mOrgBgUrl, mLoginBtn, null, true);
        }

        //设置logo
        if (StringHelper.isNotBlank(Cache.ORG_LOGO_URL)) {
            mOrgLogoUrl = Cache.ORG_LOGO_URL;
            AsyncImageLoader.getInstance().loadLocalDrawable(mOrgLogoUrl, mLoginBtn, null, true);
        }
	}
	
	private void startGuide() {
		// A non-null detector turns on swipe handling in onFling and onTouchEvent for as long as
		// the guide shows.
		mGestureDetector = new GestureDetector(this);
		final FrameLayout sysGuideLL = (FrameLayout)findViewById(R.id.sys_guide);
		showOrHideStartLayout(false);
		sysGuideLL.setVisibility(View.VISIBLE);
		mGuideIV = (ImageView)findViewById(R.id.guide);
		skipImageButton = (ImageButton)findViewById(R.id.guide_slip);
		skipImageButton.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Skipping hides the guide, stores the current version as seen, ends swipe
    			// handling and shows the form; a login deferred by initAccount then runs in manual
    			// mode.
    			sysGuideLL.setVisibility(View.GONE);
    			Map<String, Object> globalSettings = new HashMap<String, Object>();
    			globalSettings.put(Constants.APP_VERSION_CODE, getVersion());
    			SharedPreferenceHelper.saveParams(activity, "NMA_SETTING",
    					globalSettings);
				mGestureDetector = null;
				mFormLL.setVisibility(View.VISIBLE);
				if(mIsLogin){
					mIfBackgroundLogin = false;
                	doUserAuth();
                	mIsLogin = false;
				}
            }
    	});
		// Shows the page at mGuidePicCurrent; the skip button appears only on the last page,
		// through onFling.
		setGuide();
		initGuide(R.mipmap.add_guide);
	}
	private void initGuide(int img){
		windowManager = getWindowManager();
		imgView = new ImageView(this);
		imgView.setLayoutParams(new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		imgView.setImageResource(img);
		guideHandler.sendEmptyMessage(1);
		imgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowManager.removeView(imgView);
			}
		});
	}
	
	private ImageView imgView;
	private WindowManager windowManager;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal travel above 60 px counts as a swipe; right to left moves forward, left to
		// right moves back.
		if(mGestureDetector != null){
			float sensitvity = 60;
			if ((e1.getX() - e2.getX()) > sensitvity) { 
				// Stops at the last page; reaching index length-1 (2 of 0 to 2) also reveals the
				// skip button.
				if(!(mGuidePicCurrent == mGuideRes.length-1)){
					mGuidePicCurrent++;
					if(mGuidePicCurrent < mGuideRes.length-1){
						setGuide();
					}else{
						setGuide();
						skipImageButton.setVisibility(View.VISIBLE);
					}
				}
			} else if ((e2.getX() - e1.getX()) > sensitvity) {
				// Stops at the first page; moving back from any page hides the skip button again,
				// since it only shows on the last page.
				if(!(mGuidePicCurrent == 0)){
					mGuidePicCurrent--;
					skipImageButton.setVisibility(View.GONE);
					setGuide();
				}
			}
		} 
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override  
	public boolean onTouchEvent(MotionEvent event) { 
		try {
			// Touches reach the gesture detector only while the guide pager is active.
			if(mGestureDetector != null)
		      return mGestureDetector.onTouchEvent(event);
		} catch (Exception e) {
		  e.printStackTrace();
		  return false;
		}
		return false;
	} 
	
	private void setGuide(){
		// Decodes the current guide page with readBitMap and replaces the image shown.
		mGuideBitmap = readBitMap(mGuideRes[mGuidePicCurrent]);
		mGuideIV.setImageBitmap(mGuideBitmap);
	}


	//单点登录
    
    private void doUserAuthSinglePoint() {
    	// Offline handling like doUserAuth without changeUI; online it sends the decoded token as
    	// a type "4" login.
    	if(! NetworkHelper.isConnected(this)){ //判断网络是否可用
			if(!mIfBackgroundLogin) setNetConnection(); //设置网络
            else  {mIfBackgroundLogin = false;}
		}else {
			userAuth("4");
		;}
		
	}
    

    private void doUserAuthWeiPai() {
    	// Offline handling like doUserAuthSinglePoint; online it sends the "sid" value as a type
    	// "3" login.
    	if(! NetworkHelper.isConnected(this)){ //判断网络是否可用
			if(!mIfBackgroundLogin) setNetConnection(); //设置网络
            else  {mIfBackgroundLogin = false;}
		}else {
			userAuth("3");
		;}
		
	}
    
	/**拨打客服电话*/
	private void callService() {
		final AlertDialog dialog = new AlertDialog(this);
		dialog.setTitle("提示").setIcon(R.drawable.common_tips).setMsg("您确定要拨打客服电话?").setLeftBtnText("确认")
				.setRightBtnText("取消").isCancelable(true).isCancelableOnTouchOutside(true).setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials the number from a string resource with dashes removed, through
				// ACTION_CALL, and only after the user confirms.
				Uri uri = Uri.parse("tel:" + getResources().getString(R.string.common_tell_service_phone)
						.replace("-", ""));
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
				dialog.dismiss();
			}
		}).setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    }
    
	/**
	 * 读取ID图片
	 * @param resId 图片ID
	 * @return 返回bitmap
	 */
	public Bitmap readBitMap(int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options(); 
		// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving the memory of each guide
		// image.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = getResources().openRawResource(resId);
		// The stream is closed in finally whether decoding succeeds or throws; a close error is
		// only logged.
		try {
			return BitmapFactory.decodeStream(is,null,opt);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initLgic(){
		// Runs only when initAccount left the screen in manual mode; during a silent login the UI
		// set up by the login path stays as it is.
		if(!mIfBackgroundLogin) {
			initCustomUI();
			if (!Cache.COMMON_PROVINCE_CODE.equals("WYFWXT")) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> settings = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
						// A stored version that is null or different from getVersion() means first
						// launch of this version: the new version is saved and the guide shown;
						// unlike initAccount, an empty stored value does not count here.
						if (null != settings && (null == settings.get(Constants.APP_VERSION_CODE) ||
								(null != settings.get(Constants.APP_VERSION_CODE) && !settings.get(Constants.APP_VERSION_CODE).equals(getVersion())))) {
							Map<String, Object> globalSettings = new HashMap<String, Object>();
							globalSettings.put(Constants.APP_VERSION_CODE, getVersion());
							SharedPreferenceHelper.saveParams(activity, "NMA_SETTING", globalSettings);
							startGuide();
						} else {
							if (null != settings) {
								//启动页，获取启动页图片地址
								if(!mIfSwitch) {
									Cache.LOGIN_START_PAGE_ID = (String) settings.get("LOGIN_START_PAGE_ID");
									if (StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_ID)) {
										Cache.LOGIN_START_PAGE_URL = (String) settings.get("LOGIN_START_PAGE_URL");
										Cache.LOGIN_START_PAGE_START_TIME = (String) settings.get("LOGIN_START_PAGE_START_TIME");
										Cache.LOGIN_START_PAGE_END_TIME = (String) settings.get("LOGIN_START_PAGE_END_TIME");
										Cache.LOGIN_START_PAGE_SCOPE_TYPE = (String) settings.get("LOGIN_START_PAGE_SCOPE_TYPE");
										//启动页点击URL
										Cache.LOGIN_START_PAGE_CLICK_URL = (String) settings.get("LOGIN_START_PAGE_CLICK_URL");
										// With no stored count the default "0" makes readStartPage
										// return null, so the form appears at once.
										String usefullCount = "0";
										if(StringHelper.isNotBlank((String) settings.get("LOGIN_START_PAGE_USEFUL_COUNT")))
											usefullCount = (String) settings.get("LOGIN_START_PAGE_USEFUL_COUNT");
										String duration = "1";
										if(!TextUtils.isEmpty((String) settings.get("LOGIN_START_PAGE_DURATION")))
											duration = (String) settings.get("LOGIN_START_PAGE_DURATION");
										try{
											Cache.LOGIN_START_PAGE_USEFUL_COUNT = Integer.parseInt(usefullCount.trim());
											Cache.LOGIN_START_PAGE_DURATION = Integer.parseInt(duration.trim());
										}catch (NumberFormatException e){
											e.printStackTrace();
										}


										//本地有缓存则显示启动页，然后显示登录表单
										Drawable drawable = readStartPage(Cache.LOGIN_START_PAGE_URL);
										// The cached image shows for LOGIN_START_PAGE_DURATION
										// seconds, then the form appears; a duration of "3" gives
										// 3000 ms.
										if (drawable != null) {
											showOrHideStartLayout(false);
											mFestivalIV.setVisibility(View.VISIBLE);
											mFestivalIV.setBackgroundDrawable(drawable);
											new Handler().postDelayed(new Runnable() {
												public void run() {
													mFestivalIV.setVisibility(View.GONE);
													mFormLL.setVisibility(View.VISIBLE);
												}
											}, Cache.LOGIN_START_PAGE_DURATION * 1000);

											//启动页：点击事件
											if(!TextUtils.isEmpty(Cache.LOGIN_START_PAGE_CLICK_URL)){
												mFestivalIV.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v)
													{
														Intent intent = new Intent();
														intent.setAction("android.intent.action.VIEW");
														Uri uri = Uri.parse(Cache.LOGIN_START_PAGE_CLICK_URL);
														intent.setData(uri);
														startActivity(intent);
													}
												});
											}
										} else {
											changeUI();
										}
									} else {
										changeUI();
									}
								}else {
									changeUI();
								}
							} else {
								changeUI();
							}
						}
					}
				}, SPLASH_DELAY_MILLIS);
			}
		}
	}

	/**
	 * 初始化单位换肤初始数据
	 */
	private void initCustomUI() {
		//单位换肤：设置图标logo和背景图片
		Map<String, Object> settings = SharedPreferenceHelper.getParams(this, "NMA_SETTING");
		// Org skinning applies only when ORG_ID is stored along with at least one non-empty logo
		// or background URL saved by an earlier login.
		if(((settings.get(Constants.ORG_BG_URL) != null && !settings.get(Constants.ORG_BG_URL).equals("")) || (settings.get(Constants.ORG_LOGO_URL) != null && !settings.get(Constants.ORG_LOGO_URL).equals("") ))
				&& settings.get("ORG_ID") != null && !settings.get("ORG_ID").equals("")){
			mOrgLogoUrl = settings.get(Constants.ORG_LOGO_URL) != null ? settings.get(Constants.ORG_LOGO_URL).toString() : null;
			mOrgBgUrl = settings.get(Constants.ORG_BG_URL) != null ? settings.get(Constants.ORG_BG_URL).toString() : null;

			//背景
			ViewGroup mLoginParentBg = (ViewGroup)findViewById(R.id.layout_logo);
			//父布局
			View parentBg = (View)mLoginParentBg.getParent();
			//父布局
			parentBg = (View)parentBg.getParent();

			//设置logo
			if(mOrgLogoUrl != null && !mOrgLogoUrl.equals("")){
				// The loader may return the drawable at once or later through the callback; either
				// way the same view gets it as background.
				Drawable drawable = AsyncImageLoader.getInstance().
						loadLocalDrawable(mOrgLogoUrl, mLoginLogoIV, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, View view, String path) {
								if(imageDrawable != null) view.setBackgroundDrawable(imageDrawable);
								else;

							}
						}, true);
				if(drawable != null) mLoginLogoIV.setBackgroundDrawable(drawable);
				else;
			}

			if(mOrgBgUrl != null && !mOrgBgUrl.equals("")){
				Drawable bgDrawable = AsyncImageLoader.getInstance().
						loadLocalDrawable(mOrgBgUrl, parentBg, new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable, View view, String path) {
								if(imageDrawable != null) view.setBackgroundDrawable(imageDrawable);
								else;
							}
						}, true);

				if(bgDrawable != null) {
					parentBg.setBackgroundDrawable(bgDrawable);
				}
			}
		}
	}

	// 处理更新等页面返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Branches on resultCode rather than requestCode, so any child screen returning one of
		// these codes gets this handling.
		switch (resultCode) {
		/*
		 * 获取下面通过setResult返回过来的code根据不同的code来进行相应的处理； 在启动新activity时设置相应的处理code
		 */
		case RESULT_OK:
			// Reached when the child reports RESULT_OK; the button clears the password so the user
			// must type the new one.
			final AlertDialog dialog = new AlertDialog(activity);
		dialog.setTitle("提示").setIcon(R.drawable.common_tips)
				.setLeftBtnText("重新登录")
				.setMsg("您已经成功修改了初始密码，请重新登录!").isCancelable(false)
				.isCancelableOnTouchOutside(false)
				.setLeftBtnListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPasswordET.setText("");
						dialog.dismiss();
					}
				});
			break;
		case UPDATE_CANNEL:
		case UPDATE_PWD:	
			// A forced update that was cancelled or interrupted quits the client; otherwise login
			// continues to MainActivity.
			if(mIsForceUpd) {
				quit();
				break;
			}
			if(!mIfBackgroundLogin) progressDialog = CustomProgressDialog.horizontalShow(this,"","正在登录,请稍候...",true);
			toMain();
			break;
		case UPDATE_SUCCESS:
			LoginActivity.this.finish();
			break;
		// The child's "message" extra is shown, or a slow-network text when it is blank; the
		// screen then finishes either way.
		case UPDATE_ERROR:
			try {
				Bundle b = intent.getExtras();
				String msg  = b.getString("message");
				msg = StringHelper.isBlank(msg)?"当前网速慢，请稍后再试！":msg;
				showToast(this,msg,TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		// A cancelled child screen quits the whole client rather than returning to the form.
		case RESULT_CANCELED:
			quit();//退出客户端
			break;
		default:
			break;
		}
	}

	/**
	 * Countdown for the dynamic-password link: disabled and grey while running, clickable again
	 * with a resend label when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() {// 计时完毕时触发
			mDynamicPwd.setText("重新获取");
			mDynamicPwd.setTextColor(getResources().getColor(R.color.login_button_bg));
			mDynamicPwd.setClickable(true);
		}

		/**
		 * Shows whole seconds left by integer division: 119500 ms remaining shows 119.
		 */
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mDynamicPwd.setClickable(false);
			mDynamicPwd.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			mDynamicPwd.setText("倒计时(" + millisUntilFinished / 1000 + ")");
		}
	}
}
