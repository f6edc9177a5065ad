/*
 * Shows an app-update prompt whose version, HTML release notes, download URL and force flag come
 * from the launching intent, then downloads the package and hands it to the system installer. The
 * update click sets fileWhole and fileSavePath first, then getFile starts a background thread that
 * runs getDataSource. That thread streams the file to external storage and posts progress messages
 * to the main-thread handler, which reads the shared downloadSize and fileSize to update the UI.
 * Every exit ends in returnPreActivity, which picks the result code from its two arguments and
 * finishes the activity.
 */
package com.bribetor.androidnma.activityzhjy.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.LoginActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.GradientTextView;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class AppUpdateActivity extends BaseActivity {

	private Button cancleButton;// 取消按钮
	private Button submitbButton;// 确认按钮

	private String path;// SD卡的目录
	private File apkFile;// 保存apk的文件
	/**
	 * Written only by the download thread and read by the handler on the main thread; reset to 0
	 * before each download's first chunk.
	 */
	private int downloadSize;// 已下载的大小
	/**
	 * From the response's Content-Length; a value of 0 or less aborts the download before any file
	 * is written.
	 */
	private int fileSize;// 下载的文件总大小
	private String fileSavePath = "";
	private String fileWhole = "";
	private Thread dthread;

	private GradientTextView contentTextView;
	private TextView percentTextView;
	private TextView skipTv, updateTv;
	private TextView titleTv;
	private TextView version_tv;

	private String updMsg; // 更新包信息
	private String updVer; // 更新包版本
	private String updUrl; // 更新包下载地址
	private String updSize; // 下载文件大小
	private ImageView loadImageView;
	private boolean isForce; // 是否强制更新
	private ScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the update click can refuse to download when the activity was started without
		// extras.
		this.bundle = getIntent().getExtras();
		// 设置窗口没有标题 ，这句话必须在setContentView前面调用，不然报错的
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_app_update);
		updMsg = getIntent().getStringExtra("updMsg");
		updVer = getIntent().getStringExtra("updVer");
		updUrl = getIntent().getStringExtra("updUrl");
		updSize = getIntent().getStringExtra("updSize");
		isForce = getIntent().getBooleanExtra("updForce", false);
		initLayout();
	}

	// 加载程序布局
	private void initLayout() {

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 高度为屏幕高度的75%，宽度为屏幕宽度的85%
		lp.height = (int) (display.getHeight() * 0.75);
		lp.width = (int) (display.getWidth() * 0.85);
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);// 窗口居中显示
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		version_tv = (TextView) findViewById(R.id.version_tv);
		version_tv.setText("(V" + updVer + ")");
		updateTv = (TextView) findViewById(R.id.file_app_update_update_tv);
		skipTv = (TextView) findViewById(R.id.file_app_update_skip_tv);
		contentTextView = (GradientTextView) findViewById(R.id.file_app_update_content_tv);
		loadImageView = (ImageView) this
				.findViewById(R.id.common_loading_dialog_iv);
		percentTextView = (TextView) this
				.findViewById(R.id.common_loading_dialog_tv);
		contentTextView.setText(Html.fromHtml(this.updMsg));

		scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				// Passes the bottom edge of the visible area in content coordinates, so the
				// position given to setGray follows the scroll.
				contentTextView.setGray(scrollview.getHeight()+scrollview.getScrollY());
			}
		});
		
		// Delayed 100 ms so the views have been laid out and report real heights; short notes that
		// fit the viewport get no setGray call.
		new Handler().postDelayed(new Runnable() {

	        @Override
	        public void run() {
	        	if(contentTextView.getHeight()>scrollview.getHeight()){
	        		contentTextView.setGray(scrollview.getHeight());
	        	}
	        }
		}, 100);
		// With skip hidden and the back key ignored, a forced update can only be left by
		// downloading or by an error.
		if(isForce){
			skipTv.setVisibility(View.GONE);
		}
		updateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					returnPreActivity("升级文件下载失败！请检查您的SD卡是否正常。", "");
				}else if(bundle!=null){
					updateTv.setEnabled(false);
					fileWhole = updUrl.substring(updUrl.lastIndexOf(File.separator) + 1, updUrl.length());// 从URL中取出文件名
					int queryIndex = fileWhole.lastIndexOf("?");
					if (queryIndex >= 0) {
						fileWhole = fileWhole.substring(0,queryIndex);// 防止文件名中带着URL请求时的参数
					}
					fileSavePath = ConfigurationHelper.getPropertyByStr("client.filePath");
					// 如果原来的文件存在先删除旧文件
					try {
						// A missing old file or a failed delete is only logged, so the download
						// still starts.
						FileHelper.deleteFile(fileSavePath + File.separator + fileWhole);
					} catch (Exception e) {
						LogUtils.e("删除的文件不存在");
					}
					getFile(updUrl);
				}
			}
		});

		skipTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The download loop checks this interrupt once per chunk, so the thread stops
					// at the next read and never opens the installer.
					if (dthread != null && dthread.isAlive()) {
						dthread.interrupt();
					}
					returnPreActivity("", "");// 不下载更新，也不跳转到程序的首页
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void getFile(final String url) {
		String filePath = FileHelper.FILE_DIR + File.separator + fileWhole;
		// 下载文件名称
		apkFile = new File(filePath);
		try {
			// An empty URL ends with an error result, and no thread is started.
			if (url.equals("")) {
				returnPreActivity("下载地址不正确，文件下载失败！", "");
			} else {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						getDataSource(url);
					}
				};
				dthread = new Thread(runnable);
				dthread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getDataSource(String url) {
		try {
			if (URLUtil.isNetworkUrl(url)) {
				// The configured path is appended directly to the storage root, followed by a
				// separator, so fileWhole can be appended to it.
				path = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ fileSavePath + File.separator;
				String errMessage = "";
				// 保存目录
				File fileTempDir = new File(path);

				URL myURL = new URL(url);
				URLConnection conn = myURL.openConnection();
				// Ten-second connect and read limits; a timeout raised as a SocketException is
				// mapped to the network timeout message below.
				conn.setReadTimeout(10 * 1000);
				conn.setConnectTimeout(10 * 1000);
				conn.connect();
				InputStream is = conn.getInputStream();
				if (is == null)
					errMessage = "服务器连接失败，请重试！";
				// 根据响应获取文件大小
				this.fileSize = conn.getContentLength();
				if (this.fileSize <= 0)
					errMessage = "无法获知文件大小，请重试！";
				if (!errMessage.equals("")) {
					if (is != null)
						is.close();
					returnPreActivity(errMessage, "");
					return;
				}

				if (!fileTempDir.exists()) {
					if (!fileTempDir.mkdirs()) {
						is.close();
						returnPreActivity("文件目录创建失败！", "");
						return;
					}
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path + fileWhole);

					int len = 0;
					byte[] bt = new byte[1024];
					// Reset here so the percentage never carries bytes over from an earlier
					// attempt.
					this.downloadSize = 0;

					// 取得文件流，并循环从文件流中读取数据写入文件
					sendMsg(0, "");
					while ((len = is.read(bt)) != -1) {
						if (this.dthread.isInterrupted()) {
							return;
						}
						fos.write(bt, 0, len);
						this.downloadSize += len;
						// One progress message is posted per chunk of at most 1024 bytes, so a 10
						// MB file posts about ten thousand messages.
						sendMsg(1, "");
					}
					fos.flush();
				} finally {
					try {
						if (fos != null)
							fos.close();
					} finally {
						is.close();
					}
				}

				// Reached only after a full read to end of stream and both streams are closed.
				openFile(new File(path + fileWhole));
			} else {
				returnPreActivity("下载地址不正确，文件下载失败！", "");
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			returnPreActivity("远程地址无法解析，请检查网络后重试！", "");
		} catch (SocketException e) {
			e.printStackTrace();
			returnPreActivity("网络连接超时，请检查网络后重试！", "");
		} catch (Exception e) {
			e.printStackTrace();
			returnPreActivity(e.getMessage(), "");
		}
	}

	private void sendMsg(int flag, String strError) {
		Message msg = new Message();
		msg.what = flag;
		msg.obj = strError;
		handler.sendMessage(msg);
	}

	/** 屏蔽返回键 */
	@Override
	public void onBackPressed() {
	}

	/** 返回前一页面 */
	private void returnPreActivity(String message, String order) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("order", order);
		intent.putExtras(bundle);
		// Both empty gives cancel, an empty message with a non-empty order gives success, and a
		// non-empty or null message gives error, e.g. openFile passes the APK path as the order,
		// which yields success.
		if ("".equals(message) && "".equals(order)) {
			this.setResult(LoginActivity.UPDATE_CANNEL, intent);
		} else if ("".equals(message) && !"".equals(order)) {
			this.setResult(LoginActivity.UPDATE_SUCCESS, intent);
		} else if (!"".equals(message)) {
			this.setResult(LoginActivity.UPDATE_ERROR, intent);
		}
		finish();
	}

	/**
	 * 打开文件
	 *
	 * @param file
	 */
	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// From API 24 on, the file is exposed as a content URI through the FileProvider authority
		// built from the package name plus ".fileProvider", and read permission is granted to the
		// installer; setFlags replaces the earlier flags but keeps NEW_TASK.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			// 获取文件file的MIME类型
			String type = AndroidHelper.getMIMEType(file.getName());
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(file), type);
		}
		startActivity(intent);
		// The installer is started before this activity finishes, and the caller receives the
		// saved file path as the order.
		returnPreActivity("", file.getAbsolutePath());
	}

	// 接收Handler对象的信息，据此改变主界面上相应组件的状态
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case -1:
					returnPreActivity("客户端更新失败", "");
					break;
				// 启动显示进度条线程，显示下载进度
				case 0:
					findViewById(R.id.file_app_update_loading_ll).setVisibility(View.VISIBLE);
					findViewById(R.id.file_app_update_content_ll).setVisibility(View.GONE);

					Animation animation = AnimationUtils.loadAnimation(AppUpdateActivity.this, R.anim.loading);
					loadImageView.startAnimation(animation);

					percentTextView.setText("正在下载升级包,请稍候...");
					break;
				// 根据已下载的文件大小，修改进度条的进度
				case 1:
					String content = "正在下载升级包,请稍候..."
							+ StringHelper.getPercent(downloadSize, fileSize, 0);
					// When the byte count reaches the Content-Length exactly, the percentage text
					// is replaced by the completion message.
					if(downloadSize==fileSize){
						content="升级包下载完成";
					}
					percentTextView.setText(content);
					break;
			}
		}
	};
}
