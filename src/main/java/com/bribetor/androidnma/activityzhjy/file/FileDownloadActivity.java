/*
 * Fetches one remote file, either by handing it to NmaDownloadService or by saving it itself and
 * opening it in a viewer app. onCreate requires mounted external storage, reads the file id, name,
 * size and type from the intent, rejects names that are not bare file names, and builds the URL
 * from the download type. In open mode, DownloadTask saves the stream with FileHelper on a
 * background thread, then opens the saved file and finishes whatever the outcome. Otherwise the
 * service is started and the activity finishes at once.
 */
package com.bribetor.androidnma.activityzhjy.file;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.domain.DownloadInfo;
import com.bribetor.androidnma.service.NmaDownloadService;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.http.HttpClient;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;

import java.io.File;
import java.io.InputStream;

/**
 * 文件下载类:用于通讯录详情,文档共享预览原文,或公用的file如通知通告,附件下载,从通用中下载的文件依然通用
 */
public class FileDownloadActivity extends BaseActivity {
	
	/**
	 * Byte size parsed from the fileSize extra for the service; stays 0 when the extra is empty or
	 * has no B unit.
	 */
	private int fileSize;
	
    private double middleSize = 0;
    
    private String size;
	
	private String url;
	
	private String fileName = "";
	
	private String fileId;
	/**
	 * 1-通用,2-文档共享,3-联系人,4-附件,5-绝对路径
	 */
	private int downloadType;
	
	/**
	 * True means download here and open the file; false delegates to the download service.
	 */
	private boolean isOpen;
	
	private String fileType;
	
	public static final String DOWNLOAD_OPT = "isOpen";
	
	public static final String DOWNLOAD_FILE_NAME = "fileName";
	
	public static final String DOWNLOAD_FILE_ID = "fileId";
	
	public static final String DOWNLOAD_URL = "downURL";
	
	public static final String DOWNLOAD_TYPE = "downloadType";
	
	public static final String DOWNLOAD_FILE_TYPE = "fileType";
	
	public static final int DOWNLOAD_TYPE_COMMON = 1;
	
	public static final int DOWNLOAD_TYPE_DOCUMENT = 2;
	
	public static final int DOWNLOAD_TYPE_CONTACT = 3;
	
	public static final int DOWNLOAD_TYPE_FILEDOC = 4;
	
