package com.bribetor.androidnma.activityzhjy;

import android.view.View;

/**
 * 列表/网格条目的点击回调：已保存账号的下拉列表(选择、删除一条记录)和应用网格(点击一个应用)共用。
 */
public interface LoginInfoInterface {

	/**
	 * 点击一个条目，view 的 tag 标识该条目
	 */
	public void OnItemClick(View v);

	/**
	 * 选择第 i 条记录
	 */
	public void checkLoginInfo(int i);

	/**
	 * 删除第 i 条记录
	 */
	public void delLoginInfo(int i);

}
