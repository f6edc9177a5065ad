/*
 * Runs the SMS-code step of phone-conference activation. onCreate binds the views, reads the
 * expected sender number, registers an SMS receiver and immediately asks the server to send a
 * code. code(), getCode() and validate() all post to the same ecp_activate endpoint. An empty code
 * asks for a new SMS, while the typed code is checked; on success a TOKEN is stored in Cache and
 * the flow moves to step 3 with this screen's extras. The receiver fills the input from a matching
 * SMS and is unregistered in onDestroy.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.EcpClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Configuration;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * [Description] 电话会议功能激活页，获取验证码
 *
 */
public class ECPActivatePlanStep2Activity extends BaseActivity {

    // 常量
    public static final String ACTION_SYS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Holds the text last taken from the input box; validate() sends it to the server.
     */
    private String code;
    /**
     * Sender number fragment that an incoming SMS's originating address must contain before its
     * body is used.
     */
    private String ecpNumber;
    private String msg;
    /**
     * Created with the instance, so the same receiver object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new NmaSmsReceiver();

    private Bundle bundle;
    private EcpClient client;
    private TextView step2PhoneTextView, step2PhoneNumTextView,
            step2SwitchTv;
    private Button step2GainButton;
    private EditText step2ValidationEditText;
    private LinearLayout showLL;
    private View divideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_ecp_activate_plan_step2);
        // Keeps the soft keyboard closed when the screen opens, since the code is expected to
        // arrive by SMS.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activity = this;

        bundle = this.getIntent().getExtras();

        init();

        // Read before registering the receiver because onReceive matches each sender against this
        // value.
        ecpNumber = Configuration.getPropertyByStr("ecp.number");
        registerBrodcastReceiver();
        // 自动获取验证码
        code();
    }

    /**
     * [Summary] init:初始化
     * 
     * @return：void
     */
    private void init() {
        client = new EcpClient();
        initCommonTopOptBar(new String[]{"电话会议"}, null, false, false);

        step2PhoneTextView = (TextView) this
                .findViewById(R.id.ecp_activate_plan_step2_txt_phone);

        step2PhoneTextView.setText("验证码已经发送至 ");

        step2PhoneNumTextView = (TextView) this
                .findViewById(R.id.ecp_activate_plan_step2_txt_phone_num);

        step2GainButton = (Button) this
                .findViewById(R.id.ecp_activate_plan_step2_btn_gain);

        step2ValidationEditText = (EditText) this
                .findViewById(R.id.ecp_activate_plan_step2_edt);

        showLL = (LinearLayout) this
                .findViewById(R.id.ecp_activate_plan_step2_ll_inner);

        step2SwitchTv = (TextView) this
                .findViewById(R.id.ecp_activate_plan_step2_btn_switch);

        divideView = this.findViewById(R.id.app_ecp_activate_plan_step2_divide);

        // 有机构电话时显示切换用户
        if (StringHelper.isNotBlank(Cache.ECP_ORG_PHONE)) {
            divideView.setVisibility(View.VISIBLE);
            step2SwitchTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * [Summary] forClick:点击事件
     * 
     * @param：view
     * @return：void
     */
    @Override
    public void forClick(View view) {

        int id = view.getId();
        if (id == R.id.ecp_activate_plan_step2_btn_activate) {
            // 激活
            code = step2ValidationEditText.getText().toString();

            // Only length is checked. With empty input the user is asked for a code, "12345" is
            // rejected as under 6 characters, and "123456" or any longer text goes to validate().
            if (code.equals("")) {
                showToast(activity, "请输入验证码!", TOAST_TYPE.INFO,
                        Toast.LENGTH_SHORT);
            } else if (code.length() < 6) {
                showToast(activity, "请输入有效的6位验证码!", TOAST_TYPE.INFO,
                        Toast.LENGTH_SHORT);
            } else {
                // 执行激活
                validate();
            }

        } else if (id == R.id.ecp_activate_plan_step2_btn_gain) {
            // 获取验证码
            getCode();

        } else if (id == R.id.ecp_activate_plan_step2_btn_switch) {
            // 切换用户
            intent = new Intent(activity, ECPSwitchUserActivity.class);
            // Tells ECPSwitchUserActivity it was opened from this step. This screen then finishes,
            // so returning needs a fresh launch.
            intent.putExtra("ifStep2", true);
            startActivity(intent);
            activity.finish();
        }

    }

    /**
     * [Summary] getCode:获取验证码
     * 
     * @return：void
     */
    private void getCode() {

        // Sends an empty code, which asks the server to send a new SMS. On success the input block
        // and the cached user phone are shown and the gain button is made unclickable.
        AsyncHttpclient.post("/resources/ecp/ecp_activate",
                client.activateParams(""), new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        progressDialog = CustomProgressDialog.show(activity,
                                "", "正在获取验证码，请稍候...");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        throwable.printStackTrace();

                        showToast(activity, "获取验证码失败，请稍后重试！",
                                TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        // The dialog created in onStart is dismissed on the failure path here and
                        // in the finally block on the success path.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {

                        try {

                            // getResult comes from BaseActivity; a success value of 0 is the only
                            // outcome treated as accepted.
                            resInfo = getResult(responseString);

                            if (resInfo != null && resInfo.getSuccess() == 0) {

                                showLL.setVisibility(View.VISIBLE);
                                step2PhoneNumTextView
                                        .setText(Cache.ECP_USER_PHONE);
                                step2GainButton.setClickable(false);

                            } else {
                                // 失败
                                if (resInfo != null
                                        && !TextUtils.isEmpty(resInfo.getMsg())) {
                                    msg = resInfo.getMsg();
                                } else {
                                    msg = "获取验证码失败，请稍后重试！";
                                }
                                showToast(activity, msg, TOAST_TYPE.INFO,
                                        Toast.LENGTH_SHORT);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            showToast(activity, "获取验证码失败，请稍后重试！",
                                    TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }, true);

    }

    /**
     * [Summary] validate:验证
     * 
     * @return：void
     */
    private void validate() {

        // Sends the entered code to the same endpoint; a success response carries the TOKEN that
        // completes activation.
        AsyncHttpclient.post("/resources/ecp/ecp_activate",
                client.activateParams(code), new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        progressDialog = CustomProgressDialog.show(activity,
                                "", "正在获取验证码，请稍候...");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        throwable.printStackTrace();

                        showToast(activity, "激活电话会议失败，请稍后重试！",
                                TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {

                        try {

                            resInfo = getResult(responseString);

                            if (resInfo != null && resInfo.getSuccess() == 0) {

                                showLL.setVisibility(View.VISIBLE);
                                // Stores the token in the shared Cache so later conference screens
                                // can read it.
                                Cache.ECP_TOKEN = resInfo.getString("TOKEN");// 存储Token
                                step2ValidationEditText.setText("");
                                intent = new Intent(activity, ECPActivatePlanStep3Activity.class);
                                // Passes on the extras this activity was launched with, so step 3
                                // and the screen after it receive them too.
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                startActivity(intent);
                                // Finishing removes the code screen from the back stack once
                                // activation succeeds.
                                activity.finish();

                            } else {
                                // 失败

                                if (resInfo != null
                                        && !TextUtils.isEmpty(resInfo.getMsg())) {
                                    msg = resInfo.getMsg();

                                } else {
                                    msg = "激活电话会议失败，请稍后重试！";

                                }

                                showToast(activity, msg, TOAST_TYPE.INFO,
                                        Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            showToast(activity, "激活电话会议失败，请稍后重试！",
                                    TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }, true);

    }

    /**
     * [Description] 内部类，自动接收短信广播
     *
     */
    private class NmaSmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle b;
            String message;

            try {
                b = intent.getExtras();
                // The SMS_RECEIVED broadcast carries the raw PDUs under "pdus"; each one is turned
                // into an SmsMessage below.
                Object[] pdus = (Object[]) b.get("pdus");

                if (pdus != null && pdus.length > 0) {

                    SmsMessage[] msgs = new SmsMessage[pdus.length];

                    // 获取短信验证码
                    for (int i = 0; i < pdus.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        // Substring match: with ecpNumber "1234", an address of "+861234" is
                        // accepted.
                        if (msgs[i].getOriginatingAddress().indexOf(
                                ecpNumber) != -1) {
                            message = msgs[i].getMessageBody();
                            // Keeps every digit in the body and joins them in order. For example,
                            // "code 123456, 5 min" becomes "1234565".
                            message = message.replaceAll("[^0-9]", "");
                            step2ValidationEditText.setText(message);
                            // Stops at the first matching message, so later parts of the same
                            // broadcast are ignored.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the broadcast, such as missing extras or a null
                // address, lands here and only shows a toast.
                e.printStackTrace();
                showToast(activity, "拦截短信校验码出错：", TOAST_TYPE.ALERT,
                        Toast.LENGTH_SHORT);

            }

        }

    }

    /**
     * [Summary] registerBrodcastReceiver:注册
     * 
     * @return：void
     */
    private void registerBrodcastReceiver() {
        // 最大优先级可以让应用优先接收信息
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SYS_RECEIVED);
        filter.setPriority(Integer.MAX_VALUE);
        // Registered at runtime, so SMS autofill works only while this activity exists, between
        // onCreate and onDestroy.
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBrodcastReceiver in onCreate. Without it, the receiver would stay
        // registered after the activity is gone.
        super.onDestroy();

        // 反注册短信接收
        unregisterReceiver(receiver);
    }

    /**
     * [Summary] code:初次获取激活验证码
     * 
     * @return：void
     */
    private void code() {

        // Automatic first request from onCreate, sending the same empty-code parameters as
        // getCode(). On failure it shows the server message, or "请求失败！" when that message is
        // blank.
        AsyncHttpclient.post("/resources/ecp/ecp_activate",
                client.activateParams(""), new TextHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        progressDialog = CustomProgressDialog.show(activity,
                                "", "正在获取验证码，请稍候...");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        throwable.printStackTrace();

                        showToast(activity, "获取验证码失败，请稍后重试！",
                                TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {


                        try {

                            resInfo = getResult(responseString);

                            if (resInfo != null && resInfo.getSuccess() == 0) {

                                // 成功
                                showLL.setVisibility(View.VISIBLE);
                                showLL.setVisibility(View.VISIBLE);
                                step2PhoneNumTextView
                                        .setText(Cache.ECP_USER_PHONE);
                                step2GainButton.setClickable(false);

                            } else {
                                // 失败
                                msg = resInfo.getMsg();
                                // A blank server message is replaced so the toast never shows
                                // empty text.
                                if (StringHelper.isBlank(msg)) {
                                    msg = "请求失败！";
                                }

                                showToast(activity, msg, TOAST_TYPE.INFO,
                                        Toast.LENGTH_SHORT);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            showToast(activity, "获取验证码失败，请稍后重试！",
                                    TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);

                        } finally {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }


                    }
                }, true);

    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen. The intro screen was finished when this one opened, so
        // back leaves the activation flow entirely.
        finish();
    }

}
