package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 公文办理: shows a pending document (fields, body, attachments) and handles it: sign opinions
 * (DocSignActivity), submit to the next step directly or after choosing its handlers
 * (DocDealSelectActivity), roll back (DocRollbackActivity), view the flow (DocFlowsActivity) and
 * the opinions given so far (DocOptionActivity). RESULT_OK tells the caller to reload its list.
 */
public class DocDealActivity extends BaseActivity {
	private final int REQUEST_CODE_SIGN = 1001;// 签批
	private final int REQUEST_CODE_SEL_USER = 1002;// 选择下一环节办理人
	private final int REQUEST_CODE_ROLLBACK = 1004;// 回退

	/** 手写签批页面内容, read by DocIdeaDialogActivity and DocOptionActivity. */
	public static String mHandWriteWeb;

	private DocClient mClient;
	private ObjectMapper mJsonMapper;
	private String mTaskId, mDocId, mDocTitle, mDocKind, mDocType, mUsername, mTime;
	private boolean mBIfFromHome;

	private Map<String, String> mDocDetail;
	private List<Map<String, String>> mFieldList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mSignList = new ArrayList<Map<String, String>>();// 签批项 DOC_MODIFY
	private List<FileInfo> mFileList = new ArrayList<FileInfo>();
	private String mFileRowViewVisible = "";

	private String mWorkflowId;
	private String mSplitType;
	private String mIsBeBack;
	private String mIsSelect;
	private String mIsEmptyParti;
	private String mIsDoing;
	private String mDocActivity;// 选择的下一环节办理人
	private boolean mHasContent;
	private boolean mIsSign;

