/*
 * Shows a lottery page in a WebView with JavaScript enabled, keeping an image over it for two
 * seconds. A progress dialog appears only if loading has not finished by then. When page progress
 * reaches 100, message 1 is posted to handler, which marks loading as done and dismisses any
 * dialog. Back destroys the WebView and returns RESULT_OK, the result
 * SignActivity.onActivityResult checks for.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.LogUtils;

public class SignLotteryActivity extends BaseActivity {

	private WebView wb;
	private WebSettings webSettings;
	private LinearLayout imageLl;
	/**
	 * Set by handler when progress reaches 100. The delayed runnable reads it to decide whether a
	 * dialog is still needed.
	 */
	private boolean isLoadFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_lottery);
		activity = this;
		init();
	}

	private void init() {
		initCommonTopOptBar(new String[]{"抽奖"},// mTopOptBarTitleStr数组
						null, //mTopOptBarRightTvStr 右侧文字
						false,//mTopOptBarRightTvVisibility;
						false//mTopOptBarRightIvVisibility;
		);
		
		imageLl = (LinearLayout) findViewById(R.id.sign_lottery_image_ll);
		wb = (WebView) findViewById(R.id.sign_lottery_wb);
		webSettings = wb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient(){
			
			//进度监听
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress may report 100 more than once; each repeat only sets the flag again and
				// dismisses the dialog again.
				if(newProgress == 100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// After 2000 ms the image is hidden. The progress dialog appears only if the page has not
		// finished by then and the screen has not been left. If loading finishes later, message 1
		// dismisses it.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				imageLl.setVisibility(View.GONE);
				if(!isLoadFinished && !isFinishing()){
					progressDialog = CustomProgressDialog.show(SignLotteryActivity.this.activity, "",
							"正在加载网页,请稍候...", true);
				}
			}
		}, 2000);
	}
	
	/**
	 * 1请求网页加载完成。0请求网页加载中。
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://网页加载完成
				 isLoadFinished = true;
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				break;
			case 0://网页加载中
				if (progressDialog != null) {
					progressDialog.show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a Back press is handled, so holding Back does not repeat the
		// teardown. The WebView is hidden and destroyed before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			wb.setVisibility(View.GONE);
			wb.destroy();
			LogUtils.e("第一次ComponentName："+getCallingActivity());
			// Back returns RESULT_OK rather than RESULT_CANCELED, which matches what
			// SignActivity.onActivityResult requires before it sets the lottery flag.
			setResult(RESULT_OK);
			LogUtils.e("第二次ComponentName："+getCallingActivity());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
