package com.bribetor.androidnma.activityzhjy;

/**
 * 工作列表条目的操作回调(列表适配器通知页面忽略某一条)。
 */
public interface IWorkOpteration {

	/**
	 * 忽略(移除)列表中的一条
	 * @param postion 条目在列表中的位置
	 */
	public void remove(int postion);

}
