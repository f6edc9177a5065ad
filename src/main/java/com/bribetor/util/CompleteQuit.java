package com.bribetor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，退出时一并关闭
 */
public class CompleteQuit {

	private static CompleteQuit instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	private CompleteQuit() {
	}

	public static synchronized CompleteQuit getInstance() {
		if (instance == null) {
			instance = new CompleteQuit();
		}
		return instance;
	}

	/**
	 * 记录一个打开的页面；已关闭的页面同时移出
	 */
	public synchronized void pushActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有记录的页面
	 * @param exit true：之后结束进程(在当前消息处理完之后)，即退出程序
	 */
	public synchronized void exitAll(boolean exit) {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		if (exit) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Process.killProcess(Process.myPid());
				}
			});
		}
	}
}
