/*
 * An activity that shows handwritten-opinion HTML in a WebView. The window is sized to 95% of the
 * display width and 90% of its height, and centered. A GetData task takes the HTML from the static
 * mHandWriteWeb of CollborateDealActivity, or failing that CollborateViewActivity. It then loads
 * the HTML with zoom enabled while a progress dialog is shown. Pressing back finishes with
 * RESULT_CANCELED.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.StringHelper;

public class ColIdeaDialogActivity extends BaseActivity{
	private WebView mWebView;
	private String mHandWriteWeb;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        this.activity = this;
        setContentView(R.layout.app_doc_handwrite_detail);
        initLayout();
	}
	
	private void initLayout() {
        //设置窗口大小并居中显示
        final Window window = getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = (int)(display.getHeight()*0.9);//高度
        wl.width = (int)(display.getWidth()*0.95);//宽度
        window.setAttributes(wl);
        getWindow().setGravity(Gravity.CENTER);

        // The empty-string argument is not read by doInBackground.
        new GetData().execute("");
    }
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Only ACTION_DOWN is reported as consumed. Every other touch action returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 只消费按下事件
        return event.getAction() == MotionEvent.ACTION_DOWN;
	}
	
	/**
	 * 获取手写意见详情
	 *
	 */
	private class GetData extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					ColIdeaDialogActivity.this, "", " 正在载入页面，请稍候...", false);

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean result = false;
			try {
				mWebView = (WebView)findViewById(R.id.wv_idea);
				//合成手写html
				if(CollborateDealActivity.mHandWriteWeb != null){
					mHandWriteWeb = CollborateDealActivity.mHandWriteWeb;
				}else if(CollborateViewActivity.mHandWriteWeb != null){
					mHandWriteWeb = CollborateViewActivity.mHandWriteWeb ;						
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
				msg = e.getMessage();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try{
				if (result) {
					// No base URL is given, so the HTML is read as UTF-8 text with no origin for
					// relative links.
					mWebView.loadDataWithBaseURL(null, mHandWriteWeb, "text/html", "UTF-8",null);	
					final WebSettings webSettings = mWebView.getSettings();
	                webSettings.setBuiltInZoomControls(true);
	                webSettings.setUseWideViewPort(true);//两个方法一起使用
	                webSettings.setLoadWithOverviewMode(true);
					webSettings.setSupportZoom(true);
					webSettings.setBuiltInZoomControls(true);	

					mWebView.setWebChromeClient(new WebChromeClient() {
		                @Override
		                public void onProgressChanged(WebView view, int progress) {
		                	// Closes the progress dialog once the page reports full progress.
		                	if ( progress == 100){
		                		progressDialog.dismiss();
		                	}
		                    super.onProgressChanged(view, progress);
		                }
		            });
					// Link clicks load inside this same WebView rather than leaving the activity.
					mWebView.setWebViewClient(new WebViewClient() {
		                @Override
		                public boolean shouldOverrideUrlLoading(WebView view, String url) {
		                    view.loadUrl(url);
		                    return true;
		                }
		            });	
					
					
				} else {
					// Falls back to a default message when the background step left msg blank.
					if (StringHelper.isBlank(msg)) {
						msg = "数据获取失败!";
					}
					requestFailTips(resInfo, msg);
				}
			}catch(Exception e){
				e.printStackTrace();
				requestFailTips(null, "数据获取失败!");
			}finally{
				// The finally block also runs on success, so the dialog is closed as soon as
				// loading has been started, not only at 100%.
				if(progressDialog != null) progressDialog.dismiss();
			}
		}
	}
}
