package com.bribetor.androidnma.activityzhjy.doc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.DocTextActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 公文详情, what 公文办理 (DocDealActivity) and 公文查看 (DocViewActivity) share: the document's extras,
 * its detail from /resources/doc/doc_detail (fields, attachments, body), the way to its body, opinions
 * and flow, and the way back (to the main screen when opened alone). Each screen keeps its own static
 * mHandWriteWeb (手写签批页面内容), read by DocIdeaDialogActivity and DocOptionActivity.
 */
public abstract class DocDetailActivity extends BaseActivity {
	protected DocClient mClient;
	protected String mTaskId, mDocId, mDocTitle, mDocKind, mDocType;
	private String mUsername, mTime;
	private boolean mBIfFromHome;

	protected Map<String, String> mDocDetail;
	private List<Map<String, String>> mFieldList = new ArrayList<Map<String, String>>();
	private List<FileInfo> mFileList = new ArrayList<FileInfo>();
	private String mFileRowViewVisible = "";
	private boolean mHasContent;

	private LinearLayout mFieldsLayout, mFilesLayout;

	/** Sets this screen's static mHandWriteWeb. */
	protected abstract void setHandWriteWeb(String handWriteWeb);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_hand_sign_doc_detail);
		activity = this;
		mTaskId = getIntent().getStringExtra("taskId");
		mDocId = getIntent().getStringExtra("docId");
		mDocTitle = getIntent().getStringExtra("docTitle");
		mDocKind = getIntent().getStringExtra("docKind");
		mDocType = getIntent().getStringExtra("docType");
		mUsername = getIntent().getStringExtra("username");
		mTime = getIntent().getStringExtra("time");
		mBIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
		setHandWriteWeb(null);
	}

	/** Sets up the top bar (titled {@code title}) and the header, and loads the document. */
	protected void loadDocument(String title) {
		mClient = new DocClient();
		initCommonTopOptBar(new String[] { title }, "正文", true, false);
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewContent();
			}
		});
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		((TextView) findViewById(R.id.tvtitle)).setText(mDocTitle);
		((TextView) findViewById(R.id.tvusername)).setText(mUsername);
		((TextView) findViewById(R.id.tvtime)).setText(mTime);
		mFieldsLayout = (LinearLayout) findViewById(R.id.layout_doc);
		mFilesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		docDetail();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	protected void back() {
		setHandWriteWeb(null);
		toMain();
		finish();
	}

	/** Opened alone (push, widget, to-do feed), the screen leaves to the main screen. */
	protected void toMain() {
		if (isTaskRoot() || mBIfFromHome) {
			startActivity(new Intent(activity, MainActivity.class));
		}
	}

	protected String detail(String key) {
		Object value = mDocDetail == null ? null : mDocDetail.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/* 更新主窗体数据: the fields and attachments; false when the detail came back empty (the screen leaves) */
	protected boolean updateUI() {
		if (mDocDetail == null || mDocDetail.isEmpty()) {
			showToast(activity, "获取公文内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			back();
			return false;
		}
		initDocField();
		if (mFileList.size() > 0) {
			setFileRowView(mFilesLayout, this, mFileList, 1);
			mFilesLayout.setVisibility(mFileRowViewVisible.equals("GONE") ? View.GONE : View.VISIBLE);
		}
		return true;
	}

	/* 公文字段: one label/value row each; ATTACHMENT only decides whether the files show */
	private void initDocField() {
		for (Map<String, String> field : mFieldList) {
			String name = field.get("DOC_FIELD_NAME");
			String right = field.get("DOC_FIELD_RIGHT");
			if ("ATTACHMENT".equals(name)) {
				mFileRowViewVisible = "HIDDEN".equals(right) ? "GONE" : "";
				continue;
			}
			if (StringHelper.isBlank(name) || "HIDDEN".equals(right)) {
				continue;
			}
			LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_fields, null);
			row.setMinimumHeight((int) getResources().getDimension(R.dimen.edit_height));
			((TextView) row.findViewById(R.id.tv_label)).setText(name);
			((TextView) row.findViewById(R.id.tv_title)).setText(field.get("DOC_FIELD_VALUE"));
			mFieldsLayout.addView(row, LP_FW);
		}
		mFieldsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void forClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_content) {
			viewContent();
		} else if (viewId == R.id.btn_option) {
			viewOptions();
		} else if (viewId == R.id.btn_flows) {
			viewFlows();
		}
	}

	// 查看正文
	private void viewContent() {
		if (!mHasContent) {
			showToast(activity, "暂无正文", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			return;
		}
		String contentUrl = detail("CONTENT_URL");
		if (StringHelper.isNotBlank(contentUrl)) {
			DocTextActivity.startViewActivity(activity, contentUrl, "正文");
		} else {
			Intent toFileDownloadActivity = new Intent(activity, FileDownloadActivity.class);
			toFileDownloadActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			toFileDownloadActivity.putExtra("fileId", detail("CONTENT_ID"));
			toFileDownloadActivity.putExtra("fileName", mDocTitle + ".doc");
			toFileDownloadActivity.putExtra("isOpen", true);
			toFileDownloadActivity.putExtra("downloadType", 2);
			startActivity(toFileDownloadActivity);
		}
	}

	// 查看办理意见: mIfDeal tells DocOptionActivity which screen's mHandWriteWeb to read
	private void viewOptions() {
		intent = new Intent(this, DocOptionActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("docType", mDocType);
		intent.putExtra("mIfDeal", this instanceof DocDealActivity);
		startActivity(intent);
	}

	// 查看流程
	private void viewFlows() {
		intent = new Intent(this, DocFlowsActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("docType", mDocType);
		startActivity(intent);
	}

	private void docDetail() {
		AsyncHttpclient.post("/resources/doc/doc_detail", mClient.getDetailParams(mTaskId, mDocId, mDocKind, mDocType),
				new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(activity, "", "数据加载中,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								mDocDetail = resInfo.getMap("DOC_DETAIL");
								List<Map<String, String>> fields = resInfo.getList("DOC_FIELD");
								if (fields != null) {
									mFieldList = fields;
								}
								List<Map<String, String>> files = resInfo.getList("DOC_FILE");
								if (files != null) {
									for (Map<String, String> file : files) {
										FileInfo fileInfo = new FileInfo();
										fileInfo.setFileId(file.get("DOC_FILE_ID"));
										fileInfo.setFileName(file.get("DOC_FILE_NAME"));
										fileInfo.setFileType(file.get("DOC_FILE_TYPE"));
										fileInfo.setFileSize(file.get("DOC_FILE_SIZE"));
										fileInfo.setaUrl(file.get("DOC_FILE_URL"));
										fileInfo.setViewUrl(file.get("FILE_VIEW_URL"));
										mFileList.add(fileInfo);
									}
								}
								setHandWriteWeb(resInfo.getString("VIEW_HAND_WEB"));
								mHasContent = "1".equals(detail("IS_CONTENT"));
								updateUI();
							} else {
								requestFailTips(resInfo, "获取详情数据失败！");
								back();
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestFailTips(null, "获取详情数据失败！");
							back();
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}
}
