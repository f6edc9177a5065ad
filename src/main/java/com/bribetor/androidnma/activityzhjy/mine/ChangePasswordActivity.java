/*
 * Lets the signed-in user change their login password. On submit, it reads the three input fields
 * and checks them in a fixed order, stopping at the first failure with an alert near that field.
 * If every check passes, it posts the old and new passwords to the server. The async handler shows
 * a progress dialog, then parses the reply with getResult: on success it clears the fields and
 * closes the screen, otherwise it shows the server's message.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 修改/更改登陆密码
 */
public class ChangePasswordActivity extends BaseActivity {
    private EditText mOldPwdET; // 旧密码
    private EditText mNewPwdET; //新密码
    private EditText mConfirmPwdET; //新密码确认框
    private String mPrePwd; //原密码
    private String mPreUsername; //用户名
    private String mOldPwd; //旧密码
    private String mNewPwd; //新密码
    private String mConfirmPwd; //确认密码
    /**
     * Builds the request parameters for the update call from the old and new passwords held in
     * mOldPwd and mNewPwd.
     */
    private MineClient mineClient = new MineClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout inflation.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_change_pwd);
        // The inherited activity reference is what every crouton and toast call below passes as
        // its context.
        this.activity = this;
        mOldPwdET = (EditText) findViewById(R.id.mine_change_pwd_original_pwd_et);
        mNewPwdET = (EditText) findViewById(R.id.mine_change_pwd_new_pwd_et);
        mConfirmPwdET = (EditText) findViewById(R.id.mine_change_pwd_confirm_pwd_et);
        init();
    }

    private void init(){
        String[] title = new String[]{getResources().getString(R.string.mine_change_password)};
        initCommonTopOptBar(title,null,false,false);
        // Cached credentials are copied once, when the screen is created, so later changes to
        // Cache are not seen here.
        mPrePwd = Cache.USER_PWD;
        mPreUsername = Cache.USER_NAME;

        //修改密码按钮点击事件
        Button submitBtn = (Button) findViewById(R.id.mine_change_pwd_submit_btn);
        // Each tap reruns the whole validation chain from the start.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePassword();
            }
        });

    }

    /**
     * Clears all three inputs and returns focus to the old-password field.
     */
    public void resetPassword(){
        mOldPwdET.setText("");
        mNewPwdET.setText("");
        mConfirmPwdET.setText("");
        mOldPwdET.requestFocus();
    }

    public void savePassword(){
        // These values are stored in fields rather than locals because updatePwd reads mOldPwd and
        // mNewPwd from them when it builds the request.
        mOldPwd = mOldPwdET.getText().toString();
        mNewPwd = mNewPwdET.getText().toString();
        mConfirmPwd = mConfirmPwdET.getText().toString();
        // The old and new password checks trim first, so input of only spaces counts as empty; the
        // confirm check further down does not trim.
        if (mOldPwd.trim().equals("")) {
            if (mOldPwdET.isFocusable()) {
                // Focus briefly moves to a neighbouring field and then back, so the field that
                // failed ends up focused; every branch below repeats this pattern.
                mNewPwdET.requestFocus();
            }
            mOldPwdET.requestFocus();
            showCrouton(createCrouton(activity, "原密码不能为空!", Style.ALERT, R.id.mine_change_pwd_original_pwd_fl), 1000);
        } else if (mNewPwd.trim().equals("")) {
            if (mNewPwdET.isFocusable()) {
                mOldPwdET.requestFocus();
            }
            mNewPwdET.requestFocus();
            showCrouton(createCrouton(activity, "新密码不能为空!", Style.ALERT, R.id.mine_change_pwd_new_pwd_fl), 1000);
        } else if(!RegexlUtils.isValidPassword(mNewPwd)){
            if (mNewPwdET.isFocusable()) {
                mConfirmPwdET.requestFocus();
            }
            mNewPwdET.requestFocus();
            showCrouton(createCrouton(activity, "密码格式不正确，必须是8-20位由数字、大写字母、小写字母、特殊字符其中三种的组合!", Style.ALERT, R.id.mine_change_pwd_new_pwd_fl), 1000);
        } else if (mConfirmPwd.equals("")) {
            if (mConfirmPwdET.isFocusable()) {
                mNewPwdET.requestFocus();
            }
            mConfirmPwdET.requestFocus();
            showCrouton(createCrouton(activity, "确认密码不能为空!", Style.ALERT, R.id.mine_change_pwd_confirm_pwd_fl), 1000);
        }
        else if (!mConfirmPwd.equals(mNewPwd)) {
            if (mConfirmPwdET.isFocusable()) {
                mNewPwdET.requestFocus();
            }
            mConfirmPwdET.requestFocus();
            showCrouton(createCrouton(activity,"新密码和确认密码不一致!", Style.ALERT, R.id.mine_change_pwd_confirm_pwd_fl), 1000);
            // Only the confirm field is cleared on a mismatch, so the user keeps the new password
            // they already typed.
            mConfirmPwdET.setText("");
        } else if(mConfirmPwd.equals("easywork888")) {
            showToast(activity,"新密码不能为easywork888", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
        }else{
            // Reached only when every check above has passed.
            updatePwd();
        }
    }

    private void updatePwd(){

        try {
            AsyncHttpclient.post(
                    "/resources/sys/updatepwd",
                    mineClient.modifyPasswordParams(mOldPwd,mNewPwd),
                    new TextHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            // The dialog opened here is dismissed in onFailure and in the finally
                            // block of onSuccess.
                            progressDialog = CustomProgressDialog.show(ChangePasswordActivity.this, "", "正在修改登录密码，请稍候...", true);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            throwable.printStackTrace();
                            showToast(activity, "密码修改失败",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                // getResult parses the body; a success code of 0 means the server
                                // changed the password.
                                resInfo = getResult(responseString);
                                //返回成功值，密码修改成功
                                if(resInfo != null && resInfo.getSuccess() == 0) {
                                    mOldPwdET.setText("");
                                    mNewPwdET.setText("");
                                    mConfirmPwdET.setText("");
                                    showToast(activity, "密码修改成功!",Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG);
                                    // finish closes the screen, but the toast shown just before it
                                    // remains visible.
                                    finish();
                                }else {
                                    // Message choice runs in this order: a non-blank server
                                    // message wins; failing that, any earlier non-blank msg is
                                    // kept; only if msg is blank is the default text used.
                                    if(resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())){
                                        msg = resInfo.getMsg();
                                    }else if(StringHelper.isBlank(msg)){
                                        msg = "修改密码失败!";
                                    }
                                    showToast(activity, msg,Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
                                    mOldPwdET.setText("");
                                    mNewPwdET.setText("");
                                    mConfirmPwdET.setText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(activity, "密码修改失败",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
                            }finally {
                                // The finally block dismisses the dialog on both the success path
                                // and the parse-error path.
                                if(progressDialog != null) progressDialog.dismiss();
                            }
                        }
                    },true);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(activity, "密码修改失败",Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
            if(progressDialog != null) progressDialog.dismiss();
        }
    }


}
