/*
 * Runs a password-change flow for the account passed in the "account" intent extra, shown as a
 * window-sized dialog. The integer mStep (0, 1 or 2) picks which panel changeView shows, and
 * forClick advances it when the next button is pressed. Three AsyncTasks call
 * SysClient.gainValidation with mode "1" (request a code), "2" (check the code) or "3" (set the
 * new password), and share the inherited msg, resInfo and progressDialog fields. A Handler and
 * Runnable pair drives a one-second countdown that keeps the resend button disabled after a code
 * is requested.
 */
package com.bribetor.androidnma.activityzhjy.sys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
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
import com.bribetor.androidnma.client.SysClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Constants;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.StringHelper;

/**
 * The activity ends with RESULT_OK after a successful password update, or RESULT_CANCELED when the
 * top back control is pressed.
 */
public class UpdateInitPwdActivity extends BaseActivity {
    private Button mLeftBtn;

    private TextView mTitltTV;

    private LinearLayout mFirstLL;
    private TextView mFirstTipsTV;

    private LinearLayout mSecondLL;
    private EditText mSecondValidateET;
    private Button mSecondRevalidateBtn;

    private LinearLayout mThirdLL;
    private EditText mThirdNewPwdET;
    private EditText mThirdValidatePwdET;

    private Button mNextBtn;

    /**
     * Current panel: 0 is the notice, 1 is code entry and 2 is new-password entry; changeView
     * reads it and forClick and the tasks write it.
     */
    private int mStep = 0;
    /**
     * Seconds left before the resend button is enabled again; it is reset to 60 both when a code
     * is requested and when the countdown reaches zero.
     */
    private int mTotalCount = 60;

    private String mAccount;

