/*
 * Callback that hands a dialog's result back to its host for refreshing.
 */
package com.bribetor.androidnma.activityzhjy.doc;

/**
 * 对话框回传值的回调接口
 */
public interface DialogListener {
	public void refreshActivity(Object object);
}
