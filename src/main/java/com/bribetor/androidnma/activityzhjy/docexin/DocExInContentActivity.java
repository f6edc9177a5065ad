/*
 * Shows the body of a document in a WebView, using the ids, title, URL and type passed in the
 * launching Intent. onCreate checks the extras and either builds the screen through initLayout or
 * shows an alert and closes. initLayout loads the URL only for Word types and otherwise asks the
 * user to download. The click listener starts FileDownloadActivity with the content id and title,
 * and it is bound to the top-bar button that initLayout hides.
 */
package com.bribetor.androidnma.activityzhjy.docexin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

public class DocExInContentActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Starts the download screen with downloadType 2 and isOpen false. fileId carries contentId
	 * and fileName carries docTitle, both read in onCreate, so the listener depends on onCreate
	 * having run first.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			DocExInContentActivity.this.intent = new Intent(DocExInContentActivity.this, FileDownloadActivity.class);
			DocExInContentActivity.this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			DocExInContentActivity.this.intent.putExtra("fileId", DocExInContentActivity.this.contentId);
			DocExInContentActivity.this.intent.putExtra("fileName", DocExInContentActivity.this.docTitle);
			DocExInContentActivity.this.intent.putExtra("isOpen", false);
            DocExInContentActivity.this.intent.putExtra("downloadType", 2);
			DocExInContentActivity.this.startActivity(DocExInContentActivity.this.intent);
		}
	};
	private String contentId;
	private String contentType;
	private String contentUrl;
	private String docId;
	private String docTitle;
	private TextView downloadBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_content);
		this.activity = this;
		this.docId = getIntent().getStringExtra("docId");
		this.docTitle = getIntent().getStringExtra("docTitle");
		this.contentId = getIntent().getStringExtra("contentId");
		this.contentUrl = getIntent().getStringExtra("contentUrl");
		this.contentType = getIntent().getStringExtra("contentType");
		// Only docId, contentId and contentUrl are required. contentType and docTitle are not
		// checked, so a missing contentType still reaches initLayout and takes the not-Word
		// branch.
		if ((!StringHelper.isBlank(this.docId)) && (!StringHelper.isBlank(this.contentId)) && (!StringHelper.isBlank(this.contentUrl))) {
			initLayout();
		} else {
			showToast(this.activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		}
	}

	private void initLayout() {
		initCommonTopBar("查看正文");
		this.downloadBtn = ((TextView) findViewById(R.id.common_top_panel_right_btn));
		this.downloadBtn.setBackgroundResource(R.drawable.btn_download_pressd);
		this.downloadBtn.setOnClickListener(this.onClickListener);
		// The button is hidden right after being wired, so the download action above stays out of
		// view unless this visibility is changed.
		this.downloadBtn.setVisibility(View.GONE);
		this.webView = ((WebView) findViewById(R.id.wv_content));
		WebSettings settings = this.webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		try {
			// This is an exact, case-sensitive match, so ".DOC" or a null type falls through to
			// the info toast and nothing is loaded.
			if ((".doc".equals(this.contentType)) || (".docx".equals(this.contentType)))
				this.webView.loadUrl(this.contentUrl);
			else
				showToast(this.activity, "该正文不是word格式,不支持查看,请使用下载功能查看", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);

		} catch (Exception e) {
			showToast(this.activity, "加载正文内容出错：", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}
	}
}