    private SysClient mClient = new SysClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sys_update_init_pwd);

        // The inner tasks and the handler use this inherited reference as the context for dialogs,
        // toasts and croutons.
        activity = this;

        mAccount = getIntent().getStringExtra("account");

        // A null or empty account ends the activity before init runs, so changeView and the regex
        // check never see a null mAccount.
        if (mAccount == null || mAccount.equals("")) {
            showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            finish();
        } else {
            init();
        }
    }

    private void init() {
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window takes 70% of the display height and 90% of its width, so a 1080x1920 display
        // gives a 972x1344 window.
        p.height = (int) (d.getHeight() * 0.7);
        p.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        initCommonTopOptBar(new String[]{
                "修改密码"
        }, null, false, false);

        // This is the only way out without a password change, because onBackPressed ignores the
        // back key.
        commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mFirstLL = (LinearLayout) findViewById(R.id.sys_update_init_pwd_first_ll);
        mFirstTipsTV = (TextView) findViewById(R.id.sys_update_init_pwd_first_tv);

        mSecondLL = (LinearLayout) findViewById(R.id.sys_update_init_pwd_second_ll);
        mSecondValidateET = (EditText) findViewById(R.id.sys_update_init_pwd_second_et);
        mSecondRevalidateBtn = (Button) findViewById(R.id.sys_update_init_pwd_second_btn);

        mThirdLL = (LinearLayout) findViewById(R.id.sys_update_init_pwd_third_ll);
        mThirdNewPwdET = (EditText) findViewById(R.id.sys_update_init_pwd_third_new_pwd);
        mThirdValidatePwdET = (EditText) findViewById(R.id.sys_update_init_pwd_third_validate_pwd);

        mNextBtn = (Button) findViewById(R.id.sys_update_init_pwd_next_btn);

        // Clears any message left from earlier use of the inherited field, so the fallback logic
        // in the tasks starts out blank.
        msg = "";

        changeView();
    }

    private void changeView() {
        switch (mStep) {
            case 0:
                commonTopOptMid1Tv.setText("请您修改密码");
                mFirstLL.setVisibility(View.VISIBLE);

                // The account is tested against an 11-digit pattern with fixed leading prefixes,
                // for example 13 followed by any digit, or 15 followed by a digit other than 4.
                // Only a non-matching account gets the weak-password notice; a matching one keeps
                // the text from the layout.
                if (!mAccount.matches("((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[8,9]))\\d{8}")) {
                    mFirstTipsTV.setText("        您的密码强度为弱，为了您的帐号安全，请您修改密码。点击下一步按钮将修改密码，点击退出按钮退出系统。");
                }

                break;
            case 1:
                commonTopOptMid1Tv.setText("请您输入验证码");

                mFirstLL.setVisibility(View.GONE);
                mSecondLL.setVisibility(View.VISIBLE);

                break;
            case 2:
                commonTopOptMid1Tv.setText("请您输入新密码");

                mFirstLL.setVisibility(View.GONE);
                mSecondLL.setVisibility(View.GONE);

                mThirdLL.setVisibility(View.VISIBLE);

                mNextBtn.setText("完成");

                break;
        }
    }

    @Override
    public void forClick(View v) {
        switch (v.getId()) {
            case R.id.sys_update_init_pwd_next_btn:
                switch (mStep) {
                    case 0:
                        // From the notice panel the next button jumps straight to step 2, the
                        // new-password panel. Step 1 is entered only when GainValidationAsync
                        // succeeds while the step is still 0.
                        mStep = 2;
                        changeView();

                        break;
                    case 1:
                        // Input made only of whitespace counts as empty, and it is trimmed the
                        // same way in ValidateValidationAsync before being sent.
                        if (mSecondValidateET.getText().toString().trim().equals("")) {
                            showCrouton(createCrouton(activity, "请输入验证码!", Style.ALERT, R.id.sys_update_init_pwd_second_ll), 1000);
                        } else {
                            // The string argument is ignored by doInBackground; the task reads the
                            // code from the field itself in onPreExecute.
                            new ValidateValidationAsync().execute("");
                        }

                        break;
                    case 2://验证两次输入的新密码
                        String newPassword = mThirdNewPwdET.getText().toString();
                        String newPassword2 = mThirdValidatePwdET.getText().toString();

                        if (newPassword.trim().equals("")) {
                            // If the field already has focus, focus is moved to the other field
                            // first, so the following requestFocus actually moves focus back onto
                            // it.
                            if (mThirdNewPwdET.isFocused()) {
                                mThirdValidatePwdET.requestFocus();
                            }

                            mThirdNewPwdET.requestFocus();

                            showCrouton(createCrouton(activity, "密码不能为空!", Style.ALERT, R.id.sys_update_init_pwd_third_ll), 1000);
                        } else {
                            // Checks run in a fixed order: new password not blank, valid format,
                            // confirmation not empty, both equal, and not the reserved literal.
                            // Only the first failing check is reported, and the task starts only
                            // when all pass.
                            if (!RegexlUtils.isValidPassword(newPassword)) {
                                if (mThirdNewPwdET.isFocused()) {
                                    mThirdValidatePwdET.requestFocus();
                                }

                                mThirdNewPwdET.requestFocus();

                                showCrouton(createCrouton(activity, "密码格式不正确，必须是8-20位由数字、大写字母、小写字母、特殊字符其中三种的组合!", Style.ALERT, R.id.sys_update_init_pwd_third_ll), 1000);
                            } else {
                                if (newPassword2.equals("")) {
                                    if (mThirdValidatePwdET.isFocused()) {
                                        mThirdNewPwdET.requestFocus();
                                    }

                                    mThirdValidatePwdET.requestFocus();

                                    showCrouton(createCrouton(activity, "确认密码不能为空!", Style.ALERT, R.id.sys_update_init_pwd_third_validate_pwd_ll), 1000);
                                } else {
                                    if (!newPassword.equals(newPassword2)) {
                                        if (mThirdValidatePwdET.isFocused()) {
                                            mThirdNewPwdET.requestFocus();
                                        }

                                        mThirdValidatePwdET.requestFocus();

                                        showCrouton(createCrouton(activity, "两次密码输入不一致!", Style.ALERT, R.id.sys_update_init_pwd_third_ll), 1000);
                                    } else {
                                        // A password that passes every earlier check but equals
                                        // this literal is rejected with an info toast and nothing
                                        // is sent.
                                        if (newPassword.equals("easywork888")) {
                                            showToast(activity, "新密码不能为easywork888", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                                        } else {
                                            new UpdatePasswordAsync().execute("");
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;
            case R.id.sys_update_init_pwd_second_btn:
                // The counter is reset before the request so a countdown stopped early starts
                // again from 60. The button stays disabled until the countdown reaches zero or the
                // request fails.
                mTotalCount = 60;

                mSecondRevalidateBtn.setEnabled(false);

                new GainValidationAsync().execute("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private class UpdatePasswordAsync extends AsyncTask<String, Integer, Boolean> {
        /**
         * The password is copied on the UI thread in onPreExecute, because doInBackground must not
         * read the view.
         */
        String newPwd = "";

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在修改密码,请稍候...");

            newPwd = mThirdNewPwdET.getText().toString();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {
                msg = "";

                resInfo = null;

                // Mode "3" sends only the new password, with an empty code; the account is not
                // passed explicitly.
                resInfo = mClient.gainValidation("3", "", newPwd);

                // A response counts as success only when it is non-null and its success value is
                // 0. An exception leaves result false, and resInfo stays null when the call itself
                // threw.
                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    setResult(Activity.RESULT_OK);

                    activity.finish();
                } else {
                    // The error text is taken from the server message if there is one, otherwise
                    // from any msg already set, otherwise from the default failure text.
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else {
                        if (StringHelper.isBlank(msg)) {
                            msg = "修改密码失败,请重试!";
                        }
                    }

                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();

                showToast(activity, "修改密码失败,请重试!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                // Dismissal sits in finally so the dialog closes on both success and failure, and
                // also when showing the toast throws.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    private class ValidateValidationAsync extends AsyncTask<String, Integer, Boolean> {
        String validateCode = "";

        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在校验验证码,请稍候...");

            validateCode = mSecondValidateET.getText().toString().trim();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {
                msg = "";

                resInfo = null;

                // Mode "2" sends the trimmed code with an empty password.
                resInfo = mClient.gainValidation("2", validateCode, "");

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                }
            } catch (Exception e) {
                result = false;

                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    mStep = 2;
                    changeView();
                } else {
                    // A success value of 1 is treated as a wrong code and answered with a short
                    // fixed toast. Any other failure falls through to the server-message or
                    // default-text chain.
                    if (resInfo != null && resInfo.getSuccess() == 1) {
                        if (mSecondValidateET.isFocused()) {
                            mSecondRevalidateBtn.requestFocus();
                        }

                        mSecondValidateET.requestFocus();

                        showToast(activity, "错误的验证码!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
                    } else {
                        if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                            msg = resInfo.getMsg();
                        } else {
                            if (StringHelper.isBlank(msg)) {
                                msg = "校验验证码失败,请重新输入!";
                            }
                        }

                        showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                showToast(activity, "校验验证码失败,请输入正确的验证码!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Each message with what equal to 1 shows the current count on the button, then either ends
     * the countdown or schedules the next tick. For example, a count of 60 is shown as 59 on the
     * first tick and reaches 0 after 60 ticks, about one minute.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mSecondRevalidateBtn.setText("重新获取验证码(" + mTotalCount + "秒)");

                // At zero the "(0秒)" text is replaced at once, the counter is rearmed to 60 and
                // the button is enabled again.
                if (mTotalCount == 0) {
                    mTotalCount = 60;

                    mSecondRevalidateBtn.setEnabled(true);
                    mSecondRevalidateBtn.setText("重新获取验证码");
                } else {
                    // The delay goes through a separate Handler, which after one second posts
                    // runnable to this handler, so the count is decremented once per second.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            handler.post(runnable);
                        }
                    }, 1000);
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Each tick decrements the counter before sending message 1, so the first value shown after a
     * request is 59, not 60.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mTotalCount--;

            Message msg = new Message();

            msg.what = 1;

            handler.sendMessage(msg);
        }
    };

    private class GainValidationAsync extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            progressDialog = CustomProgressDialog.show(activity, "", "正在获取验证码,请稍候...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            try {
                // Mode "1" sends neither a code nor a password, and msg is not cleared first,
                // unlike the other two tasks.
                resInfo = mClient.gainValidation("1", "", "");

                if (resInfo != null && resInfo.getSuccess() == 0) {
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Sets the failure text only when the call throws. A normal failed response leaves
                // msg to the fallback chain in onPostExecute.
                msg = "获取验证码失败,请重试!";
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            try {
                if (success) {
                    // Only a request made from step 0 moves the flow to the code panel; a resend
                    // from step 1 or 2 keeps the current panel.
                    if (mStep == 0) {
                        mStep = 1;

                        changeView();
                    }

                    // Starts the countdown; the resend button stays disabled from the click until
                    // the count reaches zero.
                    handler.post(runnable);
                } else {
                    if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        msg = resInfo.getMsg();
                    } else {
                        if (StringHelper.isBlank(msg)) {
                            msg = "获取验证码失败,请重试!";
                        }
                    }

                    // On failure no countdown runs, so the button is enabled here to allow another
                    // request at once.
                    mSecondRevalidateBtn.setEnabled(true);

                    showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();

                mSecondRevalidateBtn.setEnabled(true);

                showToast(activity, "获取验证码失败,请重试!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            } finally {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
