/*
 * Lets a user whose account is frozen request a verification code by SMS and then submit it to
 * unfreeze the account. The account and userId arrive as intent extras. getAsyncDynamicPW posts
 * the account to the code endpoint, and on success starts a 120-second TimeCount that locks the
 * code button. thraw posts the entered code with the userId and closes the screen on success. Both
 * request handlers share the inherited progressDialog, resInfo and msg fields, and each onStart
 * dismisses any open dialog before showing its own.
 */
package com.bribetor.androidnma.activityzhjy.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.SysClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 自助解冻
 */
public class SelfHelpActivity extends BaseActivity {
	
	/**
	 * Supplies the endpoint paths and parameter sets for both the code request and the unfreeze
	 * request.
	 */
	private SysClient mClient = new SysClient();
	/**
	 * Created in onCreate, started only after a code request succeeds, and cancelled in onDestroy.
	 */
	private TimeCount time;
	
	private TextView get_code_tv;// 获取验证码按钮
	/**
	 * Submit button that sends the typed code.
	 */
	private TextView thraw_tv;
	private EditText code_et;
	private String account;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_selfhelp_activity);
		// The account is the only parameter sent when requesting a code, while the userId is sent
		// with the unfreeze request.
		account=getIntent().getStringExtra("account");
		if(account==null||account.length()<=0){
			showToast(activity, "用户名异常", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			finish();
		}
		userId=getIntent().getStringExtra("userId");
		if(userId==null||userId.length()<=0){
			showToast(activity, "用户名id异常", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			finish();
		}
		// 120 000 ms in total with a tick every 1000 ms, so the button counts down from about 120
		// seconds to 1.
		time = new TimeCount(1000 * 120, 1000);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	private void initView() {
		code_et=(EditText) findViewById(R.id.code_et);
		get_code_tv = (TextView) findViewById(R.id.get_code_tv);
		thraw_tv=(TextView) findViewById(R.id.thraw_tv);
		get_code_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any earlier entry so an old code is not submitted with the new request.
				code_et.setText("");
				String cont = get_code_tv.getText().toString();
				if (cont == null)
					return;
				// Requests fire only while the label shows the initial or retry text; during the
				// countdown the label holds the countdown text, so clicks are ignored.
				if (cont.equals("获取验证码") || cont.equals("重新获取")) {
					getAsyncDynamicPW();
				}
			}
		});

		thraw_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pw=code_et.getText().toString();
				// An empty field shows a prompt and sends nothing.
				if (pw == null || pw.length() <= 0) {
					showToast(activity, "请输入验证码", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					return;
				}
				thraw(pw);
			}
		});

		ImageView cancel_iv = (ImageView) findViewById(R.id.cancel_iv);
		cancel_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** 解冻*/
	private void thraw (String pw){
		try {
			AsyncHttpclient.post(mClient.getThraw(), mClient.getThrawParams(pw, userId), new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					requestFailTips(null, "解冻失败！");
					if (progressDialog != null)
						progressDialog.dismiss();
				}
				
				@Override
				public void onStart() {
					if (progressDialog != null)
						progressDialog.dismiss();
					progressDialog = CustomProgressDialog.show(activity, "", "解冻中,请稍候...", true);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						// A success value of 0 means the server accepted the code; any other value
						// falls to the message branch.
						resInfo = getResult(responseString);
						if (resInfo != null
								&& resInfo.getSuccess() == 0) {
							showToast(activity, "解冻成功，请重新登录", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							// The toast asks the user to log in again, and closing this screen
							// returns them to the previous one.
							finish();
						} else {
							msg = resInfo.getMsg();
							// If the server gives no message, a default failure text is shown
							// instead.
							if (msg == null || msg.equals(""))
								msg = "解冻失败！";
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestFailTips(null, "解冻失败！");
					} finally {
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				}
			},false);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null,"提交失败！");
		}
	}
	
	private void getAsyncDynamicPW() {
		try {
			AsyncHttpclient.post(mClient.getThrawCode(), mClient.getThrawCodeParams(account), new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					throwable.printStackTrace();
					requestFailTips(null, "验证码发送失败，请稍后重试！");
					if (progressDialog != null)
						progressDialog.dismiss();
				}
				
				@Override
				public void onStart() {
					if (progressDialog != null)
						progressDialog.dismiss();
					progressDialog = CustomProgressDialog.show(activity, "", "正在获取验证码...", true);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						resInfo = getResult(responseString);
						if (resInfo != null
								&& resInfo.getSuccess() == 0) {
							// The countdown starts only once the server confirms that the code was
							// sent, so a failed request leaves the button usable.
							time.start();
							showToast(activity, "验证码已发送至您的手机，请及时查收！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						} else {
							msg = resInfo.getMsg();
							if (msg == null || msg.equals(""))
								msg = "验证码发送失败，请稍后重试！";
							showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestFailTips(null, "验证码发送失败，请稍后重试！");
					} finally {
						if (progressDialog != null)
							progressDialog.dismiss();
					}
				}
			},false);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailTips(null, "验证码发送失败，请稍后重试！");
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
		}

		public void onFinish() { // 计时完毕时触发
			// Restores a label that the click listener accepts, so the user can request again.
			get_code_tv.setText("重新获取");
			get_code_tv.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code_tv.setClickable(false);
			// Integer division truncates, so 119 500 ms remaining shows as 119.
			get_code_tv.setText("倒计时" + "(" + millisUntilFinished / 1000 + ")");
		}
	}
}