	private String mSignImage = "";// 手写签批图片
	private String mDealMessage = "";// 签批意见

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
		if (StringHelper.isBlank(mDocType)) {
			mDocType = Constants.DOC_TYPE_PADDING;
		}
		mHandWriteWeb = null;
		if (StringHelper.isBlank(mTaskId) || StringHelper.isBlank(mDocId) || StringHelper.isBlank(mDocKind)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, 0);
			toMain();
			finish();
			return;
		}
		mClient = new DocClient();
		mJsonMapper = new ObjectMapper();
		// The sign screen keeps its opinions in a static list; a new document starts without them.
		if (DocSignActivity.mSignList != null) {
			DocSignActivity.mSignList.clear();
		}
		initLayout();
		docDetail();
	}

	private void initLayout() {
		initCommonTopOptBar(new String[] { Constants.DOC_KIND_IN.equals(mDocKind) ? "收文办理" : "发文办理" }, "正文",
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
		findViewById(R.id.bottom_ll).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		mHandWriteWeb = null;
		toMain();
		finish();
	}

	/** Opened alone (push, widget, to-do feed), the screen leaves to the main screen. */
	private void toMain() {
		if (isTaskRoot() || mBIfFromHome) {
			startActivity(new Intent(activity, MainActivity.class));
		}
	}

	private String detail(String key) {
		Object value = mDocDetail == null ? null : mDocDetail.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/* 更新主窗体数据 */
	private void updateUI() {
		if (mDocDetail == null || mDocDetail.isEmpty()) {
			showToast(activity, "获取公文内容出错！", Constants.TOAST_TYPE.ALERT, 0);
			back();
			return;
		}
		if ("-1".equals(detail("IS_EXIST_DOC"))) {
			showToast(activity, "公文已被办理!", Constants.TOAST_TYPE.ALERT, 0);
			setResult(RESULT_OK);
			back();
			return;
		}
		initDocField();
		if (mFileList.size() > 0) {
			setFileRowView(mFilesLayout, this, mFileList, 1);
			mFilesLayout.setVisibility(mFileRowViewVisible.equals("GONE") ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_rollback).setVisibility("1".equals(detail("IS_ROLL_BACK")) ? View.VISIBLE : View.GONE);
		findViewById(R.id.sign_tv).setVisibility(mIsSign ? View.VISIBLE : View.GONE);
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
		} else if (viewId == R.id.btn_rollback) {
			rollBack();
		} else if (viewId == R.id.sign_tv) {
			signOption();
		} else if (viewId == R.id.btn_ok) {
			submit();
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

	// 查看办理意见
	private void viewOptions() {
		intent = new Intent(this, DocOptionActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("docType", mDocType);
		intent.putExtra("mIfDeal", true);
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

	// 回退
	private void rollBack() {
		intent = new Intent(this, DocRollbackActivity.class);
		intent.putExtra("docId", mDocId);
		intent.putExtra("docKind", mDocKind);
		intent.putExtra("taskId", mTaskId);
		intent.putExtra("workflowId", mWorkflowId);
		startActivityForResult(intent, REQUEST_CODE_ROLLBACK);
	}

	// 签批
	private void signOption() {
		try {
			intent = new Intent(this, DocSignActivity.class);
			intent.putExtra("signList", mJsonMapper.writeValueAsString(mSignList));
			intent.putExtra("docId", mDocId);
			intent.putExtra("taskId", mTaskId);
			intent.putExtra("docKind", mDocKind);
			intent.putExtra("docType", mDocType);
			startActivityForResult(intent, REQUEST_CODE_SIGN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The handwritten signs saved for this task, as "(name):base64#(name):base64". */
	private String getSignImage(String dir) {
		Map<String, String> images = FileHelper.getFilesToBase64Map(dir);
		StringBuffer sb = new StringBuffer();
		if (images != null) {
			for (Map.Entry<String, String> entry : images.entrySet()) {
				if (sb.length() > 0) {
					sb.append("#");
				}
				sb.append("(" + entry.getKey() + "):" + entry.getValue());
			}
		}
		return sb.toString().replaceAll("\n", "");
	}

	/** The non-blank opinions written on the sign screen, as a JSON list; "" when none. */
	private String getDealMessage() {
		List<DocSignActivity.SignMsg> result = new ArrayList<DocSignActivity.SignMsg>();
		if (DocSignActivity.mSignList != null) {
			for (DocSignActivity.SignMsg msg : DocSignActivity.mSignList) {
				if (StringHelper.isNotBlank(msg.msgContent)) {
					result.add(msg);
				}
			}
		}
		if (result.isEmpty()) {
			return "";
		}
		try {
			return mJsonMapper.writeValueAsString(result);
		} catch (Exception e) {
			LogUtils.e("获取用户签批意见出错!" + e.getMessage());
			return "";
		}
	}

	/* 提交 */
	private void submit() {
		if (StringHelper.isNotBlank(mIsDoing)) {
			showToast(activity, "用户" + mIsDoing + "正在办理该公文!", Constants.TOAST_TYPE.INFO, 0);
			return;
		}
		if (StringHelper.isBlank(mSignImage)) {
			mSignImage = getSignImage(Environment.getExternalStorageDirectory() + File.separator + "nmafiles"
					+ File.separator + "sign" + File.separator + mTaskId + File.separator);
		}
		mDealMessage = getDealMessage();
		// A step with opinions to fill is not submitted without one.
		if (mIsSign && StringHelper.isBlank(mDealMessage) && StringHelper.isBlank(mSignImage)) {
			showToast(activity, "请您先填写签批意见!", Constants.TOAST_TYPE.INFO, 0);
			signOption();
			return;
		}
		if ("true".equals(mIsSelect)) {
			intent = new Intent(this, DocDealSelectActivity.class);
			intent.putExtra("docId", mDocId);
			intent.putExtra("taskId", mTaskId);
			intent.putExtra("workflowId", mWorkflowId);
			intent.putExtra("isBack", mIsBeBack);
			intent.putExtra("splitType", mSplitType);
			intent.putExtra("chooseState", mIsBeBack);
			intent.putExtra("mDocKind", mDocKind);
			startActivityForResult(intent, REQUEST_CODE_SEL_USER);
		} else {
			mTipDialog = new TipDialog(activity, 0.8, 0.3, "您确定要提交办理到下一环节吗？", null, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mTipDialog != null) {
						mTipDialog.dismiss();
					}
					docDeal(0);
				}
			}).getInstance();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SIGN:
			// RESULT_OK saves the opinions and goes on to submit; 5 keeps them; 6 drops them.
			if (resultCode == Activity.RESULT_OK || resultCode == 5) {
				String path = data == null ? null : data.getStringExtra("path");
				mSignImage = StringHelper.isBlank(path) ? "" : getSignImage(path);
				if (resultCode == Activity.RESULT_OK) {
					submit();
				}
			} else {
				mSignImage = "";
			}
			break;
		case REQUEST_CODE_SEL_USER:
			if (resultCode == Activity.RESULT_OK) {
				mDocActivity = data.getStringExtra("docActivity");
				docDeal(1);
			} else if (resultCode == -2) {// 公文已被办理
				setResult(Activity.RESULT_OK);
				back();
			}
			break;
		case REQUEST_CODE_ROLLBACK:
			if (resultCode == Activity.RESULT_OK) {
				refreshUnread(Constants.DOC_KIND_IN.equals(mDocKind) ? "1501" : "1502", -1);
				setResult(Activity.RESULT_OK);
				back();
			}
			break;
		default:
			break;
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
								List<Map<String, String>> signs = resInfo.getList("DOC_MODIFY");
								if (signs != null) {
									mSignList = signs;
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
								mIsSign = mSignList.size() > 0;
								if (mDocDetail != null) {
									if (StringHelper.isNotBlank(detail("TASK_ID"))) {
										mTaskId = detail("TASK_ID");
									}
									mWorkflowId = detail("WORKFLOW_ID");
									mSplitType = detail("SPLIT_TYPE");
									mIsBeBack = detail("IS_BEBACK");
									mIsSelect = detail("IS_SELECT");
									mIsEmptyParti = detail("IS_EMPTY_PARTI");
									mIsDoing = detail("IS_GETING");
									mHasContent = "1".equals(detail("IS_CONTENT"));
								}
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

	/**
	 * Posts the handling: flag 0 goes on along the flow, any other flag to the handlers chosen in
	 * mDocActivity.
	 */
	private void docDeal(final int flag) {
		String url;
		RequestParams params;
		if (flag == 0) {
			url = "/resources/doc/doc_submit";
			params = mClient.submitDirectparams(mDocId, mDocKind, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti,
					mDealMessage, mSignImage);
		} else {
			url = "/resources/doc/doc_select_submit";
			params = mClient.submitSelectparams(mDocId, mDocKind, mWorkflowId, mTaskId, mIsBeBack, mIsEmptyParti,
					mDealMessage, mDocActivity, mSignImage);
		}
		AsyncHttpclient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(activity, "", "办理中,请稍候...", true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showToast(activity, "公文办理失败!", Constants.TOAST_TYPE.INFO, 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						showToast(activity, StringHelper.isBlank(resInfo.getMsg()) ? "公文办理成功!" : resInfo.getMsg(),
								Constants.TOAST_TYPE.INFO, 0);
						refreshUnread(Constants.DOC_KIND_IN.equals(mDocKind) ? "1501" : "1502", -1);
						// The opinions and handwritten signs of this document are spent.
						if (DocSignActivity.mSignList != null) {
							DocSignActivity.mSignList.clear();
						}
						try {
							File signDir = new File(FileHelper.SIGN_PATH);
							if (signDir.exists()) {
								FileHelper.deleteDir(signDir);
							}
						} catch (Exception e) {
							LogUtils.d("公文手写签批文件夹删除失败！");
						}
						setResult(Activity.RESULT_OK);
						back();
					} else {
						requestFailTips(resInfo, "公文办理失败!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestFailTips(null, "公文办理失败!");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
		}, true);
	}
}
