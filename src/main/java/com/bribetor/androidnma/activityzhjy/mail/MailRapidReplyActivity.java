/*
 * Bottom popup for sending a quick reply to a mail. It requires the title, senderId and senderName
 * extras, shows a hint naming the sender and subject, and posts the trimmed text to the mail add
 * endpoint with a reply subject. On success it returns RESULT_OK and closes. Tapping the shaded
 * area or pressing back returns RESULT_CANCELED with the pop_out animation.
 */
package com.bribetor.androidnma.activityzhjy.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Crouton;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 邮件快速回复
 * 
 */
public class MailRapidReplyActivity extends BaseActivity {

	/**
	 * Tapping the shade outside the input area dismisses the popup.
	 */
	private View mView;// 阴影view
	private EditText mEditText;
	private TextView mTextView;
	private String title, senderId, senderName;
	private MailClient mailClient = new MailClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_bottom_popwindow);

		activity = MailRapidReplyActivity.this;

		title = getIntent().getStringExtra("title");
		senderId = getIntent().getStringExtra("senderId");
		senderName = getIntent().getStringExtra("senderName");

		// TextUtils.isEmpty treats both null and "" as missing, so every extra must be non-empty.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(senderId) || TextUtils.isEmpty(senderName)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			finish();
			return;
		}

		mView = findViewById(R.id.mail_bottom_popwindow_view);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.pop_out, R.anim.pop_out);
			}
		});

		mEditText = (EditText) findViewById(R.id.mail_bottom_popwindow_et);
		// The hint uses the title before the reply prefix is added.
		mEditText.setHint("回复" + senderName + "发送的《" + title + "》邮件");

		// The prefix is added after the hint is built, so only the sent subject carries it, e.g.
		// "周报" becomes "回复：周报".
		title = "回复：" + title;

		mTextView = (TextView) findViewById(R.id.mail_bottom_popwindow_tv);
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送回复
				String content = mEditText.getText().toString().trim();
				// Because the text is trimmed, whitespace-only input counts as empty, and the
				// alert appears inside the popup's frame layout.
				if (TextUtils.isEmpty(content)) {
					Crouton.showText(activity, "请输入回复内容!", Style.ALERT, R.id.mail_bottom_popwindow_fl);
				} else {
					getMailSave(content);
				}
			}
		});

	}

	private void getMailSave(String strText) {/* 保存 */

		// 邮件信息
		String content = strText.replaceAll("\\u00A0", "&nbsp;");
		// The recipient id, the prefixed subject and the escaped content are passed along with
		// fixed literal values whose meaning is set by saveMailParams.
		AsyncHttpclient.post("/resources/mail/add",
				mailClient.saveMailParams("", "", senderId, "", "3", title, content, "1", "301", "0", "", "1", "1"),
				new TextHttpResponseHandler()

				{

					@Override
					public void onStart() {
						// Shows the progress dialog, which each callback below dismisses.
						progressDialog = CustomProgressDialog.show(activity, "", "正在提交数据,请稍候...");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							// A success value of 0 means the reply was stored; otherwise
							// requestFailTips receives the parsed result.
							if (resInfo != null && resInfo.getSuccess() == 0) {
								showToast(activity, "回复成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								setResult(RESULT_OK);
								finish();
							} else {
								requestFailTips(resInfo, "回复失败!");
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestFailTips(null, "回复失败!");
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						try {
							// Logs the status, response body and error message before alerting the
							// user.
							LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
							showToast(activity, "数据提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					}
				}, true);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
		// Calling this after finish applies the pop_out animation to the closing screen, matching
		// the shade-tap exit.
		overridePendingTransition(R.anim.pop_out, R.anim.pop_out);
	}

}
