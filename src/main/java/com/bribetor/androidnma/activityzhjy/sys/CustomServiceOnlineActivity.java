/*
 * Shows the online customer-service page in a WebView, with a loading dialog that is opened in
 * onCreate and closed once the page reports full progress. The handler is the only path to the
 * dialog: message 0 shows it, and message 1 dismisses it. init sets up a chrome client whose
 * progress callback sends message 1, then loads the address cached in Cache, or a fixed address
 * when that value is blank.
 */
package com.bribetor.androidnma.activityzhjy.sys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;

/**
 * 
* 功      能: 综合办公在线客服
 */
public class CustomServiceOnlineActivity extends BaseActivity{
	private WebView webView = null;
	private WebSettings webSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
		setContentView(R.layout.sys_custom_service_online);
		progressDialog = CustomProgressDialog.show(this, "", "正在载入页面，请稍候...", true);
		// The message is queued on the main looper, so show() runs after onCreate and init have
		// returned.
		handler.sendEmptyMessage(0);
		init();
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.show();
				break;
			case 1:
				// Guards against a dialog that was never created before message 1 arrives.
				if(progressDialog!=null)
					progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};
	private void init() {
		String[] topName = { "综合办公在线服务" };
		initCommonTopOptBar(topName, "", false, false);
		
		webView = (WebView) findViewById(R.id.webview_online);
		try {
			webSettings = webView.getSettings();
			// JavaScript is turned on because the service page is loaded as a web app, not as
			// static text.
			webSettings.setJavaScriptEnabled(true);
			webView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Only a progress value of exactly 100 closes the dialog, so a page that never
					// finishes loading leaves it showing.
					if (100 == newProgress) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);
				}
				
			});
			
			// A blank or null cached address falls back to the built-in page, so something is
			// always loaded.
			if(StringHelper.isBlank(Cache.CUST_SERVICE_ONLINE)){
				String CUST_SERVICE_ONLINE = "http://support.example/oem/nma/phone_index.html?HelpChannel=android";
				webView.loadUrl(CUST_SERVICE_ONLINE);
			}else{
				webView.loadUrl(Cache.CUST_SERVICE_ONLINE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
