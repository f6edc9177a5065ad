/*
 * Collects a feedback title and body from two text fields, checks them when the submit button is
 * clicked, and sends them to the server through MineClient on a background task. The click
 * listener trims both fields into mAdTitle and mAdContent, then runs its checks in a fixed order
 * and stops at the first failure, focusing the field and showing an alert anchored to its frame.
 * FeedbackAsync starts only when every check passes, and it reads those two fields, so they must
 * be set before execute. On success the screen closes; otherwise a toast shows the server's
 * message or a default failure text.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	
	private MineClient mineClient = new MineClient();
	private Button mSubmitBtn;
	private EditText mAdContentET;
	/**
	 * Trimmed title; the click listener writes it on the UI thread and doInBackground reads it,
	 * together with mAdContent.
	 */
	private String mAdTitle;
	private EditText mAdTitleET;

	private String mAdContent;
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAdContent = mAdContentET.getText().toString().trim();
			mAdTitle = mAdTitleET.getText().toString().trim();
			
			// The empty checks use the trimmed values, so a field holding only spaces counts as
			// empty.
			if(mAdTitle.equals("")){
				mAdTitleET.requestFocus();
				showCrouton(createCrouton(activity,"请您输入反馈标题!", Style.ALERT, R.id.mine_feedback_title_fl), 1000);
			}else if(mAdContent.equals("")){
				mAdContentET.requestFocus();
				showCrouton(createCrouton(activity,"请您输入信息后提交!", Style.ALERT, R.id.mine_feedback_content_fl), 1000);
			}else if(mAdTitleET.getText().toString().length()>32){
				mAdTitleET.requestFocus();
				showCrouton(createCrouton(activity,"标题长度不能超过32个字符!", Style.ALERT, R.id.mine_feedback_title_fl), 1000);
			}else if(mAdTitleET.getText().toString().indexOf("<")>=0){
				mAdTitleET.requestFocus();
				showCrouton(createCrouton(activity,"请不要输入非法字符!", Style.ALERT, R.id.mine_feedback_title_fl), 1000);
				// Selects just the first offending character; for the title "a<b" the selection
				// runs from 1 to 2.
				mAdTitleET.setSelection(mAdTitleET.getText().toString().indexOf("<"), mAdTitleET.getText().toString().indexOf("<") + 1);
			}else if(mAdTitleET.getText().toString().indexOf(">")>=0){
				mAdTitleET.requestFocus();
				showCrouton(createCrouton(activity,"请不要输入非法字符!", Style.ALERT, R.id.mine_feedback_title_fl), 1000);
				mAdTitleET.setSelection(mAdTitleET.getText().toString().indexOf(">"), mAdTitleET.getText().toString().indexOf(">") + 1);
			}else if(mAdContentET.getText().toString().indexOf("<")>=0){
				mAdContentET.requestFocus();
				showCrouton(createCrouton(activity,"请不要输入非法字符!", Style.ALERT, R.id.mine_feedback_content_fl), 1000);
				mAdContentET.setSelection(mAdContentET.getText().toString().indexOf("<"), mAdContentET.getText().toString().indexOf("<") + 1);
			}else if(mAdContentET.getText().toString().indexOf(">")>=0){
				mAdContentET.requestFocus();
				showCrouton(createCrouton(activity,"请不要输入非法字符!", Style.ALERT, R.id.mine_feedback_content_fl), 1000);
				mAdContentET.setSelection(mAdContentET.getText().toString().indexOf(">"), mAdContentET.getText().toString().indexOf(">") + 1);
			}else if(mAdContentET.getText().toString().length()>200){
				mAdContentET.requestFocus();
				showCrouton(createCrouton(activity,"意见内容不要超过200字!", Style.ALERT, R.id.mine_feedback_content_fl), 1000);
			}else{
				// doInBackground never reads its parameters, so the empty string passed here has
				// no effect.
				new FeedbackAsync().execute("");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_feedback);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The listener's alerts and the task's toasts all use this activity reference.
		activity = this;
		initCommonTopOptBar(new String[] {"新建反馈"}, null, false, false);
		
		mAdContentET = (EditText) findViewById(R.id.mine_feedback_content_et);
		mSubmitBtn = (Button) findViewById(R.id.mine_feedback_submit_btn);
		mAdTitleET = (EditText) findViewById(R.id.mine_feedback_title_et);

		mSubmitBtn.setOnClickListener(btnOnClickListener);
	}

	/**
	 * Shows a progress dialog, calls the server off the UI thread, then reports the result and
	 * always dismisses the dialog.
	 */
	private class FeedbackAsync extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FeedbackActivity.this, "","正在提交意见反馈，请稍候...", true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Clears the results of any earlier submission so they cannot leak into this one's
				// failure message.
				msg = "";
				resInfo = null;
				resInfo = mineClient.newFeedback(mAdTitle,mAdContent);
				// Success means a non-null response whose getSuccess() is 0; any other value, a
				// null response or an exception returns false.
				if (resInfo != null && resInfo.getSuccess() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					showToast(activity, "意见反馈成功!",Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					finish();
				} else {
					// Failure text priority: the server's non-empty message, then msg if it is not
					// blank, otherwise the default failure text.
					if(resInfo != null && !TextUtils.isEmpty(resInfo.getMsg())){
						msg = resInfo.getMsg();
					}else if(StringHelper.isBlank(msg)){
						msg = "意见反馈失败!";
					}
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "意见反馈失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			} finally {
				// Runs in finally so the dialog is dismissed even if showing the toast throws.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}
}
