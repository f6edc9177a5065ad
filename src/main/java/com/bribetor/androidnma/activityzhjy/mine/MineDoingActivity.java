/*
 * Shows the current campaign page in a WebView when one is configured and the current time falls
 * inside its window, and otherwise shows a "no activity" layout. The address and start and end
 * times live in static Cache fields, which are filled from the "NMA_SETTING" shared preferences
 * when the cached address is blank. Before the time check it clears Cache.MINE_ACTIVITY_STATE and
 * saves the address together with the start time. A Handler shows or dismisses the progress dialog
 * as the page loads, and both the back button and the back key go through back().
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
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动设置
 */
public class MineDoingActivity extends BaseActivity {

	private String activityUrl = "";
	private LinearLayout noDoingLL;
	private WebView activityWV;
	private WebSettings webSettings;
	private Handler handler = new Handler() {
		@Override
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
		setContentView(R.layout.mine_doing);
		
		activity = this;
		//初始化顶部导航
		initCommonTopOptBar(new String[]{"活动"}, "分享", true,false);
		
		// The dialog is shown before init, and each branch of init that loads no page sends
		// message 1 so it is dismissed; an exception inside init skips that.
		progressDialog = CustomProgressDialog.show(MineDoingActivity.this, "","正在载入页面，请稍候...");
		handler.sendEmptyMessage(0);
		init();

	}

	private void init() {
		try {
			//初始化顶部标题
			commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			
			commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			activityWV = (WebView) findViewById(R.id.activity_wv);
			noDoingLL = (LinearLayout) findViewById(R.id.no_Doing_ll);
			webSettings = activityWV.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setJavaScriptEnabled(true);
			activityWV.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, progress);
				}
			});
			// Links tapped inside the page open in this same WebView; returning true stops the
			// default handling, and blank links are ignored.
			activityWV.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view,String url) {
					if (view != null && StringHelper.isNotBlank(url)) {
						view.loadUrl(url);
					}
					return true;
				}
			});

			// 缓存中没有活动信息时从本地设置读取
			if (StringHelper.isBlank(Cache.MINE_ACTIVITY_URL)) {
				// Read only when the cache is empty, so values already cached by other code take
				// priority over the stored settings.
				Map params = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
				Cache.MINE_ACTIVITY_URL = (String) params.get(Constants.MINE_ACTIVITY_URL);
				Cache.MINE_ACTIVITY_START_TIME = (String) params.get(Constants.MINE_ACTIVITY_START_TIME);
				Cache.MINE_ACTIVITY_END_TIME = (String) params.get(Constants.MINE_ACTIVITY_END_TIME);
			}
			String url = Cache.MINE_ACTIVITY_URL;
			if (StringHelper.isBlank(url)) {
				handler.sendEmptyMessage(1);
				noDoingLL.setVisibility(View.VISIBLE);
			} else {
				Cache.MINE_ACTIVITY_STATE = false;
				Map params = new HashMap();
				// For start time T the saved value is the address, then '&', then T.
				params.put(Constants.MINE_DOING_STATE_VALUE,Cache.MINE_ACTIVITY_URL + "&"+ Cache.MINE_ACTIVITY_START_TIME);
				SharedPreferenceHelper.saveParams(activity,"NMA_SETTING", params);
				String currTime = TimeHelper.getCurrentTime();
				if (StringHelper.isNotBlank(Cache.MINE_ACTIVITY_START_TIME)
						&& StringHelper.isNotBlank(Cache.MINE_ACTIVITY_END_TIME)) {
					// Plain string comparison with exclusive bounds: a current time equal to the
					// start or end time shows the empty layout.
					if (currTime.compareTo(Cache.MINE_ACTIVITY_START_TIME) > 0
							&& currTime.compareTo(Cache.MINE_ACTIVITY_END_TIME) < 0) {
						// For version code "_GD", appends the phone, the current time in seconds
						// and the IMEI, e.g. 1700000000123 ms becomes time=1700000000.
						if (getVerCode().equals("_GD")) {
							url = url + "?mobile=" + Cache.USER_PHONE+ "&time="+ (new Date().getTime()/1000)+ "&imei="+ Cache.IMEI;
						}
						activityUrl = url;
						if (StringHelper.isNotBlank(url)) {
							commonTopOptRightTv.setText("分享");
							noDoingLL.setVisibility(View.GONE);
							activityWV.loadUrl(activityUrl);
						}

					} else {
						handler.sendEmptyMessage(1);
						noDoingLL.setVisibility(View.VISIBLE);
					}
				} else {
					handler.sendEmptyMessage(1);
					noDoingLL.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Checks for null because init can throw before activityWV is assigned; the WebView is cleared
	 * and destroyed before RESULT_OK is returned.
	 */
	private void back(){
		if (activityWV != null) {
			activityWV.removeAllViews();
			activityWV.destroy();
		}
		setResult(RESULT_OK);
		finish();
	}

	
}
