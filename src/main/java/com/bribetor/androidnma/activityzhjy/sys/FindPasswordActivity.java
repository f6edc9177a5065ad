/*
 * Shows the password-recovery web page in a WebView and replaces the page's JavaScript alerts with
 * the app's own dialog. onCreate stores the activity, shows a loading dialog and queues message 0,
 * then initLayou builds the top bar, configures the WebView and loads the page. The page address
 * is built from the configured server URL by keeping everything before its last colon and then
 * appending a fixed path. The chrome client sends message 1 when progress reaches 100, and the
 * handler then closes the loading dialog.
 */
package com.bribetor.androidnma.activityzhjy.sys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.ConfigurationHelper;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends BaseActivity {
	private WebView mWebView;
	private String mUrl;
	/**
	 * This is appended after the fixed web path to form the last part of the page address.
	 */
	private static final String mPageName = "/findPassword.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.common_single_web);
		// The activity must be set before initWebView, because onJsAlert builds its dialog from
		// this field.
		activity = this;
		progressDialog = CustomProgressDialog.show(this, "", "正在载入页面，请稍候...");
		handler.sendEmptyMessage(0);
		initLayou();
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 初始化布局
	 */
	public void initLayou() {
		String[] topName = { getResources().getString(R.string.app_name)
				+ " - " + getResources().getString(R.string.sys_find_pwd_title) };
		initCommonTopBar(topName[0]);
		commonTopBackTV.setVisibility(View.VISIBLE);
		mWebView = (WebView)findViewById(R.id.wvhelp);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		initWebView();
		mUrl = ConfigurationHelper.getPropertyByStr("server.url");
		mUrl = mUrl.substring(0, mUrl.lastIndexOf(":"));
		mUrl += "/ioop-bcs-web";
		mUrl += mPageName;
		mWebView.loadUrl(mUrl);
	}

	/**
	 * 初始化WebView
	 */
	public void initWebView() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// With no cache, the recovery page is fetched from the server on every visit.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (100 == newProgress) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, final JsResult result) {
				final AlertDialog dialog = new AlertDialog(activity);
				// The dialog cannot be cancelled, so the button is the only way to close it, and
				// that always confirms the alert.
				dialog.setTitle("温馨提示")
				.setIcon(R.drawable.common_tips)
				.setLeftBtnText("确定")
				.setMsg(message).isCancelable(false).isCancelableOnTouchOutside(false)
				.setLeftBtnListener(new View.OnClickListener(){
					public void onClick(View v) {
						result.confirm();
						dialog.dismiss();
					}
				});
				return true;
			}
		});
	}
}
