/*
 * Opens the "url" extra in a JavaScript-enabled WebView, titled with the "name" extra or "单位网址",
 * and closes at once when the url is blank. A progress dialog is created in onCreate and shown
 * through handler message 0; page progress reaching 100 sends message 1 to dismiss it. Back hides
 * and destroys the WebView and then finishes the screen.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.StringHelper;

/**
 * 单位网址页面
 *
 */
public class UnitWebsiteViewActivity extends BaseActivity {

	private String mWebName;

	private String mWebUrl;

	private WebView helpWV;

	private WebSettings webSettings;

	/**
	 * Message 0 shows the shared progressDialog and message 1 dismisses it; both run on the main
	 * thread, where this handler is created.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_setting_help);
		activity = this;
		intent = getIntent();
		mWebName = intent.getStringExtra("name");
		mWebUrl = intent.getStringExtra("url");
		// Returning right after finish() keeps the views and WebView from being set up for a
		// screen that is already closing.
		if (StringHelper.isBlank(mWebUrl)) {
			finish();
			return;
		}
		if (StringHelper.isNotBlank(mWebName)) {
			initCommonTopBar(mWebName);
		} else {
			initCommonTopBar("单位网址");
		}

		commonTopBackTV = (Button) findViewById(R.id.common_top_panel_right_btn);
		// The right-hand top button is hidden but keeps its space, because INVISIBLE does not
		// remove it from the layout.
		commonTopBackTV.setVisibility(View.INVISIBLE);

		helpWV = (WebView) findViewById(R.id.wvhelp);
		progressDialog = CustomProgressDialog.show(UnitWebsiteViewActivity.this, "", "正在载入页面，请稍候...");
		handler.sendEmptyMessage(0);
		init();
	}

	private void init() {
		try {
			webSettings = helpWV.getSettings();
			webSettings.setJavaScriptEnabled(true);
			helpWV.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only full progress (100) sends the dismiss message; lower values leave the
					// dialog showing.
					if (newProgress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);

				}
			});
			helpWV.loadUrl(mWebUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听手机自带的back（返回键）
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The WebView is hidden and destroyed before finish(), and the event is consumed, so
			// the default back handling does not run.
			helpWV.setVisibility(View.GONE);
			helpWV.destroy();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
