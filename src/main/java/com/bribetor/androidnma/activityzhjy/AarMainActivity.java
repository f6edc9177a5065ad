package com.bribetor.androidnma.activityzhjy;

/**
 * 模块方式(由壳应用打开)的首页：与 MainActivity 相同的标签页和菜单，
 * 退出时只关闭办公模块，回到壳应用。
 */
public class AarMainActivity extends MainActivity {

	@Override
	protected void exitHome() {
		finish();
	}
}
