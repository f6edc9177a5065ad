package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

/**
 * 在线查看正文/附件: loads the view address handed over by the caller in a WebView, under the
 * given title.
 */
public class DocTextActivity extends BaseActivity {
	private WebView mWebView;
	private String mUrl;
	private String mTitle;

	/**
	 * Opens the viewer on url with title as the top bar text.
	 */
	public static void startViewActivity(Activity activity, String url, String title) {
		Intent intent = new Intent(activity, DocTextActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_content);
		activity = this;
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		if (StringHelper.isBlank(mUrl)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		initCommonTopBar(StringHelper.isBlank(mTitle) ? "正文" : mTitle);
		findViewById(R.id.common_top_panel_right_btn).setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
