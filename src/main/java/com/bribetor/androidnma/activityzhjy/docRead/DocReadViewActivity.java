/*
 * Shows the detail of one document in read-only form. onCreate checks the intent extras, builds
 * the header and top bar, then docReadData posts to "/resources/doc/doc_read_detail". A successful
 * response fills docReadDetail, fieldList and fileList, and updateUI then draws the field rows and
 * the attachment list. The 正文 action opens the content either through a URL viewer or through a
 * file download, and back navigation goes through back(). The inner AsyncTask loads the same data
 * through client.getDetail and hands the result to the same updateUI.
 */
package com.bribetor.androidnma.activityzhjy.docRead;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.DocTextActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.client.DocReadCilent;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * <p>@Description:阅文查看</p>*/
public class DocReadViewActivity extends BaseActivity {

	/**
	 * Replaced as a whole by the DOC_FIELD list of a successful response; initDocReadField turns
	 * its entries into label/value rows.
	 */
	private List<Map<String, String>> fieldList = new ArrayList<Map<String, String>>(); // 阅读公文字段列表

	/**
	 * Only ever appended to here, one FileInfo per DOC_FILE entry, so a second successful load
	 * would add to the entries already present.
	 */
	private List<FileInfo> fileList = new ArrayList<FileInfo>();

	/**
	 * Either "GONE" (the ATTACHMENT field has right HIDDEN) or empty; initDocReadField sets it,
	 * and updateUI reads it after that call.
	 */
	private String fileRowViewVisible = "";

	private LinearLayout fieldsLayout;
	private LinearLayout mRightLinearLayout;
	private LinearLayout filesLayout;
	private DocReadCilent client; // 阅文Cilent

	/**
	 * Raw DOC_DETAIL map from the response; the keys read are IS_CONTENT, CONTENT_URL and
	 * CONTENT_ID. It stays null until a request succeeds.
	 */
	private Map docReadDetail; // 公文明细

	private String docId; // 公文ID

	private String docTitle;

	private String docType, docKind;

	private String mUsername; // 领导名称

	private String mTime; // 签批时间

	/**
	 * Read from the extra "bIfFromHome" with default false; back() uses it to open MainActivity
	 * even when this screen is not the task root.
	 */
	private boolean bIfFromHome;

	/**
	 * Stays false until updateUI runs, so tapping 正文 before the data arrives shows 暂无正文.
	 */
	private boolean hasContent;// 是否有正文

	private Button btnBack;