	public static final int DOWNLOAD_TYPE_URL = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_switch_user);
		activity = this;
		// Checked first so nothing is read or fetched without mounted external storage.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast(activity, "\u4e0b\u8f7d\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684SD\u5361\u662f\u5426\u6b63\u5e38!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
			return;
		}
		this.fileId = getIntent().getStringExtra(DOWNLOAD_FILE_ID);
		this.fileName = getIntent().getStringExtra(DOWNLOAD_FILE_NAME);
		this.url = getIntent().getStringExtra("url");
		size = getIntent().getStringExtra("fileSize");
		// MB and KB are tested before B because both contain B; if switchSize yields 1.5 for
		// 1.5MB, fileSize is 1.5*1024*1024 = 1572864, and the cast drops any fraction.
		if (!TextUtils.isEmpty(size)) {
			if (size.contains("MB")) {
				middleSize = Double.parseDouble(FileHelper.switchSize(size));
				fileSize = (int) (middleSize * 1024 * 1024);
			} else if (size.contains("KB")) {
				middleSize = Double.parseDouble(FileHelper.switchSize(size));
				fileSize = (int) (middleSize * 1024);
			} else if (size.contains("B")) {
				middleSize = Double.parseDouble(FileHelper.switchSize(size));
				fileSize = (int) middleSize;
			}
		}
		// isPlainFileName keeps names with slashes, backslashes, . or .. out of the saved file's
		// name.
		if (fileId == null || fileId.equals("")
				|| fileName.equals("") || !isPlainFileName(fileName)) {
			showToast(activity, "\u53c2\u6570\u4f20\u9012\u9519\u8bef!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
			return;
		}
		isOpen = getIntent().getBooleanExtra(DOWNLOAD_OPT, false);
		// Defaults to DOWNLOAD_TYPE_COMMON; an unknown type keeps the URL read from the url extra.
		this.downloadType = getIntent().getIntExtra(DOWNLOAD_TYPE, DOWNLOAD_TYPE_COMMON);
		fileType = getIntent().getStringExtra(DOWNLOAD_FILE_TYPE);
		switch (downloadType) {
		case DOWNLOAD_TYPE_COMMON:
			url = getIntent().getStringExtra("url");
			break;
		case DOWNLOAD_TYPE_DOCUMENT:
			// Types 2 to 4 ignore any passed URL and append fileId and fileType as query
			// parameters to a base address from Cache, as in base?fileId=12&fileType=doc.
			url = Cache.DOC_CONTENT_DOWNLOAD_ADDRESS;
			url += "?fileId=" + fileId + "&fileType=" + fileType;
			break;
		case DOWNLOAD_TYPE_CONTACT:
			url = Cache.PHOTO_DOWNLOAD_ADDRESS;
			url += "?fileId=" + fileId + "&fileType=" + fileType;
			break;
		case DOWNLOAD_TYPE_FILEDOC:
			url = Cache.DOCUMENT_DOWNLOAD_ADDRESS;
			url += "?fileId=" + fileId + "&fileType=" + fileType;
			break;
		case DOWNLOAD_TYPE_URL:
			url = getIntent().getStringExtra(DOWNLOAD_URL);
			break;
		}
		if (isOpen) {
			new DownloadTask().execute("");
		} else {
			Intent intent = new Intent(this, NmaDownloadService.class);
			// The service gets the URL, name and byte size, and the activity does not wait for it.
			intent.putExtra("task", new DownloadInfo(url, fileName, fileSize, false));
			intent.putExtra("fileSize", fileSize);
			startService(intent);
			finish();
		}
	}
	
	/**
	 * Passes only if File.getName returns the name unchanged and it has no slash or backslash and
	 * is not . or ..: a.pdf passes, x/a.pdf and .. fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName())
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..");
	}
	
	/**
	 * Runs only in open mode; doInBackground reports success as a Boolean, which onPostExecute
	 * handles on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {
			progressDialog = CustomProgressDialog.show(FileDownloadActivity.this, "", isOpen ? "\u6587\u4ef6\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019..." : "\u6587\u4ef6\u4e0b\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A null stream is turned into an exception so the one catch returns false for
				// every failure.
				InputStream is = HttpClient.loadResource(url);
				if (is!=null) {
					FileHelper.saveFile(is, fileName);
				} else {
					throw new RuntimeException("stream is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// RESULT_OK is set only after a successful save, and before finish in the finally
				// block.
				if (result) {
					if (isOpen) {
						openFile(new File(FileHelper.getFilePath(fileName)));
					} else {
						showToast(activity, "\u6587\u4ef6\u5df2\u6210\u529f\u4e0b\u8f7d\u5230 " + FileHelper.getFilePath(fileName) + "!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}
					setResult(RESULT_OK);
				} else {
					showToast(activity, isOpen ? "\u6587\u4ef6\u6253\u5f00\u5931\u8d25\uff1a" : "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					setResult(RESULT_CANCELED);
				}
			} catch (Exception e) {
				showToast(activity, (isOpen ? "\u6587\u4ef6\u6253\u5f00\u5931\u8d25\uff1a" : "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!") + "", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				setResult(RESULT_CANCELED);
			} finally {
				// The dialog is dismissed and the activity finishes whatever happened above.
				if (progressDialog!=null) {
					progressDialog.dismiss();
				}
				finish();
			}
		}
		
	}
	
	/**
	 * 打开文件：需判断有无该类型文件打开的软件，并且打开该文件并显示
	 * android7.0及以上通过FileProvider提供Uri，低于7.0就按老方式打开文件
	 * @param file
	 */
	private void openFile(File file) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//设置intent的Action属性 
			intent.setAction(Intent.ACTION_VIEW); 
			// The MIME type comes from the file name's extension, not from the saved content.
			String type = AndroidHelper.getMIMEType(fileName);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				//添加这一句表示对目标应用临时授权该Uri所代表的文件
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// The authority must match the FileProvider declared for the app, or getUriForFile
				// throws IllegalArgumentException, which escapes this method's catch to
				// onPostExecute.
				Uri contentUri = FileProvider.getUriForFile(activity, "com.bribetor.androidnma.activityzhjy.fileProvider", file);
				//设置intent的data和Type属性。
				intent.setDataAndType(contentUri, type);
			} else {
				//设置intent的data和Type属性。
				intent.setDataAndType(Uri.fromFile(file), type);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			}
			// 跳转 
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing viewer app is caught here.
			showToast(activity, "\u6ca1\u6709\u6253\u5f00\u8be5\u7c7b\u578b\u6587\u4ef6\u7684\u8f6f\u4ef6\uff0c\u8bf7\u5728\u8f6f\u4ef6\u5e02\u573a\u4e0b\u8f7d\u76f8\u5e94\u8f6f\u4ef6\u8fdb\u884c\u5b89\u88c5\u540e\u6267\u884c\u8be5\u64cd\u4f5c!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
		}
	}
	
}
