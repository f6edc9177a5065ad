/*
 * Shows the "工资条" screen with a JavaScript-enabled WebView that loads every link it follows inside
 * itself. A progress dialog is shown through handler message 0 in onCreate and dismissed by
 * message 1 once page progress reaches 100.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;

/**
 * 工资条
 */
public class WageActivity extends BaseActivity {

	private WebView webView = null;

	private WebSettings webSettings;

	private StringBuilder token = new StringBuilder();

	private String webSite = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				// The dismiss runs only when a dialog exists; the message then falls through to
				// default, which does nothing.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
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
		setContentView(R.layout.sys_custom_service_online);
		// The dialog is created before message 0 is queued, so the handler finds it when it shows
		// it.
		progressDialog = CustomProgressDialog.show(WageActivity.this, "", "正在载入页面，请稍候...", true);
		handler.sendEmptyMessage(0);
		init();
	}

	private void init() {
		initCommonTopOptBar(new String[] { "工资条" }, null, false, false);
		webView = (WebView) findViewById(R.id.webview_online);
		try {
			webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new webViewClient());
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only full progress (100) triggers the dismiss; lower values leave the dialog
					// showing.
					if (newProgress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each navigation is loaded into this same WebView and true is returned, so the link opens in
	 * this WebView rather than being handed to the default handling.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
