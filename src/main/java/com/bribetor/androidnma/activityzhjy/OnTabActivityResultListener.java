package com.bribetor.androidnma.activityzhjy;

import android.content.Intent;

/**
 * 首页标签页(MainActivity 中的子页面)接收返回结果的回调：子页面通过 getParent().startActivityForResult
 * 打开的页面返回时，MainActivity 把结果转给当前标签页。
 */
public interface OnTabActivityResultListener {

	public void onTabActivityResult(int requestCode, int resultCode, Intent data);

}
