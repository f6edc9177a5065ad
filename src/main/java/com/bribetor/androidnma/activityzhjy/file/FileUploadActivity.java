/*
 * Lets the user take a photo, pick an image from the photo wall or pick any file, then sends it to
 * an upload address chosen by upload kind, as a hand-built multipart/form-data POST over a raw
 * socket. The caller gets the outcome through setResult. onCreate reads the upload and operation
 * kinds from the starting intent and either uploads a given image path at once or launches the
 * camera, photo wall or system file picker. onActivityResult turns the reply into realFile and
 * starts FileUploadAsync, whose background step writes the request and reports progress through
 * handler, which moves the value into the bar on the main thread. Fields such as realFile,
 * filePath, img_path, ro, totalLen and dataLength carry state between these steps, so realFile
 * must be set before the task is executed.
 */
package com.bribetor.androidnma.activityzhjy.file;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.BaseClient;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.MyProgress;
import com.bribetor.http.FormFile;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.FileHelper;
import com.bribetor.util.FileUtils;
import com.bribetor.util.PermissionUtil;
import com.bribetor.util.PhotoSelectHelper;
import com.bribetor.util.TimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class FileUploadActivity extends BaseActivity {

	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to tell the
	 * camera, image chooser and file chooser replies apart, so each value must stay distinct.
	 */
	public static final int TAKE_PHOTO_RETURN = 4455;
	public static final int IMAGE_CHOOSE_RETURN = 3344;
	public static final int FILE_CHOOSE_RETURN = 5566;
	/**
	 * Intent extra keys read in onCreate: UPLOAD_TYPE selects which further extras are read and
	 * which address is used, OPER_TYPE selects how the file is obtained.
	 */
	public static final String UPLOAD_TYPE = "uploadType";
	public static final String OPER_TYPE = "operType";
	public static final String PARENT = "parent";
	public static final String ORG_ID = "orgId";
	public static final String USER_ID = "userId";
	public static final String APP_CODE = "appCode";
	public static final String GROUP_ID = "groupId";
	public static final String OBJECT_ID = "objectId";
	/**
	 * Keys of the result intent; the file and object id keys are also the field names read from
	 * the server's JSON reply.
	 */
	public static final String UPLOAD_RETURN_FILE_ID = "fileId";
	public static final String UPLOAD_RETURN_OBJECT_ID = "objectId";
	public static final String UPLOAD_RETURN_FILE_INFO = "fileInfo";
	/**
	 * Values of the UPLOAD_TYPE extra: 1 sends an attachment tied to objectId, 2 sends the image
	 * named by the "img_path" extra under a modal dialog, 3 sends a document under parent and
	 * groupId.
	 */
	public static final int UPLOAD_TYPE_ONE=1;
	public static final int UPLOAD_TYPE_TWO=2;
	public static final int UPLOAD_TYPE_THREE=3;
	public static String MICRO_APP="1000";
	private String objectId = "";

	private int operType;
	private int uploadType;
	private String parent;
	private String groupId;
	private String appCode;
	/**
	 * filePath is set by initPhoto or by the file chooser reply, img_path by the launching intent
	 * or the photo wall reply; fileLimitSize is a byte count kept as text and parsed with
	 * Long.parseLong before use.
	 */
	private String filePath, img_path, fileLimitSize;
	private File realFile;
	/**
	 * Parsed server reply, written by the upload code and checked by onPostExecute; null until a
	 * reply containing JSON has been parsed.
	 */
	private ResponseObject ro;
	private Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Only acts when the camera permission check passes. Spaces and colons are stripped from the
	 * time text so the result can serve as a file name.
	 */
	private void initPhoto() {
		if(PermissionUtil.getInstance(activity).cameraPermissions(false)){
			String fileName = "image"+TimeHelper.getCurrentTime().replace(" ",
					 "").replaceAll(":", "") + ".jpg";
			// Type two always uses the same fixed name, so each capture replaces the previous one.
			if(uploadType == FileUploadActivity.UPLOAD_TYPE_TWO){
				fileName=Constants.HEAD_SCULPTURE;
			}
			filePath = FileHelper.FILE_DIR + File.separator + fileName;
			// The camera app writes the full picture to filePath instead of returning it in the
			// reply, which is why onActivityResult rebuilds realFile from filePath and ignores the
			// data intent.
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			//android FileUri exposed beyond app through Intent.getData()
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.bribetor.androidnma.activityzhjy.fileProvider", new File(filePath)));
			else
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			startActivityForResult(intentFromCapture, TAKE_PHOTO_RETURN);
		}
	}
	/**
	 * Any MIME type, restricted to openable items so the returned URI can be resolved to a path by
	 * FileUtils.
	 */
	public void fileChooseActivity(){
		Intent getAlbum=new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
		getAlbum.setType("*/*");
		startActivityForResult(getAlbum, FILE_CHOOSE_RETURN);
	}
	/**
	 * Image-only chooser; its request code appears only in the cancel branch of onActivityResult.
	 */
	private void initAlbum() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery
				.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery,
				IMAGE_CHOOSE_RETURN);
	}

	/**
	 * Inline progress bar and its container, made visible by onPreExecute for upload types other
	 * than two.
	 */
	private MyProgress myProgress;
	private LinearLayout showLL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_upoload);

		activity = this;
		// Without mounted external storage nothing is read from the intent and the screen closes
		// with a toast.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			showLL=(LinearLayout)this.findViewById(R.id.file_upload_ll);
			myProgress=(MyProgress)this.findViewById(R.id.file_upload_pb);
			fileLimitSize = Cache.UPLOAD_FILE_LIMIT_SIZE;
			
			// Missing extras fall back to operType 3, the file chooser, and uploadType -1, which
			// is rejected below.
			operType=getIntent().getIntExtra(OPER_TYPE, 3);
			uploadType=getIntent().getIntExtra(UPLOAD_TYPE, -1);
			appCode = getIntent().getStringExtra(APP_CODE);
			// Only the extras for the chosen type are read; the rest keep their defaults, null or
			// "" for objectId.
			switch (uploadType) {
			case UPLOAD_TYPE_ONE:
				objectId = getIntent().getStringExtra(OBJECT_ID);
				break;
			case UPLOAD_TYPE_TWO:
				img_path = getIntent().getStringExtra("img_path");
				break;
			case UPLOAD_TYPE_THREE:
				parent=getIntent().getStringExtra(PARENT);
				groupId = getIntent().getStringExtra(GROUP_ID);
				break;
			}
			
			// Type two needs no picker: the given path is uploaded at once, whatever operType
			// holds.
			if(uploadType==UPLOAD_TYPE_TWO){
				realFile=new File(img_path);
				new FileUploadAsync().execute("");
			}else{
				// Only -1 is rejected here; another unknown value such as 4 still reaches a
				// picker, and the upload later fails because no address was chosen and new URL("")
				// throws.
				if (uploadType == -1) {
					showToast(activity, "参数传递错误", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					finish();
				} else {
					// 1,照片，2，相册，3，文件
					switch (operType) {
					case 1:
						initPhoto();
						break;
					case 2:
						if (PermissionUtil.getInstance(activity).storePermissions(false)) {
							// The photo wall's reply arrives under
							// PhotoSelectHelper.REQUEST_OPEN_GALLARY.
							PhotoSelectHelper.OpenPhotoWall(activity, 1, null);
						}

						break;
					case 3:
						if(PermissionUtil.getInstance(activity).storePermissions(false)) {
							fileChooseActivity();
						}
						break;
					default:
						break;
					}
				}
			}
		}else{
			showToast(activity, "附件上传失败！请检查您的SD卡是否正常!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
		}
		//捕获未处理的异常（如内存溢出）
		// Only while this screen lives (onDestroy puts the replaced handler back). A throwable on
		// the main thread still goes to the replaced handler, since the app cannot go on without
		// its looper; one on another thread closes the screen from the main thread.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				if (thread == getMainLooper().getThread() && previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
					return;
				}
				// The failing thread may be any thread, so the toast and finish are posted to the
				// main thread with runOnUiThread.
				ex.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(activity, "手机可用内存空间不足，上传附件失败!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// If previousHandler was null, the default becomes null again and uncaught exceptions fall
		// back to the thread group's handling.
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		super.onDestroy();
	}

	// 读取流进度
	private int totalLen = 0, dataLength;
	private InputStream is;

	/**
	 * Opens the connection for the upload URL: TLS for https, a plain socket for any other scheme.
	 */
	private static Socket openSocket(URL url, String host, int port) throws IOException {
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			// SSLSocketFactory does no host name check, so after the explicit handshake the
			// session is checked with the default HostnameVerifier, and on a mismatch the socket
			// is closed and SSLPeerUnverifiedException is thrown.
			SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
			sslSocket.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
				sslSocket.close();
				throw new SSLPeerUnverifiedException("Host name does not match certificate: " + host);
			}
			return sslSocket;
		}
		return new Socket(InetAddress.getByName(host), port);
	}

	/**
	 * Builds and sends the same multipart request as FileUploadAsync.doInBackground, but on the
	 * calling thread, and handles the reply itself with toasts, setResult and finish; for type two
	 * with operType 2 it also copies the image to a local file.
	 */
	private void upload() {
		OutputStream headOutStream = null;
		try {
			String UPLOAD_ADDRESS = "";
			Map<String, String> map = new HashMap<>();
			switch (uploadType) {
			case UPLOAD_TYPE_ONE:
				if(MICRO_APP.contains(appCode))
					UPLOAD_ADDRESS =  Cache.ATTACHMENT_UPLOAD_ADDRESS;
				else
					UPLOAD_ADDRESS =  Cache.ATTACHMENT_UPLOAD_ADDRESS;
				map.put("objectId", objectId);
				break;
			case UPLOAD_TYPE_TWO:
				UPLOAD_ADDRESS = Cache.PHOTO_UPLOAD_ADDRESS;
				map.put("userId", Cache.SID);
				break;
			case UPLOAD_TYPE_THREE:
				UPLOAD_ADDRESS = Cache.DOCUMENT_UPLOAD_ADDRESS;
				map.put("userId", Cache.SID);
				map.put("parent", parent);
				map.put("groupId", groupId);
				break;
			}

			// The file name is URL-encoded, which keeps the part header ASCII so its character
			// count below equals its byte count.
			FormFile[] files = new FormFile[] { new FormFile(URLEncoder.encode(realFile.getName()), realFile, "upload", "application/octet-stream"), };
			// The delimiter and closing lines further down are written as literals and must stay
			// in step with this value.
			String boundary = "---------------------------7da2137580612";

			// Computes the body size for Content-Length before anything is sent. Each file part
			// counts as the "--" boundary line, its headers, the blank line, one extra CRLF
			// standing for the line break written before the closing delimiter, and the file's
			// length.
			int filesLength = 0;
			for (int i = 0; i < files.length; i++) {
				FormFile file = files[i];
				StringBuilder fileExplain = new StringBuilder();
				fileExplain.append("--");
				fileExplain.append(boundary);
				fileExplain.append("\r\n");
				fileExplain.append("Content-Disposition: form-data;name=\"");
				fileExplain.append(file.getParameterName());
				fileExplain.append("\";filename=\"");
				fileExplain.append(file.getFilname() + "\"\r\n");
				fileExplain.append("Content-Type: ");
				fileExplain.append(file.getContentType());
				fileExplain.append("\r\n\r\n");
				fileExplain.append("\r\n");
				filesLength += fileExplain.length();
				if (file.getInStream() != null) {
					filesLength += file.getFile().length();
				} else {
					filesLength += file.getData().length;
				}
			}

			StringBuilder textEntity = new StringBuilder();
			for (Map.Entry<String, String> entry : map.entrySet()) { // 构建文本formfield键值对
				textEntity.append("--");
				textEntity.append(boundary);
				textEntity.append("\r\n");
				textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				textEntity.append(entry.getValue());
				textEntity.append("\r\n");
			}

			// Body length = file parts + text fields as bytes + the closing delimiter line; if it
			// differs from what is written, the server reads a short or overlong body.
			dataLength = filesLength + textEntity.toString().getBytes().length + "-----------------------------7da2137580612--\r\n".getBytes().length;

			Message message = new Message();
			message.what = 54321;
			message.obj = 1;
			handler.sendMessage(message);
			URL url = new URL(UPLOAD_ADDRESS);
			String host = url.getHost();
			String path = url.getPath();

			// The scheme's default port (80 for http, 443 for https) unless the URL names one; the
			// chosen port is also sent in the Host header.
			int port = url.getDefaultPort();
			if (url.getPort() != -1) {
				port = url.getPort();
			}

			Socket socket = openSocket(url, host, port);
			OutputStream outStream = socket.getOutputStream();

			// Each header line ends in CRLF and a bare CRLF ends the header block; exactly
			// dataLength body bytes must follow.
			outStream.write(("POST " + path + " HTTP/1.1" + "\r\n").getBytes());
			outStream.write(("Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*" + "\r\n").getBytes());
			outStream.write(("Accept-Language: zh-CN" + "\r\n").getBytes());
			outStream.write(("Content-Type: multipart/form-data; boundary=" + boundary + "\r\n").getBytes());
			outStream.write(("Content-Length: " + dataLength + "\r\n").getBytes());
			outStream.write(("Connection: Keep-Alive" + "\r\n").getBytes());
			outStream.write(("Host: " + host + ":" + port + "\r\n").getBytes());
			// 写入空行结束HTTP头部
			outStream.write("\r\n".getBytes());

			// Text fields go before the file part, the same order dataLength was computed in.
			outStream.write(textEntity.toString().getBytes());
			message.what = 54321;
			message.obj = 2;
			handler.sendMessage(message);

			// 写文件formfield信息
			FormFile file = files[0];
			StringBuilder fileExplain = new StringBuilder();
			fileExplain.append("Content-Disposition: form-data;name=\"");
			fileExplain.append(file.getParameterName());
			fileExplain.append("\";filename=\"");
			fileExplain.append(file.getFilname() + "\"\r\n");
			fileExplain.append("Content-Type: ");
			fileExplain.append(file.getContentType());
			fileExplain.append("\r\n\r\n");
			outStream.write(("-----------------------------7da2137580612\r\n" + fileExplain.toString()).getBytes());
			// Streams in 1024-byte chunks when FormFile exposes a stream, otherwise writes its
			// whole byte array.
			if (file.getInStream() != null) {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = file.getInStream().read(buffer, 0, 1024)) != -1) {
					outStream.write(buffer, 0, len);
					totalLen += len;
					message.what = 54321;
					message.obj = (int) (totalLen / (dataLength * 2.0F) * 100.0F);
					handler.sendMessage(message);
				}
				file.getInStream().close();
			} else {
				outStream.write(file.getData(), 0, file.getData().length);
			}
			//最后标记结束
			outStream.write("\r\n-----------------------------7da2137580612--\r\n".getBytes());

			// 读取返回信息直到连接关闭
			DataInputStream dataIn = new DataInputStream(socket.getInputStream());
			// Reads until the server closes the connection; the kept text includes the status line
			// and headers, which are skipped by starting at the first "{\"".
			byte[] buf = new byte[1024];
			int len = 0;
			StringBuffer response = new StringBuffer();
			while ((len = dataIn.read(buf)) != -1) {
				response.append(new String(buf, 0, len));
			}
			dataIn.close();
			socket.close();
			// With no JSON in the reply, indexOf gives -1 and substring throws, which ends in the
			// catch with the failure toast.
			String responseStr = response.substring(response.indexOf("{\""));
			ro = new BaseClient().getResult(responseStr);
			// A nonzero success code means the server refused the upload; its message is shown
			// when a reply was parsed.
			if (ro == null || ro.getSuccess() != 0) {
				String str = ro!=null?"文件上传失败原因："+ro.getMsg():"文件上传失败";
				showToast(activity, str, TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			showToast(activity, "上传文件成功!", TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			intent = new Intent();
			// Only type one returns file details; every other type returns an empty intent with
			// RESULT_OK.
			if (uploadType == UPLOAD_TYPE_ONE) {
				FileInfo fileInfo = new FileInfo();
				fileInfo.setFileId(ro.getString("fileId"));
				fileInfo.setFileName(realFile.getName());
				fileInfo.setFileSize(FileHelper.getShowFileSize(realFile.length()));
				fileInfo.setFileType(realFile.getName().substring(realFile.getName().lastIndexOf(".")));
				intent.putExtra(UPLOAD_RETURN_FILE_INFO, fileInfo);
				intent.putExtra(UPLOAD_RETURN_FILE_ID, ro.getString(UPLOAD_RETURN_FILE_ID));
				intent.putExtra(UPLOAD_RETURN_OBJECT_ID, ro.getString("objectId"));
			} else if (uploadType == UPLOAD_TYPE_TWO && operType == 2) {
				// 将头像复制到本地目录
				InputStream headInStream = new FileInputStream(img_path);
				// Destination is the external storage root plus the "client.filePath" property;
				// createNewFile leaves an existing file in place and the FileOutputStream then
				// truncates it.
				String headPath = Environment.getExternalStorageDirectory()
						+ ConfigurationHelper.getPropertyByStr("client.filePath")
						+ File.separator + Constants.HEAD_SCULPTURE;
				File headFile = new File(headPath);
				headFile.createNewFile();
				headOutStream = new FileOutputStream(headFile);
				byte[] buffer = new byte[4096];
				int read;
				while ((read = headInStream.read(buffer)) != -1) {
					headOutStream.write(buffer, 0, read);
				}
				headOutStream.flush();
			}
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "附件上传失败!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			setResult(RESULT_CANCELED);
			finish();
		} finally {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (headOutStream != null) {
				try {
					headOutStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case TAKE_PHOTO_RETURN:
				try {
					// filePath was set by initPhoto before the camera started; if it is null new
					// File throws and the catch closes the screen.
					realFile = new File(filePath);

					// 上传文件
					new FileUploadAsync().execute("");

				} catch (Exception e) {
					e.printStackTrace();
					showToast(activity, "获取照片信息失败!",
							TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					finish();
				}

				break;
			// REQUEST_OPEN_GALLARY carries chosen paths in the "paths" extra, and only the first is uploaded. With
			// an empty or missing list, img_path keeps its earlier value. A null path makes new
			// File throw into the catch below.
			case PhotoSelectHelper.REQUEST_OPEN_GALLARY:
				try {
					if (data != null) {
						ArrayList<String> al = data.getStringArrayListExtra("paths");
						if(al!=null && al.size()>0){
							img_path = al.get(0);
						}
						try {
							realFile = new File(img_path);
							// 734003200 is 700 × 1024 × 1024. Below it the cap is fileLimitSize
							// bytes; otherwise a fixed 10 × 1024 × 1024 = 10485760 bytes. A
							// non-numeric fileLimitSize makes parseLong throw into the catch with
							// the photo error toast.
							if(FileBrowserActivity.getTotalMemory()<734003200){//700M以下
								if(realFile.length()>Long.parseLong(fileLimitSize)){
									showToast(activity, "为保证附件上传速度,请您每次上传的附件在"+FileHelper.getShowFileSize(Long.valueOf(fileLimitSize))+"以内!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
									setResult(RESULT_CANCELED);
									finish();
								}else{
									new FileUploadAsync().execute("");
								}

							}else{//700M及以上
								if (realFile.length()> 10 * 1024 * 1024) {
									showToast(activity, "为保证附件上传速度,请您每次上传的附件在10MB以内!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
									setResult(RESULT_CANCELED);
									finish();
								}else{
									new FileUploadAsync().execute("");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "获取照片信息失败!",
									TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
							finish();
						}
					} else {
						showToast(activity, "您取消了上传操作!",
								TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(activity, "获取照片信息失败!",
							TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					finish();
				}

				break;
			case FILE_CHOOSE_RETURN:
				try {
				    // A null data intent throws here and ends in the catch; a path FileUtils
				    // cannot resolve comes back null and is turned into "".
				    Uri uri = data.getData();
					filePath = FileUtils.getFileAbsolutePath(activity,uri);
					if(filePath ==null)
						filePath = "";
	                // An empty path shows a toast and returns without finish, so the screen stays
	                // open with nothing uploading.
	                if(filePath.equals("")){
	                	showToast(activity, "文件选择出错!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
	                	return;
	                }
	                realFile = new File(filePath);
	                new FileUploadAsync().execute("");
				}catch(Exception e){
	                	e.printStackTrace();
	                	showToast(activity, "获取照片信息失败!",TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						finish();
	                }
	                
				break;
			}
			
		}else if(resultCode ==RESULT_CANCELED){
			// Every cancelled request shows the same toast and closes the screen;
			// IMAGE_CHOOSE_RETURN is handled only here.
			try {
				switch (requestCode) {
				case IMAGE_CHOOSE_RETURN:
					showToast(activity, "您取消了上传操作!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					finish();
					break;
				case TAKE_PHOTO_RETURN:
					showToast(activity, "您取消了上传操作!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					finish();
					break;
				case FILE_CHOOSE_RETURN:
					showToast(activity, "您取消了上传操作!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					finish();
					break;
				case PhotoSelectHelper.REQUEST_OPEN_GALLARY:
					showToast(activity, "您取消了上传操作!",TOAST_TYPE.INFO,Toast.LENGTH_LONG);
					finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "获取照片信息失败!",
						TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				finish();
			}
		}
	}

	/**
	 * onPreExecute shows progress on the main thread, doInBackground sends the request and stores
	 * the parsed reply in ro, and onPostExecute sets the result. doInBackground returns false only
	 * when an exception is thrown, so a true result still needs ro checked.
	 */
	private class FileUploadAsync extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			// Type two shows a modal dialog; other types reset the inline bar to 0 and make it
			// determinate so the handler's values show.
			if(uploadType == FileUploadActivity.UPLOAD_TYPE_TWO)
				progressDialog = CustomProgressDialog.show(FileUploadActivity.this, "", "头像上传中，请稍候……", false);
			else {
				showLL.setVisibility(View.VISIBLE);
				myProgress.setVisibility(View.VISIBLE);
				myProgress.setProgress(0);
				myProgress.setIndeterminate(false);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Compared with upload(), type one here also sends userId, orgId and appCode, and
				// type two a time stamp and appCode. A null appCode makes MICRO_APP.contains
				// throw, which the catch turns into a false result.
				String UPLOAD_ADDRESS = "";
				Map<String, String> map = new HashMap<>();
				switch (uploadType) {
				case UPLOAD_TYPE_ONE:
					if(MICRO_APP.contains(appCode))
					UPLOAD_ADDRESS =  Cache.ATTACHMENT_UPLOAD_ADDRESS;
					else
						UPLOAD_ADDRESS =  Cache.ATTACHMENT_UPLOAD_ADDRESS;
					map.put("objectId", objectId);
					map.put("userId", Cache.SID);
					map.put("orgId", Cache.ORG_ID);
					map.put("appCode", appCode);
					break;
				case UPLOAD_TYPE_TWO:
					UPLOAD_ADDRESS = Cache.PHOTO_UPLOAD_ADDRESS;
					map.put("userId", Cache.SID);
					map.put("orgId", Cache.ORG_ID);
					map.put("time", TimeHelper.formatDate(new Date(), "yyyy-MM-dd_HH:mm:ss"));
					map.put("appCode",appCode);
					break;
				case UPLOAD_TYPE_THREE:
					UPLOAD_ADDRESS = Cache.DOCUMENT_UPLOAD_ADDRESS;
					map.put("userId", Cache.SID);
					map.put("parent", parent);
					map.put("groupId", groupId);
					break;
				}

				FormFile[] files = new FormFile[] { new FormFile(URLEncoder.encode(realFile.getName()), realFile, "upload", "application/octet-stream"), };
				String boundary = "---------------------------7da2137580612";

				// Same Content-Length arithmetic as in upload(): the extra CRLF in each part pays
				// for the one written before the closing delimiter.
				int filesLength = 0;
				for (int i = 0; i < files.length; i++) {
					FormFile file = files[i];
					StringBuilder fileExplain = new StringBuilder();
					fileExplain.append("--");
					fileExplain.append(boundary);
					fileExplain.append("\r\n");
					fileExplain.append("Content-Disposition: form-data;name=\"");
					fileExplain.append(file.getParameterName());
					fileExplain.append("\";filename=\"");
					fileExplain.append(file.getFilname() + "\"\r\n");
					fileExplain.append("Content-Type: ");
					fileExplain.append(file.getContentType());
					fileExplain.append("\r\n\r\n");
					fileExplain.append("\r\n");
					filesLength += fileExplain.length();
					if (file.getInStream() != null) {
						filesLength += file.getFile().length();
					} else {
						filesLength += file.getData().length;
					}
				}

				StringBuilder textEntity = new StringBuilder();
				for (Map.Entry<String, String> entry : map.entrySet()) { // 构建文本formfield键值对

					textEntity.append("--");
					textEntity.append(boundary);
					textEntity.append("\r\n");
					textEntity.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
					textEntity.append(entry.getValue());
					textEntity.append("\r\n");
				}

				// Example: 300 bytes of text fields, a 1000-byte file whose counted header with
				// the extra CRLF is 150 characters, and a closing line of L bytes give dataLength
				// = 1450 + L.
				dataLength = filesLength + textEntity.toString().getBytes().length + "-----------------------------7da2137580612--\r\n".getBytes().length;

				// Progress travels in msg.what: 1 before connecting, 2 after the text fields, then
				// the file share, 97 once all is sent and 100 after the reply is read.
				handler.sendEmptyMessage(1);
				URL url = new URL(UPLOAD_ADDRESS);
				String host = url.getHost();
				String path = url.getPath();

				int port = url.getDefaultPort();
				if (url.getPort() != -1) {
					port = url.getPort();
				}

				Socket socket = openSocket(url, host, port);
				OutputStream outStream = socket.getOutputStream();

				// 写HTTP请求行
				String requestLine = "POST " + path + " HTTP/1.1" + "\r\n";
				outStream.write(requestLine.getBytes());

				String accept = "Accept: image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*" + "\r\n";
				outStream.write(accept.getBytes());

				String language = "Accept-Language: zh-CN" + "\r\n";
				outStream.write(language.getBytes());

				String contenttype = "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n";
				outStream.write(contenttype.getBytes());

				String contentlength = "Content-Length: " + dataLength + "\r\n";
				outStream.write(contentlength.getBytes());

				// Asking the server to close lets the read loop below end on -1 instead of waiting
				// on an open connection.
				String alive = "Connection: close" + "\r\n";
				outStream.write(alive.getBytes());

				String hostmessage = "Host: " + host + ":" + port + "\r\n";
				outStream.write(hostmessage.getBytes());

				// 写入空行结束HTTP头部
				String foot = "\r\n";
				outStream.write(foot.getBytes());

				// 写formfiled部分， 将参数信息格式化成“Content-Disposition: form-data;
				// name=\"title\"\r\n\r\ntitle"](不包括中括号)这种格式，并多写入一个换行符
				outStream.write(textEntity.toString().getBytes());
				handler.sendEmptyMessage(2);

				// 写文件formfield信息，即文件以及文件相关信息内容
				FormFile file = files[0];
				StringBuilder fileExplain = new StringBuilder();
				fileExplain.append("Content-Disposition: form-data;name=\"");
				fileExplain.append(file.getParameterName());
				fileExplain.append("\";filename=\"");
				fileExplain.append(file.getFilname() + "\"\r\n");
				fileExplain.append("Content-Type: ");
				fileExplain.append(file.getContentType());
				fileExplain.append("\r\n\r\n");
				outStream.write(("-----------------------------7da2137580612\r\n" + fileExplain.toString()).getBytes());
				if (file.getInStream() != null) {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = file.getInStream().read(buffer, 0, 1024)) != -1) {
						outStream.write(buffer, 0, len);
						totalLen += len;
						// Scaled by 1.1 to keep the file share below the later 97: with dataLength
						// 10000 and totalLen 5500 the bar shows (int)(5500 / 11000 × 100) = 50,
						// and since the file is shorter than dataLength the value stays under
						// about 91 during a single upload.
						handler.sendEmptyMessage((int)(totalLen / ((float) dataLength * 1.1) * 100));
					}
					file.getInStream().close();
				} else {
					outStream.write(file.getData(), 0, file.getData().length);
				}
				foot = "\r\n-----------------------------7da2137580612--\r\n";
				//最后标记结束
				outStream.write(foot.getBytes());

				// 准备接收返回信息
				InputStream inStream = socket.getInputStream();
				DataInputStream dataIn = new DataInputStream(inStream);

				byte[] buf = new byte[2048];
				handler.sendEmptyMessage(97);
				// The answer is read until the server closes the connection, which the request's
				// "Connection: close" asks for (the headers and the JSON may arrive in separate
				// reads). If it holds no JSON, ro stays null and onPostExecute reports failure.
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				for (int n; (n = dataIn.read(buf)) != -1; ) {
					received.write(buf, 0, n);
				}
				// Decoded with the platform default charset.
				String response = received.toString();
				handler.sendEmptyMessage(100);
				dataIn.close();
				socket.close();
				int jsonIndex =  response.indexOf("{\"");
				if (jsonIndex >= 0) {
					String responseStr = response.substring(jsonIndex);
					ro = new BaseClient().getResult(responseStr);
				}


			} catch (Exception e) {
				e.printStackTrace();
				msg = e.getMessage();
				Log.e("FileUploadAsync", String.valueOf(msg));
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			try {
				// Success needs all three: no exception, a parsed reply, and a success code of 0.
				if (success && ro != null && ro.getSuccess() == 0) {
					showToast(activity, "上传成功!", TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					intent = new Intent();
					if (uploadType == UPLOAD_TYPE_ONE) {
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileId(ro.getString("fileId"));
						fileInfo.setFileName(realFile.getName());
						fileInfo.setFileSize(FileHelper.getShowFileSize(realFile.length()));
						// A name without a dot gets an empty type.
						String fileName = realFile.getName();
						fileInfo.setFileType(fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "");
						// The type-one result also carries the reply's "aUrl", which upload() does
						// not set.
						fileInfo.setaUrl(ro.getString("aUrl"));
						intent.putExtra(UPLOAD_RETURN_FILE_INFO, fileInfo);
						intent.putExtra(UPLOAD_RETURN_FILE_ID, ro.getString(UPLOAD_RETURN_FILE_ID));
						intent.putExtra(UPLOAD_RETURN_OBJECT_ID, ro.getString("objectId"));
					}
					// setResult must come before finish for the caller to receive the intent.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					String str = ro!=null?"文件上传失败原因："+ro.getMsg():"文件上传失败";
					showToast(activity, str, TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
					setResult(RESULT_CANCELED);
					finish();
				}

			}catch (Exception e){
				e.printStackTrace();
				showToast(activity, "附件上传失败!", TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				setResult(RESULT_CANCELED);
				finish();
			}finally {
				// Dismissed whichever way the result went, including after an exception above.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}

		}
	}
	
	/**
	 * Created along with the activity on the main thread, so its callback runs there and may
	 * update myProgress; the value to show is carried in msg.what. Returning false lets
	 * Handler.handleMessage run too, which a plain Handler leaves empty.
	 */
	private Handler handler=new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			myProgress.setProgress(msg.what);
			return false;
		}
	});
	
}
