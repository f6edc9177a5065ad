/*
 * Shows the settings screen: it restores three toggles (screen popup, push setting, fingerprint
 * login) from the "NMA_SETTING" shared-preference group and writes each change back as a one-entry
 * map under that same group. It also offers an about page and an exit that asks for confirmation
 * first. initLayout must run after the FingerprintCore is created in onCreate, because it asks
 * that core whether the device supports fingerprints. The fingerprint toggle stays on only when a
 * fingerprint is enrolled and the first saved login row has save_pwd "1"; otherwise it is forced
 * off and "0" is stored. onDestroy releases the core.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.fingerprint.FingerprintCore;
import com.bribetor.androidnma.db.LoginInfoDBHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.SharedPreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private LinearLayout mAboutLL;
	private LinearLayout mMessageSettingLL;
	private CheckBox mSettingIncomingShellCB;
	private CheckBox mSettingPushSetCB;
	private Button mExitBtn;
	/**
	 * The last value written for each toggle: "1" means on and "0" means off. These are set and
	 * read only inside onCheckedChanged.
	 */
	private String mPhoneRoll ="";
	private String mPushSet = "";
	private String fingerprintSet = "";
	private LinearLayout fingerprint_set_ll;
	private CheckBox fingerprint_set_cb;
	private FingerprintCore mFingerprintCore;//指纹验证核心
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_setting);
        activity = this;
        // Created before initLayout, which calls isSupport() on it to decide whether the
        // fingerprint row is shown.
        mFingerprintCore = new FingerprintCore(this);
        initLayout();
	}
	
	/**
	 * 初始化页面
	 */
	private void initLayout() {
		initCommonTopOptBar(new String[]{"设置"}, null, false, false);
		mAboutLL = (LinearLayout) findViewById(R.id.mine_setting_about_ll);
		mAboutLL.setOnClickListener(this);
		
		mMessageSettingLL = (LinearLayout)findViewById(R.id.mine_message_setting_ll);
		mMessageSettingLL.setOnClickListener(this);
		
		mExitBtn = (Button) findViewById(R.id.mine_exit_btn);
		mExitBtn.setOnClickListener(this);
		
		mSettingIncomingShellCB = (CheckBox)findViewById(R.id.mine_setting_incoming_shells_cb);
		mSettingPushSetCB = (CheckBox)findViewById(R.id.mine_setting_push_set_cb);
		mSettingPushSetLL = (LinearLayout)findViewById(R.id.mine_setting_push_set_ll2);
		Map<String, String> mNMASettingParams = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
		String screenPopup = mNMASettingParams.get(com.bribetor.util.Constants.SCREEN_POPUP);
		String push_set = mNMASettingParams.get(com.bribetor.util.Constants.PUSH_SET);
		// A null value means nothing has been saved yet, so both toggles start checked. Their
		// listeners are attached only after both states are restored, so restoring them does not
		// write the values back.
		if (screenPopup == null || screenPopup.equals("1")) {
			mSettingIncomingShellCB.setChecked(true);
		}else {
			mSettingIncomingShellCB.setChecked(false);
		}
		
		if (push_set == null || push_set.equals("1")) {
			mSettingPushSetCB.setChecked(true);
		}else {
			mSettingPushSetCB.setChecked(false);
		}
		//添加屏幕弹窗选择状态监听器
		mSettingIncomingShellCB.setOnCheckedChangeListener(this);
		//添加免打扰设置状态监听器
		mSettingPushSetCB.setOnCheckedChangeListener(this);
		
		// The platform code is cached in Cache and filled from the "platform.code" configuration
		// property on first use. The code "WHGJ" hides the message-setting row and its title.
		if(TextUtils.isEmpty(Cache.COMMON_PROVINCE_CODE)){
			Cache.COMMON_PROVINCE_CODE = ConfigurationHelper
					.getPropertyByStr("platform.code");
		}
		if(Cache.COMMON_PROVINCE_CODE.equals("WHGJ")){
			findViewById(R.id.mine_message_setting_ll).setVisibility(View.GONE);
			findViewById(R.id.mine_message_setting_tv).setVisibility(View.GONE);
		}
		
		fingerprint_set_ll = (LinearLayout) findViewById(R.id.fingerprint_set_ll);
		fingerprint_set_cb = (CheckBox) findViewById(R.id.fingerprint_set_cb);
		// This listener is attached before the saved state is applied. So setChecked(true) below
		// already runs onCheckedChanged, which re-checks enrollment and the saved password and may
		// store "0".
		fingerprint_set_cb.setOnCheckedChangeListener(this);
		//判断手机是否支持指纹
		if(mFingerprintCore.isSupport()){
			fingerprint_set_ll.setVisibility(View.VISIBLE);
			String fingerprint = mNMASettingParams.get(Constants.FINGER_SET);
			// Unlike the other two toggles, a missing FINGER_SET value means off.
			if(fingerprint != null && fingerprint.equals("1")){
				fingerprint_set_cb.setChecked(true);
			}else{
				fingerprint_set_cb.setChecked(false);
			}
		}else{
			fingerprint_set_ll.setVisibility(View.GONE);
		}
	}


	/**
	 * 按钮点击事件监听
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.mine_setting_about_ll:
			intent = new Intent();
	        intent.setClass(activity, SettingAboutActivity.class);
	        startActivity(intent);
			break;
		case R.id.mine_message_setting_ll:
			break;
		// Exit only opens a confirmation dialog; quitListener performs the quit when the user
		// confirms.
		case R.id.mine_exit_btn:
			//弹出提示框
			mTipDialog = new TipDialog(activity
					,0.8
					,0.25
					,"您确定 要退出系统吗?",null,null,quitListener).getInstance();
			break;
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Each branch builds a fresh map holding only its own key and saves it under
		// "NMA_SETTING".
		switch(button.getId()){
		case R.id.mine_setting_incoming_shells_cb:
			if (mSettingIncomingShellCB.isChecked()) {//需要设置
				mPhoneRoll = "1";
				Map<String, String> mNMASettingParams = new HashMap<String, String>();
				mNMASettingParams.put(com.bribetor.util.Constants.SCREEN_POPUP, mPhoneRoll);
				//保存到本地存储
				SharedPreferenceHelper.saveParams(activity , "NMA_SETTING", mNMASettingParams);
			} else {
				mPhoneRoll = "0";
				Map<String, String> mNMASettingParams = new HashMap<String, String>();
				mNMASettingParams.put(com.bribetor.util.Constants.SCREEN_POPUP, mPhoneRoll);
				//保存到本地存储
				SharedPreferenceHelper.saveParams(activity , "NMA_SETTING", mNMASettingParams);
			}
			break;
		case R.id.mine_setting_push_set_cb:
			if (mSettingPushSetCB.isChecked()) {//需要设置
				mPushSet = "1";
				Map<String, String> mNMASettingParams = new HashMap<String, String>();
				mNMASettingParams.put(com.bribetor.util.Constants.PUSH_SET, mPushSet);
				//保存到本地存储
				SharedPreferenceHelper.saveParams(activity , "NMA_SETTING", mNMASettingParams);
			} else {
				mPushSet = "0";
				Map<String, String> mNMASettingParams = new HashMap<String, String>();
				mNMASettingParams.put(com.bribetor.util.Constants.PUSH_SET, mPushSet);
				SharedPreferenceHelper.saveParams(activity , "NMA_SETTING", mNMASettingParams);
			}
			break;
		case R.id.fingerprint_set_cb:
			// Turning the toggle on needs two checks in order: an enrolled fingerprint, then
			// save_pwd "1" in the login database. For example, with no fingerprint enrolled the
			// user sees a toast and fingerprintSet becomes "0".
			if(fingerprint_set_cb.isChecked()){
				if(mFingerprintCore.isHasEnrolledFingerprints()){
					LoginInfoDBHelper dbHelper = new LoginInfoDBHelper(SettingActivity.this, "logininfo.db", null, 1);
					List<Map<String, String>> queryAllUserName = dbHelper.queryAllUserName();
					// Only the first returned row is consulted; a null or empty list fails the
					// check.
					if(queryAllUserName != null && queryAllUserName.size() > 0 && queryAllUserName.get(0).get("save_pwd").equals("1")){
						fingerprintSet = "1";
					}else{
						showToast(SettingActivity.this,"请重新登录并勾选记住密码", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						fingerprintSet = "0";
					}
				}else{
					showToast(SettingActivity.this,"您还没有录制指纹，请在设置中录入！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					fingerprintSet = "0";
				}
			}else{
				fingerprintSet = "0";
			}
			// Unchecking here fires this listener again through its unchecked branch, which stores
			// "0". The outer call then continues and stores "0" as well.
			if(fingerprintSet.equals("0")){
				fingerprint_set_cb.setChecked(false);
			}
			Map<String, String> mNMASettingParams = new HashMap<String, String>();
			mNMASettingParams.put(com.bribetor.util.Constants.FINGER_SET, fingerprintSet);
			//保存到本地存储
			SharedPreferenceHelper.saveParams(activity , "NMA_SETTING", mNMASettingParams);
			break;
		}
	}
	
	/**
	 * 退出系统监听
	 */
	private android.view.View.OnClickListener quitListener = new View.OnClickListener() {
		// Closes the confirmation dialog if one was shown, then calls the inherited quit().
		public void onClick(View v) {
			if(mTipDialog != null ) {
				mTipDialog.dismiss();
			}
			quit();
		}
	};
	private LinearLayout mSettingPushSetLL;
	
	@Override
	protected void onDestroy() {
		// Releases the fingerprint core and clears the field before the base class tears down.
		if(mFingerprintCore!=null){
			mFingerprintCore.onDestroy();
			mFingerprintCore = null;
		}
		super.onDestroy();
	}
}
