/*
 * Uploads the file named by the "img_path" intent extra to Cache.ATTACHMENT_UPLOAD_ADDRESS as a
 * multipart/form-data POST written by hand onto a plain or TLS socket, then hands the server's
 * answer back to the calling activity. onCreate checks that external storage is mounted, reads the
 * intent extras and starts FileUploadAsync. Its doInBackground works out the exact Content-Length,
 * opens the socket through openSocket, writes the headers, the form fields and the file, reads the
 * whole response and parses the JSON part of it. Along the way it posts progress values to the
 * handler, which moves the progress bar on the main thread. onPostExecute turns the parsed result
 * into a FileInfo plus extras for setResult, then finishes. While the screen lives, a process-wide
 * uncaught-exception handler is swapped in and later restored.
 */
package com.bribetor.androidnma.activityzhjy.file;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.BaseClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.MyProgress;
import com.bribetor.http.FormFile;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RedrectFileUploadActivity extends BaseActivity {

	public static final String PARENT = "parent";
	/**
	 * ORG_ID, USER_ID and APP_CODE are also the multipart field names sent in doInBackground;
	 * APP_CODE is also the intent extra key read in onCreate.
	 */
	public static final String ORG_ID = "orgId";
	public static final String USER_ID = "userId";
	public static final String APP_CODE = "appCode";

	public static final String OPER_TYPE = "operType";
	public static final String UPLOAD_TYPE = "uploadType";
	public static final String GROUP_ID = "groupId";
	public static final String OBJECT_ID = "objectId";
	/**
	 * The UPLOAD_RETURN_* keys name both the fields read from the parsed response and the extras
	 * of the result intent; UPLOAD_RETURN_OBJECT_ID has the same text as OBJECT_ID, so both lead
	 * to the same key.
	 */
	public static final String UPLOAD_RETURN_FILE_INFO = "fileInfo";
	public static final String UPLOAD_RETURN_FILE_ID = "fileId";
	public static final String UPLOAD_RETURN_OBJECT_ID = "objectId";

	public static final int UPLOAD_TYPE_ONE = 0x01;
	public static final int UPLOAD_TYPE_TWO = 0x02;
	public static final int UPLOAD_TYPE_THREE = 0x03;

	public static final int FILE_CHOOSE_RETURN = 5566;
	public static final int IMAGE_CHOOSE_RETURN = 3344;
	public static final int TAKE_PHOTO_RETURN = 4455;
	/**
	 * Running count of file bytes already written to the socket; only the progress percentage uses
	 * it, and it starts at zero because the task runs once per activity.
	 */
	private int totalLen = 0;
	/**
	 * The Content-Length computed in doInBackground; it is both sent as the header and used as the
	 * denominator of the progress percentage.
	 */
	private int dataLength;
	private LinearLayout showLL;
	private MyProgress myProgress;

	private String fileLimitSize;

	private String img_path;
	private String filePath;

	private File realFile;
	private InputStream is;
	private String objectId = "";
	private String groupId;
	private String parent;
	private int operType;
	private int uploadType;

	private ResponseObject ro;
	private Thread.UncaughtExceptionHandler previousHandler;
	private String appCode;
	
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there even when the background task posts to it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The message's what field carries the progress value itself, so sendEmptyMessage(n)
			// sets the bar to n; returning false lets Handler.handleMessage run afterwards.
			myProgress.setProgress(msg.what);
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.file_upoload);
		activity = this;

		// The upload starts only when external storage is mounted; otherwise the user sees an
		// alert and the screen closes without setting a result.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			this.showLL = (LinearLayout) findViewById(R.id.file_upload_ll);
			this.myProgress = (MyProgress) findViewById(R.id.file_upload_pb);

			// 初始化上传文件大小上限值
			this.fileLimitSize = Cache.UPLOAD_FILE_LIMIT_SIZE;
			this.operType = getIntent().getIntExtra(RedrectFileUploadActivity.OPER_TYPE, 3);
			this.uploadType = getIntent().getIntExtra(RedrectFileUploadActivity.UPLOAD_TYPE, -1);
			appCode = getIntent().getStringExtra(RedrectFileUploadActivity.APP_CODE);
			img_path = getIntent().getStringExtra("img_path");
			// The caller must supply the img_path extra, because new File(null) throws
			// NullPointerException before the task is started.
			realFile = new File(img_path);
			// The argument passed to execute is ignored; doInBackground reads everything it needs
			// from fields.
			new FileUploadAsync().execute("");
		} else {
			showToast(activity, "附件上传失败！请检查您的SD卡是否正常!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
		}
		
		// This replaces the default handler for every thread in the process, not only the upload
		// task, while this screen lives (onDestroy puts the previous one back). Uncaught throwables
		// are passed on to the previous default handler when there is one.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
					return;
				}
				showToast(activity, "手机可用内存空间不足，上传附件失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Puts back the handler saved in onCreate; when that was null, the process-wide default is
		// cleared again.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		super.onDestroy();
	}

	/**
	 * The port is passed in separately because URL.getPort() returns -1 when the address has none;
	 * the caller replaces that with the scheme default.
	 */
	private Socket openSocket(URL url, int port) throws IOException {
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault()
					.createSocket(url.getHost(), port);
			// The handshake is forced here so that the session is available for the hostname check
			// on the next line, since a raw SSLSocket does not match the certificate against the
			// host by itself.
			sslSocket.startHandshake();
			// If the certificate does not match the host, the socket is closed and an
			// SSLPeerUnverifiedException reaches the catch in doInBackground, which ends in the
			// failure branch of onPostExecute.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
					url.getHost(), sslSocket.getSession())) {
				sslSocket.close();
				throw new SSLPeerUnverifiedException("Hostname " + url.getHost() + " not verified");
			}
			return sslSocket;
		}
		// Any scheme other than https gets a plain TCP socket.
		return new Socket(InetAddress.getByName(url.getHost()), port);
	}

	private void upload() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			String url = Cache.ATTACHMENT_UPLOAD_ADDRESS; // URL
			params.put(OBJECT_ID, objectId);// OBJECT_ID

			// 初始化整个请求的总长度
			int contentLength = 0;
			final String BOUNDARY = "---------------------------7da2137580612";
			final String endLineStr = "\r\n";
			String fileName = URLEncoder.encode(realFile.getName());
			FormFile file = new FormFile(fileName, realFile, "upload",
					"application/octet-stream");

			// 初始化文件部分的请求长度
			int fileLength = 0;
			fileLength += new StringBuilder().append("--").append(BOUNDARY)
					.append(endLineStr)
					.append("Content-Disposition: form-data;name=\""
							+ file.getParameterName() + "\";filename=\""
							+ file.getFilname() + "\"" + endLineStr)
					.append("Content-Type: " + file.getContentType() + endLineStr)
					.append(endLineStr).append(endLineStr).length();

			// 加上文件内容的长度
			if (file.getInStream() != null) {
				fileLength += file.getFile().length();
			} else {
				fileLength += file.getData().length;
			}
			contentLength += fileLength;

			// 初始化参数的请求
			StringBuilder paramStr = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramStr.append("--").append(BOUNDARY).append(endLineStr);
				paramStr.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + endLineStr + endLineStr);
				paramStr.append(entry.getValue());
				paramStr.append(endLineStr);
			}
			contentLength += paramStr.toString().getBytes().length;
			// 加上最后的请求结束符
			contentLength += ("--" + BOUNDARY + "--" + endLineStr).getBytes().length;
			dataLength = contentLength;
			Message msg = new Message();
			msg.what = 54321;
			msg.obj = 1;
			handler.sendMessage(msg);
			// 开始请求
			URL uploadUrl = new URL(url);
			int port = uploadUrl.getPort() == -1 ? uploadUrl.getDefaultPort() : uploadUrl.getPort();// 取得端口
			Socket socket = openSocket(uploadUrl, port);
			OutputStream outStream = socket.getOutputStream();

			// 发送请求头部消息
			outStream.write(("POST " + uploadUrl.getPath() + " HTTP/1.1\r\n")
					.getBytes());
			outStream
					.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
							.getBytes());
			outStream.write("Accept-Language: zh-CN\r\n".getBytes());
			outStream
					.write(("Content-Type: multipart/form-data; boundary="
							+ BOUNDARY + "\r\n").getBytes());
			outStream.write(("Content-Length: " + contentLength + "\r\n").getBytes());
			outStream.write("Connection: Keep-Alive\r\n".getBytes());
			outStream.write(("Host: " + uploadUrl.getHost() + ":" + port + "\r\n").getBytes());
			outStream.write("\r\n".getBytes());
			outStream.write(paramStr.toString().getBytes());
			msg.what = 54321;
			msg.obj = 2;
			handler.sendMessage(msg);
			// 写入文件
			StringBuilder fileTxt = new StringBuilder();
			fileTxt.append("--").append(BOUNDARY).append(endLineStr);
			fileTxt.append("Content-Disposition: form-data;name=\""
					+ file.getParameterName() + "\";filename=\""
					+ file.getFilname() + "\"" + endLineStr);
			fileTxt.append("Content-Type: " + file.getContentType() + endLineStr);
			fileTxt.append(endLineStr);
			outStream.write(fileTxt.toString().getBytes());
			if (file.getInStream() != null) {
				byte[] buffer = new byte[1024];
				int len = 0;
				
				while ((len = file.getInStream().read(buffer, 0, 1024)) != -1) {
					outStream.write(buffer, 0, len);
					totalLen += len;
					msg.what = 54321;
					msg.obj = (int)(totalLen/(dataLength*2.0F) * 100);
					handler.sendMessage(msg);
				}
				file.getInStream().close();
			} else {
				outStream.write(file.getData(), 0, file.getData().length);
			}
			// 写入结束符
			outStream.write(endLineStr.getBytes());
			outStream.write(("--" + BOUNDARY + "--" + endLineStr).getBytes());

			// 下面完成HTTP请求头的发送和接收等处理工作
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] buf = new byte[1024];
			StringBuffer stringBuffer = new StringBuffer();

			int len = 0;
			while ((len = in.read(buf)) != -1) {
				stringBuffer.append(new String(buf, 0, len));
			}
			in.close();
			socket.close();
			String result = stringBuffer.toString();
			int index = result.indexOf("{\"");
			result = result.substring(index);
			BaseClient bc = new BaseClient();
			ro = bc.getResult(result);
			if (ro != null && ro.getSuccess() == 0) {
				showToast(activity, "上传文件成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				
				intent = new Intent();
				FileInfo fileInfo=new FileInfo();
				fileInfo.setFileId(ro.getString(RedrectFileUploadActivity.UPLOAD_RETURN_FILE_ID));
				fileInfo.setFileName(realFile.getName());
				fileInfo.setFileSize(FileHelper.getShowFileSize(realFile.length()));
				fileInfo.setFileType(realFile.getName().substring(realFile.getName().lastIndexOf(".")));
				intent.putExtra(RedrectFileUploadActivity.UPLOAD_RETURN_FILE_INFO, fileInfo);
				intent.putExtra(RedrectFileUploadActivity.UPLOAD_RETURN_FILE_ID, ro.getString(RedrectFileUploadActivity.UPLOAD_RETURN_FILE_ID));
				intent.putExtra(RedrectFileUploadActivity.UPLOAD_RETURN_OBJECT_ID, ro.getString(RedrectFileUploadActivity.UPLOAD_RETURN_OBJECT_ID));
				this.setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				String tip = "文件上传失败";
				if (ro != null) {
					tip += "原因：" + ro.getMsg();
				}
				showToast(activity, tip, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				this.setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "附件上传失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		} finally {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
			}
		}
	}

	/**
	 * The work is split across threads: onPreExecute and onPostExecute run on the main thread, and
	 * doInBackground does the network work off it; ro, dataLength and totalLen are the state the
	 * steps share.
	 */
	private class FileUploadAsync extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Resets the bar to zero and makes it determinate, so the values posted by
			// doInBackground show as percentages.
			showLL.setVisibility(View.VISIBLE);
			myProgress.setVisibility(View.VISIBLE);
			myProgress.setProgress(0);
			myProgress.setIndeterminate(false);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Socket socket = null;
			FormFile file = null;
			try {
				// Form fields go into a HashMap, so their order on the wire is unspecified; this
				// does not matter because the length and the bytes sent both come from the same
				// paramStr. A null value, such as a missing appCode extra, is appended as the text
				// "null".
				Map<String, String> paramMap = new HashMap<String, String>();
				String url = Cache.ATTACHMENT_UPLOAD_ADDRESS; // URL
				paramMap.put(OBJECT_ID, objectId);// OBJECT_ID
				paramMap.put(USER_ID, Cache.SID);
				paramMap.put(ORG_ID, Cache.ORG_ID);
				paramMap.put(APP_CODE, appCode);

				// 初始化整个请求的总长度
				int contentLength = 0;
				final String BOUNDARY = "---------------------------7da2137580612";
				final String endLineStr = "\r\n";
				String fileName = URLEncoder.encode(realFile.getName());
				file = new FormFile(fileName, realFile, "upload",
						"application/octet-stream");

				// 初始化文件部分的请求长度
				int fileLength = 0;
				// The file part's header length counts two trailing line breaks, while fileTxt
				// below writes only one of them. The second one stands for the CRLF written right
				// after the file content, so the body length matches the bytes actually sent.
				fileLength += new StringBuilder().append("--").append(BOUNDARY)
						.append(endLineStr)
						.append("Content-Disposition: form-data;name=\""
								+ file.getParameterName() + "\";filename=\""
								+ file.getFilname() + "\"" + endLineStr)
						.append("Content-Type: " + file.getContentType() + endLineStr)
						.append(endLineStr).append(endLineStr).length();

				// 加上文件内容的长度
				if (file.getInStream() != null) {
					// The file's length on disk is used here, so the file must not change size
					// between this step and the copy loop, or Content-Length will be wrong.
					fileLength += file.getFile().length();
				} else {
					fileLength += file.getData().length;
				}
				contentLength += fileLength;

				// 初始化参数的请求
				StringBuilder paramStr = new StringBuilder();
				for (Map.Entry<String, String> entry : paramMap.entrySet()) {
					paramStr.append("--").append(BOUNDARY).append(endLineStr);
					paramStr.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + endLineStr + endLineStr);
					paramStr.append(entry.getValue());
					paramStr.append(endLineStr);
				}
				contentLength += paramStr.toString().getBytes().length;
				// 加上最后的请求结束符
				contentLength += ("--" + BOUNDARY + "--" + endLineStr).getBytes().length;
				// Content-Length = file part + form fields + closing boundary line, in the order
				// they are written below: fields first, then the file, then the terminator.
				dataLength = contentLength;
				// Progress 1 means the length is known, and progress 2 below means the headers and
				// form fields have been sent.
				handler.sendEmptyMessage(1);
				// 开始请求
				URL uploadUrl = new URL(url);
				// URL.getDefaultPort() gives 443 for https and 80 for http when the address names
				// no port.
				int port = uploadUrl.getPort() == -1 ? uploadUrl.getDefaultPort() : uploadUrl.getPort();// 取得端口
				socket = openSocket(uploadUrl, port);
				OutputStream outStream = socket.getOutputStream();

				// 发送请求头部消息
				outStream.write(("POST " + uploadUrl.getPath() + " HTTP/1.1\r\n")
						.getBytes());
				outStream
						.write("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*\r\n"
								.getBytes());
				outStream.write("Accept-Language: zh-CN\r\n".getBytes());
				outStream
						.write(("Content-Type: multipart/form-data; boundary="
								+ BOUNDARY + "\r\n").getBytes());
				outStream.write(("Content-Length: " + dataLength + "\r\n").getBytes());
				// Asking the server to close the connection is what lets the response loop below
				// read until -1 instead of parsing the response length.
				outStream.write("Connection: close\r\n".getBytes());
				outStream.write(("Host: " + uploadUrl.getHost() + ":" + port + "\r\n").getBytes());
				outStream.write("\r\n".getBytes());
				// The form fields are written before the file part, which matches the order used
				// to compute dataLength.
				outStream.write(paramStr.toString().getBytes());
				handler.sendEmptyMessage(2);
				// 写入文件
				StringBuilder fileTxt = new StringBuilder();
				fileTxt.append("--").append(BOUNDARY).append(endLineStr);
				fileTxt.append("Content-Disposition: form-data;name=\""
						+ file.getParameterName() + "\";filename=\""
						+ file.getFilname() + "\"" + endLineStr);
				fileTxt.append("Content-Type: " + file.getContentType() + endLineStr);
				fileTxt.append(endLineStr);
				outStream.write(fileTxt.toString().getBytes());
				// Copies the file in 1024-byte chunks and updates progress after each chunk; when
				// there is no stream, the in-memory data is written in one call instead.
				if (file.getInStream() != null) {
					byte[] buffer = new byte[1024];
					int len = 0;
					
					while ((len = file.getInStream().read(buffer, 0, 1024)) != -1) {
						outStream.write(buffer, 0, len);
						totalLen += len;
						// Dividing by 1.1 times dataLength keeps the bar below 100 while the file
						// is sent. For example, with dataLength 10000 and 5000 bytes written, 5000
						// / 11000 * 100 gives 45, and a finished file tops out near 90, leaving 97
						// and 100 for the response stage.
						handler.sendEmptyMessage((int)(totalLen/((float) dataLength*1.1) * 100));
					}
					file.getInStream().close();
				} else {
					outStream.write(file.getData(), 0, file.getData().length);
				}
				// 写入结束符
				outStream.write(endLineStr.getBytes());
				outStream.write(("--" + BOUNDARY + "--" + endLineStr).getBytes());

				// 读取响应直到连接关闭，取出其中的JSON部分
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] buf = new byte[2048];
				// A progress value of 97 marks that the request is fully written and the response
				// is being awaited.
				handler.sendEmptyMessage(97);
				// The headers and the JSON may arrive in separate reads, so everything up to the
				// server's close (asked for by the request's "Connection: close") is kept.
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				for (int n; (n = in.read(buf)) != -1; ) {
					received.write(buf, 0, n);
				}
				// The received bytes are decoded with the platform default charset.
				String s = received.toString();
				handler.sendEmptyMessage(100);
				in.close();
				socket.close();
				// The status line and headers are skipped by cutting at the first {" sequence.
				// When none is found, ro is left unset, which sends onPostExecute into its failure
				// branch.
				int index = s.indexOf("{\"");
				if (index >= 0) {
					s = s.substring(index);
					BaseClient bc = new BaseClient();
					ro = bc.getResult(s);
				}
				// True only means the exchange finished without an exception; whether the upload
				// was accepted is decided in onPostExecute from the parsed response.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				// String.valueOf turns a null exception message into the text "null", because
				// Log.e needs a non-null message.
				Log.e("FileUploadAsync", String.valueOf(msg));
				return false;
			} finally {
				// The stream and the socket are closed on every path, including the early exit
				// through the catch.
				if (file != null && file.getInStream() != null) {
					try {
						file.getInStream().close();
					} catch (IOException ignored) {
					}
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			try {
				// Success needs all three: the exchange finished, a JSON body was parsed, and its
				// success code is 0. Anything else shows the failure toast and sets
				// RESULT_CANCELED.
				if (success && ro != null && ro.getSuccess() == 0) {
					showToast(activity, "上传成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					intent = new Intent();
					FileInfo fileInfo = new FileInfo();
					fileInfo.setFileId(ro
							.getString(UPLOAD_RETURN_FILE_ID));
					fileInfo.setFileName(realFile.getName());
					fileInfo.setFileSize(FileHelper
							.getShowFileSize(realFile.length()));
					// The type is the file name from its last dot on, so "report.pdf" gives
					// ".pdf". A name with no dot makes substring(-1) throw, and the catch below
					// turns that into the generic failure toast with RESULT_CANCELED.
					fileInfo.setFileType(realFile.getName().substring(
							realFile.getName().lastIndexOf(".")));
					fileInfo.setaUrl(ro.getString("aUrl"));
					intent.putExtra(UPLOAD_RETURN_FILE_INFO, fileInfo);
					intent.putExtra(UPLOAD_RETURN_FILE_ID, ro
							.getString(UPLOAD_RETURN_FILE_ID));
					intent.putExtra(UPLOAD_RETURN_OBJECT_ID, ro
							.getString(UPLOAD_RETURN_OBJECT_ID));
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// The server's message is added to the toast only when a response was parsed;
					// a network failure or a body with no JSON shows the bare text.
					String tip = "文件上传失败";
					if (ro != null) {
						tip += "原因：" + ro.getMsg();
					}
					showToast(activity, tip, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "附件上传失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				setResult(Activity.RESULT_CANCELED);
				finish();
			} finally {
				// The dialog is dismissed on both outcomes, but only if one was created.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	}

}
