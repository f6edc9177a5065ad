/*
 * Lets the user switch the conference-calling account between organisation phones and a personal
 * phone. Each comma-separated entry of Cache.ECP_ORG_PHONE gets its own row, and
 * Cache.ECP_USER_PHONE gets one more row. Tapping a row sets account and ifOrgAccount, then calls
 * switchUser, which posts the phone to the server; these fields must be set before the call
 * because the response handler reads them. On success Cache.ECP_ORG_OR_USER becomes "ORG_" plus
 * the phone, or "USER". The screen then either opens the next screen or returns RESULT_OK to its
 * caller, and finishes.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.EcpClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ECPSwitchUserActivity extends BaseActivity{

	private EcpClient client;
	private TextView userTv , unitTv;
	private LinearLayout dynamicLL , mUnitNumLL;
	private String account , msg;
	/**
	 * True when the pending switch targets an organisation phone; onSuccess reads it to choose the
	 * cached value, the next screen and whether a phone extra is returned.
	 */
	private boolean ifOrgAccount = false;
	/**
	 * Chooses whether a successful switch starts the next screen itself (true) or only hands a
	 * result back to the caller (false).
	 */
	private boolean ifStep2 = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_switch_user);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent it = getIntent();
		// A caller that omits the extra gets false, so the setResult path is taken.
		ifStep2 = it.getBooleanExtra("ifStep2", false);
		activity = this;
		init();
	}

	private void init(){
		initCommonTopOptBar(new String[] { getResources().getString(R.string.ecp_apply_metting_title) }, null, false, false);
		msg = "";
		client = new EcpClient();
		account = "";
		userTv = (TextView) findViewById(R.id.ecp_switch_user_tv);
		unitTv = (TextView) findViewById(R.id.ecp_switch_unit_tv);
		dynamicLL = (LinearLayout) findViewById(R.id.ecp_switch_dynamic);
		mUnitNumLL = (LinearLayout) findViewById(R.id.ecp_switch_groupnum);
		
		// Both checks hide the same divider view, so it disappears when either phone is blank.
		if (StringHelper.isBlank(Cache.ECP_USER_PHONE)) {
			userTv.setVisibility(View.GONE);
			findViewById(R.id.ecp_switch_user_view).setVisibility(View.GONE);
        }
		if (StringHelper.isBlank(Cache.ECP_ORG_PHONE)) {
			unitTv.setVisibility(View.GONE);
			findViewById(R.id.ecp_switch_user_view).setVisibility(View.GONE);
        }
		    
		// A blank value yields no rows; for example, "111,222" splits into two rows.
		String[] orgPhones = StringHelper.isBlank(Cache.ECP_ORG_PHONE) ? new String[0] : Cache.ECP_ORG_PHONE.split(",");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (String orgPhone : orgPhones) {
    		View view = View.inflate(activity, R.layout.app_ecp_switch_user_item, null);
        	TextView textView = (TextView) view.findViewById(R.id.app_ecp_switch_user_item_tv);
        	// The tag carries the phone so the click handler reads it from the clicked view rather
        	// than from the loop variable.
        	textView.setTag(orgPhone);
        	textView.setText(orgPhone);
        	textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = v.getTag().toString();
					account = phone;
					ifOrgAccount = true;
					switchUser();
				}
			});
        	dynamicLL.addView(view, params);
    	}
		
		String userPhone = Cache.ECP_USER_PHONE;
		// The personal row is built even when the phone is blank, but it is only attached when the
		// check below passes.
		View view = View.inflate(activity, R.layout.app_ecp_switch_user_item, null);
		TextView textView = (TextView) view.findViewById(R.id.app_ecp_switch_user_item_tv);
		textView.setText(userPhone);
		textView.setTag(userPhone);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = v.getTag().toString();
				account = phone;
				// A blank token makes the tap open a confirmation dialog instead of switching;
				// only the dialog's button, wired to listener, goes on to switchUser.
				if (StringHelper.isBlank(Cache.ECP_TOKEN)) {
					mTipDialog = new TipDialog(activity, 0.8, 0.35, "您电话会议的个人账号如果没有激活，需要激活才能使用电话会议功能，是否继续切换个人帐号?", null, null, listener).getInstance();
				}else{
					ifOrgAccount = false;
					switchUser();
				}
			}
		});
		if (!StringHelper.isBlank(userPhone)) {
			mUnitNumLL.addView(view);
		}
		
	}
	
	private View getView(){
		View view = new View(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.margin_space_15));
		view.setLayoutParams(params);
		return view;
	}
	
	/**
	 * Confirm action of the personal-account dialog: it closes the dialog, marks the switch as
	 * personal and starts it.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mTipDialog != null){
				mTipDialog.dismiss();
			}
			ifOrgAccount = false;
			switchUser();
		}
	};
	
	/**
	 * Sends the current account and reacts in the callbacks; every exit path dismisses the
	 * progress dialog shown in onStart.
	 */
	private void switchUser() {
		try {
			RequestParams params = client.switchUserParams(account);
			AsyncHttpclient.post("/resources/ecp/ecp_switching_user", params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在切换协同通信账号，请稍候...");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						// A success code of 0 means the server accepted the switch; anything else
						// falls through to the message toast.
						if (resInfo != null && resInfo.getSuccess() == 0) {
							intent = new Intent();
							if (ifOrgAccount) {
								Cache.ECP_ORG_OR_USER = "ORG_"+account;
							}else{
								Cache.ECP_ORG_OR_USER = "USER";
							}
							// In the step-2 flow, a personal account goes to the activation plan
							// screen and an organisation account goes to
							// ECPApplyMeetingStep2Activity.
							if (ifStep2) {
								if (!ifOrgAccount) {
									intent.setClass(activity, ECPActivatePlanActivity.class);
								}else{
									intent.setClass(activity, ECPApplyMeetingStep2Activity.class);
								}
								startActivity(intent);
							}else{
								// The "phone" extra is added only for an organisation account or
								// when a token exists; otherwise the caller gets RESULT_OK with no
								// extra.
								if (ifOrgAccount || !StringHelper.isBlank(Cache.ECP_TOKEN)) {
									intent.putExtra("phone", account);
									setResult(Activity.RESULT_OK, intent);
								}else{
									setResult(Activity.RESULT_OK, intent);
								}
							}
							activity.finish();
						}else {
							// The server's message is preferred, with the generic failure text
							// used when it is missing or empty.
							if (resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())) {
								msg = resInfo.getMsg();
							}else{
								msg = "切换协同通信账号失败!";
							}
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "切换协同通信账号失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}finally{
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "切换协同通信账号失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

			}, true);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "切换协同通信账号失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
}
