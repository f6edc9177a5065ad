package com.bribetor.androidnma.activityzhjy.doc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 公文查看: a document already handled (or ended) with its fields, body and attachments, and the
 * way to its flow and opinions. Nothing is changed here.
 */
public class DocViewActivity extends BaseActivity {
	/** 手写签批页面内容, read by DocIdeaDialogActivity and DocOptionActivity. */
	public static String mHandWriteWeb;

	private DocClient mClient;
	private String mTaskId, mDocId, mDocTitle, mDocKind, mDocType, mUsername, mTime;
	private boolean mBIfFromHome;
	private Map<String, String> mDocDetail;
	private List<Map<String, String>> mFieldList = new ArrayList<Map<String, String>>();
	private List<FileInfo> mFileList = new ArrayList<FileInfo>();
	private String mFileRowViewVisible = "";
	private boolean mHasContent;
	private LinearLayout mFieldsLayout, mFilesLayout;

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
		mHandWriteWeb = null;
		if (StringHelper.isBlank(mDocId)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, 0);
			finish();
			return;
		}
		mClient = new DocClient();
		initLayout();
		docDetail();
	}

	private void initLayout() {
		initCommonTopOptBar(new String[] { Constants.DOC_KIND_IN.equals(mDocKind) ? "收文查看" : "发文查看" }, "正文",
				true, false);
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
		// Viewing only: the handling buttons stay hidden.
		findViewById(R.id.sign_tv).setVisibility(View.GONE);
		findViewById(R.id.btn_rollback).setVisibility(View.GONE);
		findViewById(R.id.btn_ok).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		mHandWriteWeb = null;
		if (isTaskRoot() || mBIfFromHome) {
			startActivity(new Intent(activity, MainActivity.class));
		}
		finish();
	}

	private String detail(String key) {
		Object value = mDocDetail == null ? null : mDocDetail.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	private void updateUI() {
		if (mDocDetail == null || mDocDetail.isEmpty()) {
			showToast(activity, "获取公文内容出错！", Constants.TOAST_TYPE.ALERT, 0);
			back();
			return;
		}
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
		if (mFileList.size() > 0) {
			setFileRowView(mFilesLayout, this, mFileList, 1);
			mFilesLayout.setVisibility(mFileRowViewVisible.equals("GONE") ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void forClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_content) {
			viewContent();
		} else if (viewId == R.id.btn_option) {
			intent = new Intent(this, DocOptionActivity.class);
			intent.putExtra("docId", mDocId);
			intent.putExtra("docKind", mDocKind);
			intent.putExtra("docType", mDocType);
			intent.putExtra("mIfDeal", false);
			startActivity(intent);
		} else if (viewId == R.id.btn_flows) {
			intent = new Intent(this, DocFlowsActivity.class);
			intent.putExtra("docId", mDocId);
			intent.putExtra("docKind", mDocKind);
			intent.putExtra("docType", mDocType);
			startActivity(intent);
		}
	}

	// 查看正文
	private void viewContent() {
		if (!mHasContent) {
			showToast(activity, "暂无正文", Constants.TOAST_TYPE.ALERT, 0);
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
						showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, 1);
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
								mHandWriteWeb = resInfo.getString("VIEW_HAND_WEB");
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