	ImageView attachIv;
	ImageView contentIv;
	ImageView flowsIv;
	ImageView okIv;
	ImageView optIv;
	ImageView rollbackIv;
	ImageView signIv;
	LinearLayout optll;
	Animation hideaction;
	Animation showaction;
	boolean menushowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.app_doc_hand_sign_doc_detail);
		activity = this;

		docId = getIntent().getStringExtra("docId");
		docTitle = getIntent().getStringExtra("docTitle");
		docType = getIntent().getStringExtra("docType");
		docKind = getIntent().getStringExtra("docKind");
		mUsername = getIntent().getStringExtra("username");
		mTime = getIntent().getStringExtra("time");
		bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
		// docKind and docType are later compared with equals, so a blank value for either of them
		// or for docId closes the screen before any layout is built or any request is sent.
		if (StringHelper.isBlank(docId) || StringHelper.isBlank(docKind) || StringHelper.isBlank(docType)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
		} else {
			client = new DocReadCilent();
			initLayout();
			docReadData();
		}
	}

	private void initLayout() {
		TextView tvTitle, tvTime, tvLeaderName;
		tvTitle = (TextView) this.findViewById(R.id.tvtitle);
		tvLeaderName = (TextView) this.findViewById(R.id.tvusername);
		tvTime = (TextView) this.findViewById(R.id.tvtime);
		tvTitle.setText(docTitle);
		tvLeaderName.setText(mUsername);
		tvTime.setText(mTime);
		// docKind equal to Constants.DOC_KIND_IN gives the title 收文查看, any other value gives 发文查看;
		// the right-hand text 正文 is wired to viewContent.
		initCommonTopOptBar(new String[] { docKind.equals(Constants.DOC_KIND_IN) ? "收文查看" : "发文查看" }, "正文", true,
				false);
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
		fieldsLayout = (LinearLayout) this.findViewById(R.id.layout_doc);
		filesLayout = (LinearLayout) this.findViewById(R.id.layout_file_list);
		// The bottom bar is hidden, so the only actions on this screen are 正文, back and whatever
		// forClick handles.
		this.findViewById(R.id.bottom_ll).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before the default handling finishes the screen. After that, the click
		// is routed through back(), so returning to MainActivity still happens.
		setResult(RESULT_OK);
		super.onBackPressed();
		commonTopOptBackTv.performClick();
	}

	public void updateUI() {
		// An empty DOC_DETAIL map counts as a failed load and closes the screen.
		if (docReadDetail.isEmpty()) {
			showToast(activity, "获取公文内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
		} else {
			initDocReadField();
			// Attachment rows are built only when there is at least one file. Their visibility
			// depends on fileRowViewVisible, which is why initDocReadField has to run first.
			if (fileList != null && fileList.size() > 0) {
				setFileRowView(filesLayout, this, fileList, 1);
				if (fileRowViewVisible.equals("GONE")) {
					filesLayout.setVisibility(View.GONE);
				} else {
					filesLayout.setVisibility(View.VISIBLE);
				}
			}
			hasContent = docReadDetail.get("IS_CONTENT").equals("1");
			// 公告状态更新广播
			if (StringHelper.isNotBlank(docType) && docType.equals("00D")) {
				Intent intent = new Intent("com.bribetor.REFRESH_APP_VIEW");
				sendBroadcast(intent);
			}
			mRightLinearLayout = (LinearLayout) this.findViewById(R.id.app_doc_right_popupwindow_ll);
			mRightLinearLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void forClick(View v) {
		if (v.getId() == R.id.btn_content) {
			viewContent();
		}
	}

	/**
	 * Without content, shows a toast. With content, a non-blank CONTENT_URL opens in
	 * DocTextActivity; otherwise the content is downloaded by its id.
	 */
	private void viewContent() {
		if (!hasContent) {
			showToast(activity, "暂无正文", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		} else {
			// 先检查CONTENT_URL有无值
			Object contentUrlValue = docReadDetail.get("CONTENT_URL");
			// A missing value becomes "" rather than the text "null", so the blank check sends it
			// on to the download branch.
			String contentUrl = contentUrlValue == null ? "" : String.valueOf(contentUrlValue);
			if (StringHelper.isNotBlank(contentUrl)) {
				DocTextActivity.startViewActivity(activity, contentUrl, "正文");
			} else {
				// The download is named docTitle + ".doc" and started with isOpen true and
				// downloadType 2.
				String contentId = String.valueOf(docReadDetail.get("CONTENT_ID"));
				Intent toFileDownloadActivity = new Intent(activity, FileDownloadActivity.class);
				toFileDownloadActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				toFileDownloadActivity.putExtra("fileId", contentId);
				toFileDownloadActivity.putExtra("fileName", docTitle + ".doc");
				toFileDownloadActivity.putExtra("isOpen", true);
				toFileDownloadActivity.putExtra("downloadType", 2);
				startActivity(toFileDownloadActivity);
			}
		}
	}

	public void docReadData() {
		// The request parameters come from client.getDetailParams with the same three values that
		// onCreate checked.
		AsyncHttpclient.post("/resources/doc/doc_read_detail", client.getDetailParams(docId, docType, docKind),
				new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog
						.show(DocReadViewActivity.this, "", "数据加载中,请稍候...", true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					// A success code of 0 means the data is usable; all three parts are parsed
					// before updateUI, so it sees the complete data.
					if (resInfo != null && resInfo.getSuccess() == 0) {

						docReadDetail = resInfo.getMap("DOC_DETAIL");
						fieldList = resInfo.getList("DOC_FIELD");

						List<Map<String, String>> filelist = resInfo.getList("DOC_FILE");
						if (null != filelist && filelist.size() > 0) {
							for (int i = 0; i < filelist.size(); i++) {
								FileInfo fileInfo = new FileInfo();
								fileInfo.setFileId(filelist.get(i).get("DOC_FILE_ID"));
								fileInfo.setFileName(filelist.get(i).get("DOC_FILE_NAME"));
								fileInfo.setFileType(filelist.get(i).get("DOC_FILE_TYPE"));
								fileInfo.setFileSize(filelist.get(i).get("DOC_FILE_SIZE"));
								fileInfo.setaUrl(filelist.get(i).get("DOC_FILE_URL"));
								fileInfo.setViewUrl(filelist.get(i).get("FILE_VIEW_URL"));
								fileList.add(fileInfo);
							}
						}
						updateUI();
					} else {
						// msg is a field of the base class; when it is blank, a default text is
						// used for the failure tip.
						if (StringHelper.isBlank(msg)) {
							msg = "数据获取失败！";
						}
						requestFailTips(resInfo, msg);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestFailTips(null, "数据获取失败！");
					finish();
				} finally {
					// The dialog is dismissed on every path, including when updateUI throws; the
					// catch above reports that as a failure and closes the screen.
					if (progressDialog != null) progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					// Here the error is only logged and shown as a toast. Unlike the failure
					// branch of onSuccess, the screen stays open with no data and hasContent
					// false.
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					if (progressDialog != null) progressDialog.dismiss();
				}
			}
		}, true);
	}

	private void initDocReadField() {
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lparams.setMargins(2, 2, 2, 2);
		// ATTACHMENT entries only set the attachment visibility and never become rows. Other
		// fields are skipped when the name is blank, when the right is HIDDEN, or, when docKind
		// equals Constants.DOC_TYPE, when the name is 签收人 or 公文种类. Example: [{ATTACHMENT, HIDDEN},
		// {标题, visible}] gives one row and sets fileRowViewVisible to "GONE".
		for (int j = 0; j < fieldList.size(); j++) {
			Map<String, String> field = fieldList.get(j);
			String oName = field.get("DOC_FIELD_NAME");
			// If there are several ATTACHMENT entries, the last one decides.
			if (oName != null && oName.equals("ATTACHMENT")) {
				String visibility = field.get("DOC_FIELD_RIGHT");
				if (visibility != null && visibility.equals("HIDDEN")) {
					fileRowViewVisible = "GONE";
				} else {
					fileRowViewVisible = "";
				}
			} else {
				if (StringHelper.isBlank(oName) || (docKind.equals(Constants.DOC_TYPE) && (oName.equals("签收人")
						|| oName.equals("公文种类")))) {
					continue;
				}
				if (field.get("DOC_FIELD_RIGHT") != null && field.get("DOC_FIELD_RIGHT").toString().equals("HIDDEN")) {
					continue;
				}
				String oValue = field.get("DOC_FIELD_VALUE");
				TextView tvName, tvValue;
				LinearLayout l = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_fields, null);
				// Each row gets the minimum height R.dimen.edit_height and is added with the base
				// class's LP_FW parameters.
				l.setMinimumHeight((int) getResources().getDimension(R.dimen.edit_height));
				tvName = (TextView) l.findViewById(R.id.tv_label);
				tvValue = (TextView) l.findViewById(R.id.tv_title);
				tvName.setText(oName);
				tvValue.setText(oValue);
				fieldsLayout.addView(l, LP_FW);
			}
		}
		fieldsLayout.setVisibility(View.VISIBLE);
	}

	// 返回键处理
	private void back() {
		// Posted to the handler, so it runs after the current click or back handling returns. When
		// the screen is the task root or came from home, MainActivity is started first; RESULT_OK
		// is set and the screen closes in every case.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isTaskRoot()) {
					intent = new Intent(activity, MainActivity.class);
					startActivity(intent);
				} else if (bIfFromHome) {
					startActivity(new Intent(DocReadViewActivity.this, MainActivity.class));
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Runs the same detail load as docReadData, but synchronously through client.getDetail on a
	 * worker thread, and it does not read FILE_VIEW_URL.
	 */
	private class DocReadDetailTask extends AsyncTask<String, Integer, Boolean> {
		private String msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(DocReadViewActivity.this, "", "数据加载中,请稍候...",
					true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Writes the same resInfo, docReadDetail, fieldList and fileList fields that the
				// HTTP callback writes.
				resInfo = client.getDetail(docId, docType, docKind);
				if (resInfo != null && resInfo.getSuccess() == 0) {
					docReadDetail = resInfo.getMap("DOC_DETAIL");
					fieldList = resInfo.getList("DOC_FIELD");

					List<Map<String, String>> filelist = resInfo.getList("DOC_FILE");
					if (null != filelist && filelist.size() > 0) {
						for (int i = 0; i < filelist.size(); i++) {
							FileInfo fileInfo = new FileInfo();
							fileInfo.setFileId(filelist.get(i).get("DOC_FILE_ID"));
							fileInfo.setFileName(filelist.get(i).get("DOC_FILE_NAME"));
							fileInfo.setFileType(filelist.get(i).get("DOC_FILE_TYPE"));
							fileInfo.setFileSize(filelist.get(i).get("DOC_FILE_SIZE"));
							fileInfo.setaUrl(filelist.get(i).get("DOC_FILE_URL"));
							fileList.add(fileInfo);
						}
					}
					return true;
				} else {
					// This task's own msg, not the base class field, carries the server message to
					// onPostExecute.
					msg = resInfo.getMsg();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// true runs updateUI on the UI thread; false shows msg and closes the screen. The
				// dialog opened in onPreExecute is dismissed either way.
				if (result) {
					updateUI();
				} else {
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			} finally {
				if (progressDialog != null) progressDialog.dismiss();
			}
		}
	}

}
