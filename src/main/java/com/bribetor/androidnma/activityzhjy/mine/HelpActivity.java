/*
 * Shows a web page in a WebView, with the top-bar title and page address taken from the "title"
 * and "url" intent extras, falling back to a default title and Cache.HELP_URL when either is
 * blank. When the title matches one particular statistics text, the bar shows two tabs instead;
 * tapping a tab recolors both, switches url to that tab's fixed report page and reloads. A Handler
 * shared with the WebChromeClient shows the progress dialog on message 0 and dismisses it on
 * message 1, which is sent once loading reaches 100.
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

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity {
	
	private String title = "";
	private String url = "";
	private WebView helpWV;
	private WebSettings webSettings;
	/**
	 * Acts on whatever progressDialog holds when the message arrives; each getData call replaces
	 * it.
	 */
	private Handler handler = new Handler() {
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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_setting_help);
		
		title = getIntent().getStringExtra("title");
		title = StringHelper.isBlank(title)?"帮助":title;
		url = getIntent().getStringExtra("url");
		url = StringHelper.isBlank(url)?Cache.HELP_URL:url;
		// In tab mode the first tab starts highlighted, but the first page shown is still the
		// intent or default url, not that tab's report page.
		if(title.equals("投资项目统计")){
			initCommonTopOptBar(new String[] {"办结项目统计","办理项目统计"}, null, false, false);
			commonTopOptMid1Tv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					bottomClickPressed(1);
				}
			});
			commonTopOptMid2Tv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					bottomClickPressed(2);
				}
			});
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid1Tv.setVisibility(View.VISIBLE);
		}else{
			initCommonTopOptBar(new String[] {title}, null, false, false);
		}
		helpWV = (WebView) findViewById(R.id.wvhelp);
		// getData already calls init, so init runs again here, setting a new chrome client and
		// loading url a second time.
		getData();
		init();
		
	}
	/**
	 * Only 1 or 2 change the colors and url; any other value leaves both as they are but still
	 * reloads.
	 */
	private void bottomClickPressed(int num){
		if(num==1){
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid1Tv.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid2Tv.setVisibility(View.VISIBLE);
			url = "http://stats.example:19800/process_done.jsp";
		}else if(num==2){
			commonTopOptMid1Tv.setTextColor(getResources().getColor(R.color.black));
			commonTopOptMid1Tv.setVisibility(View.VISIBLE);
			commonTopOptMid2Tv.setTextColor(getResources().getColor(R.color.common_toast_blue_bg));
			commonTopOptMid2Tv.setVisibility(View.VISIBLE);
			url = "http://stats.example:19800/task_done.jsp";
		}
		getData();
	}
	private void getData() {
		progressDialog = CustomProgressDialog.show(HelpActivity.this, "","正在载入页面，请稍候...");
		handler.sendEmptyMessage(0);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		try {
			webSettings = helpWV.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Reaching 100 dismisses the dialog through the handler; a page that never reaches 100
			// leaves the dialog showing.
			helpWV.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, progress);
				}
			});
			helpWV.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back counts, not a held key; the WebView is hidden and destroyed
		// before the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			helpWV.setVisibility(View.GONE);
			helpWV.destroy();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
