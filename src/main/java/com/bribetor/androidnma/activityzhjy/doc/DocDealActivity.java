package com.bribetor.androidnma.activityzhjy.doc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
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
 * 公文办理: shows a pending document (fields, body, attachments: DocDetailActivity) and handles it: sign
 * opinions (DocSignActivity), submit to the next step directly or after choosing its handlers
 * (DocDealSelectActivity), roll back (DocRollbackActivity), view the flow (DocFlowsActivity) and
 * the opinions given so far (DocOptionActivity). RESULT_OK tells the caller to reload its list.
 */
public class DocDealActivity extends DocDetailActivity {
	private final int REQUEST_CODE_SIGN = 1001;// 签批
	private final int REQUEST_CODE_SEL_USER = 1002;// 选择下一环节办理人
	private final int REQUEST_CODE_ROLLBACK = 1004;// 回退

	/** 手写签批页面内容, read by DocIdeaDialogActivity and DocOptionActivity. */
	public static String mHandWriteWeb;

	private ObjectMapper mJsonMapper;
	private List<Map<String, String>> mSignList = new ArrayList<Map<String, String>>();// 签批项 DOC_MODIFY

	private String mWorkflowId;
	private String mSplitType;
	private String mIsBeBack;
	private String mIsSelect;
	private String mIsEmptyParti;
	private String mIsDoing;
	private String mDocActivity;// 选择的下一环节办理人
	private boolean mIsSign;

	private String mSignImage = "";// 手写签批图片
	private String mDealMessage = "";// 签批意见

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringHelper.isBlank(mDocType)) {
			mDocType = Constants.DOC_TYPE_PADDING;
		}
		if (StringHelper.isBlank(mTaskId) || StringHelper.isBlank(mDocId) || StringHelper.isBlank(mDocKind)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			toMain();
			finish();
			return;
		}
		mJsonMapper = new ObjectMapper();
		// The sign screen keeps its opinions in a static list; a new document starts without them.
		if (DocSignActivity.mSignList != null) {
			DocSignActivity.mSignList.clear();
		}
		findViewById(R.id.bottom_ll).setVisibility(View.GONE);
		loadDocument(Constants.DOC_KIND_IN.equals(mDocKind) ? "收文办理" : "发文办理");
	}

	@Override
	protected void setHandWriteWeb(String handWriteWeb) {
		mHandWriteWeb = handWriteWeb;
	}

	/* 更新主窗体数据: this step's sign items and flags, then the document, then the handling buttons */
	@Override
	protected boolean updateUI() {
		List<Map<String, String>> signs = resInfo.getList("DOC_MODIFY");
		if (signs != null) {
			mSignList = signs;
		}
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
		}
		// A detail with IS_EXIST_DOC -1 is not empty: checked before DocDetailActivity's empty check, the same.
		if ("-1".equals(detail("IS_EXIST_DOC"))) {
			showToast(activity, "公文已被办理!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			setResult(RESULT_OK);
			back();
			return false;
		}
		if (!super.updateUI()) {
			return false;
		}
		findViewById(R.id.bottom_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_rollback).setVisibility("1".equals(detail("IS_ROLL_BACK")) ? View.VISIBLE : View.GONE);
		findViewById(R.id.sign_tv).setVisibility(mIsSign ? View.VISIBLE : View.GONE);
		return true;
	}

	@Override
	public void forClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_rollback) {
			rollBack();
		} else if (viewId == R.id.sign_tv) {
			signOption();
		} else if (viewId == R.id.btn_ok) {
			submit();
		} else {
			super.forClick(view);
		}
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
			showToast(activity, "用户" + mIsDoing + "正在办理该公文!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			return;
		}
		if (StringHelper.isBlank(mSignImage)) {
			mSignImage = getSignImage(Environment.getExternalStorageDirectory() + File.separator + "nmafiles"
					+ File.separator + "sign" + File.separator + mTaskId + File.separator);
		}
		mDealMessage = getDealMessage();
		// A step with opinions to fill is not submitted without one.
		if (mIsSign && StringHelper.isBlank(mDealMessage) && StringHelper.isBlank(mSignImage)) {
			showToast(activity, "请您先填写签批意见!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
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
				showToast(activity, "公文办理失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						showToast(activity, StringHelper.isBlank(resInfo.getMsg()) ? "公文办理成功!" : resInfo.getMsg(),
								Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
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
