package com.bribetor.androidnma.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.bribetor.androidnma.client.SysClient;
import com.bribetor.androidnma.notification.Notifier;
import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.MD5Utils;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 办公模块的后台服务，按启动参数 code 做一件事，做完即停止(轮询未读消息直到服务停止)：
 * -1  退出登录：通知服务器注销本次会话(参数 sid、sessionId)，并停止轮询未读消息；
 * -2  轮询未读消息(首页打开后启动)：在自己的线程上每隔 UNREAD_INTERVAL 取一次未读消息；
 * -10 缓存登录启动页图片：下载 Cache.LOGIN_START_PAGE_URL 到 FileHelper.LOGIN_START_PAGE/md5(url).jpg，
 *     登录页面下次启动时从这里读取。
 */
public class NmaService extends Service {

	/** 退出登录 */
	public static final int CODE_LOGOUT = -1;
	/** 轮询未读消息 */
	public static final int CODE_UNREAD = -2;
	/** 下载启动页图片 */
	public static final int CODE_START_PAGE = -10;

	/** 轮询未读消息的间隔(毫秒) */
	public static final long UNREAD_INTERVAL = 60 * 1000;

	private int mRunning = 0;
	private HandlerThread mUnreadThread;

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
			stopUnread();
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
		} else if (code == CODE_UNREAD) {
			startUnread();
		} else {
			stopIfIdle();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopUnread();
		super.onDestroy();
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
		if (mRunning <= 0 && mUnreadThread == null) {
			stopSelf();
		}
	}

	private void startUnread() {
		if (mUnreadThread != null) {
			return;
		}
		mUnreadThread = new HandlerThread("NmaService-unread");
		mUnreadThread.start();
		final Handler handler = new Handler(mUnreadThread.getLooper());
		final Notifier notifier = new Notifier(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getUnread(notifier);
				handler.postDelayed(this, UNREAD_INTERVAL);
			}
		}, UNREAD_INTERVAL);
	}

	private void stopUnread() {
		if (mUnreadThread != null) {
			mUnreadThread.quit();
			mUnreadThread = null;
		}
	}

	/**
	 * 取上次刷新时间(Cache.NEWS_LAST_REFRESH_TIME)之后的未读消息(服务器按时间先后排列)，
	 * 推送设置(PUSH_SET)不是"0"时逐条发到通知栏；刷新时间推进到最新一条的时间并保存，下次登录时读取
	 */
	private void getUnread(Notifier notifier) {
		ResponseObject resInfo = new SysClient().getUserUnread();
		List<Map<String, String>> list = resInfo == null ? null : resInfo.getList("UNREAD_LIST");
		if (list == null || list.isEmpty()) {
			return;
		}
		Map settings = SharedPreferenceHelper.getParams(this, "NMA_SETTING");
		boolean push = !"0".equals(settings.get(Constants.PUSH_SET));
		for (Map<String, String> item : list) {
			if (push) {
				notifier.notify(item.get("MSG_TITLE"), item.get("MSG_CONTENT"), new JSONObject(item));
			}
			Cache.NEWS_LAST_REFRESH_TIME = item.get("CREAT_TIME");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constants.NEWS_LAST_REFRESH_TIME, Cache.NEWS_LAST_REFRESH_TIME);
		SharedPreferenceHelper.saveParams(this, "NMA_SETTING", params);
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
