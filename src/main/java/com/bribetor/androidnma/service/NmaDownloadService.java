/*
 * Downloads attachment files requested through start intents into the attachment directory. Each
 * start with a DownloadInfo under "task" launches a DownloadTask, unless its file name equals the
 * last accepted one. The task verifies that the target path resolves inside the attachment
 * directory, streams the URL into the file, and records the byte count. On the main thread it then
 * opens the file or reports the result. mQueenLength counts running tasks, and the service stops
 * itself when that count returns to zero.
 */
package com.bribetor.androidnma.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.domain.DownloadInfo;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class NmaDownloadService extends Service {

	/** 大文件大小*/
	private static final int LARGE_SIZE = 1024*1024*2;
	private NotificationManager mNotificationManager;
	private Context mContext;
	/**
	 * Incremented when a task is launched and decremented in each task's onPostExecute; when it
	 * reaches zero the service calls stopSelf.
	 */
	private int mQueenLength = 0;
	/** 记录当前正在下载的任务 */
	private String mCurrentTask;
	/**
	 * Reset on each start from the "fileSize" extra and passed into the new task's constructor.
	 */
	private int mFileSize = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The context and notification manager are set on every start; the tasks' onPostExecute
		// uses both.
		mContext = getApplicationContext();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			DownloadInfo downloadInfo = (DownloadInfo) bundle.getSerializable("task");
			// Overwritten on each start and copied into the new task; it is -1 when the extra is absent.
			// doInBackground uses Content-Length only when this is not positive.
			mFileSize = intent.getIntExtra("fileSize", -1);
			if (downloadInfo != null) {
				// The new request is compared only with the most recently accepted file name, not
				// with every running task.
				if (!TextUtils.isEmpty(mCurrentTask) && mCurrentTask.equals(downloadInfo.fileName)) {
					showToast("文件" + downloadInfo.fileName + "已在下载队列中！");
				} else {
					// The name stays recorded after its download finishes.
					mCurrentTask = downloadInfo.fileName;
					new DownloadTask(mFileSize).execute(downloadInfo);
					mQueenLength ++;
				}
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 提示框
	 * @param text
	 */
	private void showToast(String text){
    	// Shows a long toast built from the common_toast layout with a blue background.
    	View view = View.inflate(mContext, R.layout.common_toast, null);
    	Toast toast = new Toast(getApplicationContext());
    	toast.setView(view);
    	LinearLayout common_toast_ll = (LinearLayout)view.findViewById(R.id.common_toast_ll);
    	common_toast_ll.setBackgroundResource(R.drawable.common_blue_btn_normal);
    	TextView common_toast_tv = (TextView)view.findViewById(R.id.common_toast_tv);
    	common_toast_tv.setText(text);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.show();
	}

	/**
	 * @desc 打开指定文件
	 * @param fileName
	 */
	private void openFile(String fileName) {
		try {
			Intent intent = new Intent();
			// A new-task flag is needed because the activity is started from a service rather than
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			/* 调用getMIMEType()来取得MimeType */
			String type = AndroidHelper.getMIMEType(fileName);
			/* 设置intent的file与MimeType */
			intent.setDataAndType(Uri.fromFile(new File(FileHelper.getFilePath(fileName))), type);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "没有打开该类型文件的软件，请在软件市场下载相应软件进行安装后执行该操作!", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(mContext, "文件打开失败," + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * @desc 清除指定的Notification
	 * @param id
	 */
	private void clearNotification(int id) {
		mNotificationManager.cancel(id);
	}

	/**
	 * @desc 判断文件是否位于附件目录下
	 * @param file
	 */
	private boolean isInAttachDir(File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so a name like "../x" resolves outside
		// the base and is rejected. The trailing separator stops a sibling such as "attach2" from
		// matching a base of "attach".
		String base = new File(FileHelper.ATTACH_PATH).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	private class DownloadTask extends AsyncTask<DownloadInfo, Integer, Boolean> {
		/**
		 * Set from the first parameter in doInBackground; onPostExecute reads its message, open
		 * flag and notification id.
		 */
		DownloadInfo info;
		/** 本任务的文件大小 */
		private int mFileSize;

		/**
		 * The size is copied at launch, so later starts that change the service field do not
		 * affect a running task.
		 */
		DownloadTask(int fileSize) {
			mFileSize = fileSize;
		}

		@Override
		protected void onPreExecute() {
			info = null;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(DownloadInfo... params) {
			InputStream inStream = null; // 下载流
			FileOutputStream outStream = null; // 文件输出流
			byte[] buff = null; // 下载数据缓冲区

			try {
				info = params[0];
				File targetFile = new File(FileHelper.getFilePath(info.fileName));
				// The path check happens before any network connection is made.
				if (!isInAttachDir(targetFile)) {
					info.message = "文件名不正确，下载失败！";
					return false;
				}
				// Only http and https URLs are accepted; anything else fails with a message.
				if (URLUtil.isNetworkUrl((info.fileUrl))) {
					URLConnection conn = (new URL(info.fileUrl)).openConnection();
					// Timeouts are in milliseconds: 15 s per read and 10 s to connect.
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(10000);
					conn.connect();
					inStream = conn.getInputStream();
					if (inStream != null) {
						// A positive size from the intent is used as is, and info.fileSize is not
						// updated.
						if (mFileSize > 0) {
							;
						} else {
							// getContentLength returns -1 when the server sends no length, which
							// ends the task as a failure.
							mFileSize = conn.getContentLength();
							if (mFileSize > 0) {
								info.fileSize = mFileSize;
							} else {
								info.message = "无法获知文件大小，请重试！";
								return false;
							}
						}
						targetFile.getParentFile().mkdirs(); // 首次下载时附件目录尚不存在
						outStream = new FileOutputStream(targetFile);
						
						/**
						 * 如果文件大小小于LARGE_SIZE，分为20次更新progressBar
						 */
						int bufferSize = 1024;
						// For files up to 2 MiB, the buffer is a twentieth of the size, so a
						// 1,000,000-byte file uses 50,000-byte reads. For larger files the 1024
						// default stays.
						if(mFileSize <= LARGE_SIZE){
							// 缓冲区至少为1字节，避免读取空缓冲区造成死循环
							bufferSize = Math.max(mFileSize/20, 1);
						}
						buff = new byte[bufferSize];
						int size = 0;
						int len = 0;
						while ((len = inStream.read(buff)) != -1) {
							outStream.write(buff, 0, len);
							info.downloadSize += len;
							// The branch depends on the buffer size, so a small file of 20480 to
							// 20499 bytes, whose buffer is also 1024, takes this branch too.
							if(bufferSize == 1024){
								//在文件大小大于LARGE_SIZE的情况下，降低progressbar的更新频率
								if(size == bufferSize/2){
									// onProgressUpdate below is empty, so these calls only post an
									// update with no visible effect here.
									publishProgress();
									size = 0;
								}
								size++ ;
							}
							else{
								//在文件大小小于LARGE_SIZE的情况下，多次更新progressbar
								publishProgress();
							}
						}
						outStream.flush();
						outStream.close();
						inStream.close();
					} else {
						info.message = "服务器连接失败，请重试！";
						return false;
					}
				} else {
					info.message = "文件下载失败,下载地址不正确，！";
					return false;
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
				info.message = "远程地址无法解析，请检查网络后重试！";
				return false;
			} catch (SocketException e) {
				e.printStackTrace();
				info.message = "网络连接超时，请检查网络后重试！";
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				info.message = "下载失败" + e.getMessage();
				return false;
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (inStream != null) {
						inStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// When the file is opened, its notification is cancelled. A download saved without
				// opening keeps its notification and shows a toast with the directory instead.
				if (info.isOpen) {
					openFile(info.fileName);
					mNotificationManager.cancel(info.taksId);
				} else {
					Toast.makeText(mContext, "文件 " + info.fileName + " 已成功下载到 " + FileHelper.ATTACH_PATH + "目录", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// Shows the message set by whichever check or exception ended the download.
				Toast.makeText(mContext, info.message, Toast.LENGTH_LONG).show();
				mNotificationManager.cancel(info.taksId);
			}
			// The count is decremented whether the task succeeded or failed, so a failed download
			// still lets the service stop.
			mQueenLength -- ;
			if (mQueenLength == 0) {
				NmaDownloadService.this.stopSelf();
			}
		}
	}

}
