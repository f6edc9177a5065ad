/*
 * Shows the tariff text and a web page, and on agreement moves to the next meeting step. onCreate
 * keeps the incoming extras, shows a progress dialog and builds the views; the page's load
 * progress reaches the handler, which dismisses the dialog at 100. The agree button picks
 * ECPApplyMeetingStep2Activity for organisation accounts or for personal accounts with a non-blank
 * ECP_TOKEN, otherwise ECPActivatePlanActivity, then forwards the saved extras and closes this
 * screen.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;

public class ECPInstructionActivity extends BaseActivity {

	private Bundle bundle;
	private TextView contentTextView;
	private WebView webView;
	private WebSettings webSettings;

	/**
	 * Message 0 shows the progress dialog and message 1 dismisses it, which lets the web client
	 * close the dialog through this handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ECPInstructionActivity.this.progressDialog.show();
				break;
			case 1:
				ECPInstructionActivity.this.progressDialog.dismiss();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_ecp_instruction);
		activity = this;
		bundle = getIntent().getExtras();
		progressDialog = CustomProgressDialog.show(this, "", "正在载入页面，请稍候...");

		handler.sendEmptyMessage(0);
		init();
	}

	private void init() {
		// 初始化头部
		initCommonTopOptBar(new String[] { "资费说明" }, "取消", true, false);
		// The back item and the right top-bar item both just close the screen without choosing a
		// next step.
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		contentTextView = (TextView) findViewById(R.id.ecp_instruction_txt);
		String content = contentTextView.getText().toString();

		contentTextView.setText(StringHelper.ToDBC(content));
		webView = (WebView) findViewById(R.id.ecp_instruction_webview);

		webSettings = webView.getSettings();

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress is reported in steps up to 100, and only the final step dismisses the
				// dialog.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

		webView.loadUrl("http://www.meeting-info.example/ecpjs.html");

	}

	@Override
	public void forClick(View view) {
		// 选择同意后，进入下一页面
		int id = view.getId();
		if (id == R.id.ecp_instruction_btn_agree) {
			Intent intent = new Intent();
			Class clazz;
			// 判断类型：个人 or 政企
			if (Cache.ECP_ORG_OR_USER.startsWith("ORG")) {
				// 政企
				clazz = ECPApplyMeetingStep2Activity.class;
			} else {
				if (StringHelper.isNotBlank(Cache.ECP_TOKEN)) {
					// 个人，开通了电话会议
					clazz = ECPApplyMeetingStep2Activity.class;
				} else {
					// 个人，未开通了电话会议
					clazz = ECPActivatePlanActivity.class;
				}
			}
			intent.setClass(this, clazz);
			// Extras are forwarded only when the starting intent carried any.
			if (null != bundle) {
				intent.putExtras(bundle);
			}

			startActivity(intent);
			finish();
		}

	}
}
