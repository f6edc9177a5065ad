package com.bribetor.androidnma.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bribetor.androidnma.client.SysClient;
import com.bribetor.http.HttpClient;
import com.bribetor.util.Cache;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 办公模块的后台服务，按启动参数 code 做一件事，做完即停止：
 * -1  退出登录：通知服务器注销本次会话(参数 sid、sessionId)；
 * -10 缓存登录启动页图片：下载 Cache.LOGIN_START_PAGE_URL 到 FileHelper.LOGIN_START_PAGE/md5(url).jpg，
 *     登录页面下次启动时从这里读取。
 */
public class NmaService extends Service {

	/** 退出登录 */
	public static final int CODE_LOGOUT = -1;
	/** 下载启动页图片 */
	public static final int CODE_START_PAGE = -10;

	private int mRunning = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		int code = intent.getIntExtra("code", 0);
		if (code == CODE_LOGOUT) {
			final String sid = intent.getStringExtra("sid");
			final String sessionId = intent.getStringExtra("sessionId");
			runTask(new Runnable() {
				@Override
				public void run() {
					logOff(sid, sessionId);
				}
			});
		} else if (code == CODE_START_PAGE) {
			final String url = getStartPageUrl();
			runTask(new Runnable() {
				@Override
				public void run() {
					downloadStartPage(url);
				}
			});
		} else {
			stopIfIdle();
		}
		return START_NOT_STICKY;
	}

	/**
	 * 在后台线程执行，结束后回到主线程判断是否停止服务
	 */
	private void runTask(final Runnable task) {
		mRunning++;
		new Thread() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					android.os.Handler main = new android.os.Handler(getMainLooper());
					main.post(new Runnable() {
						@Override
						public void run() {
							mRunning--;
							stopIfIdle();
						}
					});
				}
			}
		}.start();
	}

	private void stopIfIdle() {
		if (mRunning <= 0) {
			stopSelf();
		}
	}

	private void logOff(String sid, String sessionId) {
		if (StringHelper.isBlank(sid)) {
			return;
		}
		try {
			new SysClient().logOff(sid, "", "", sessionId == null ? "" : sessionId);
		} catch (Exception e) {
			LogUtils.e("注销登录出错:" + e.getMessage());
		}
	}

	private String getStartPageUrl() {
		if (StringHelper.isNotBlank(Cache.LOGIN_START_PAGE_URL)) {
			return Cache.LOGIN_START_PAGE_URL;
		}
		Map params = SharedPreferenceHelper.getParams(this, "NMA_SETTING");
		Object url = params.get("LOGIN_START_PAGE_URL");
		return url == null ? "" : url.toString();
	}

	/**
	 * 下载启动页图片，文件名与登录页面读取时一致(url 的 MD5 + .jpg)
	 */
	private void downloadStartPage(String url) {
		if (StringHelper.isBlank(url)) {
			return;
		}
		File dir = new File(FileHelper.LOGIN_START_PAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, new MD5Utils().getMD5ofStr(url) + ".jpg");
		File temp = new File(dir, target.getName() + ".tmp");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = HttpClient.loadResource(url);
			out = new FileOutputStream(temp);
			FileHelper.copy(in, out);
			out.close();
			out = null;
			if (!temp.renameTo(target)) {
				temp.delete();
			}
		} catch (Exception e) {
			LogUtils.e("下载启动页图片出错:" + e.getMessage());
			temp.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
