package com.bribetor.androidnma.activityzhjy;

import android.app.Application;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 办公模块的应用级状态：悬浮窗(来电提示)共用的窗口参数，以及任务页面定位结果的显示。
 * 应用只有一个 Application：壳的 Application 继承本类，调用方通过 getApplication() 强转得到它。
 */
public class NmaApplication extends Application {

	/**
	 * 最近一次定位得到的位置描述
	 */
	public String locationStr = "";

	/**
	 * 显示定位结果的控件(任务详情页面打开时设置，关闭时清空)
	 */
	public TextView mTv;

	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	/**
	 * 悬浮窗口参数，整个应用共用一份
	 */
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
}
