/*
 * Shows a dialog-sized activity that renders an HTML string taken from a static mHandWriteWeb
 * field of DocDealActivity, or of DocViewActivity if the first is null. An AsyncTask shows a
 * progress dialog before it starts, picks the HTML in the background, and in onPostExecute loads
 * it into the WebView with zoom and overview-mode settings. Its finally block dismisses the
 * progress dialog whether or not loading succeeded.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;

public class DocIdeaDialogActivity extends BaseActivity {
	private Button mCoveryIdeaBtn;
	private FrameLayout mDocIdeaLayout;
	private WebView mWebView;
	private String mHandWriteWeb;

	/**
	 * Message 0 shows and message 1 dismisses the inherited progressDialog; no shown code sends
	 * these messages.
	 */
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_handwrite_detail);
		activity = this;
		initLayout();
	}

	@Override
	public void onBackPressed() {
		// Reports RESULT_CANCELED to the starting activity before closing.
		setResult(RESULT_CANCELED);
		this.finish();
	}

	private void initLayout() {

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sizes the window to 90% of display height and 95% of width, centred, so it appears as a
		// dialog over the previous screen.
		params.height = (int) (display.getHeight() * 0.9);
		params.width = (int) (display.getWidth() * 0.95);
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);

		new getData().execute("");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			finish();
			return true;
		}
		return false;

	}

	private class getData extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(
					DocIdeaDialogActivity.this, "", "正在载入页面，请稍候...", false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				mWebView = (WebView) findViewById(R.id.wv_idea);
				// DocDealActivity's HTML wins when both are set; if both are null, mHandWriteWeb
				// stays null.
				if (DocDealActivity.mHandWriteWeb != null)
					mHandWriteWeb = DocDealActivity.mHandWriteWeb;
				else if (DocViewActivity.mHandWriteWeb != null)
					mHandWriteWeb = DocViewActivity.mHandWriteWeb;
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "数据获取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					mWebView.loadDataWithBaseURL(null, mHandWriteWeb,
							"text/html", "UTF-8", null);
					WebSettings setting = mWebView.getSettings();
					setting.setBuiltInZoomControls(true);
					setting.setUseWideViewPort(true);
					setting.setLoadWithOverviewMode(true);
					setting.setSupportZoom(true);
					setting.setBuiltInZoomControls(true);

					mWebView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onProgressChanged(WebView view,
								int newProgress) {
							if (newProgress == 100) {
								progressDialog.dismiss();
							}
							super.onProgressChanged(view, newProgress);
						}
					});

					// Returning true after loadUrl keeps every link navigation inside this WebView
					// instead of handing it to another app.
					mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							view.loadUrl(url);
							return true;
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "数据获取失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}
}
