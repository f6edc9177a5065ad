/*
 * Single-method callback that is invoked to request a reload.
 */
package com.elnoren.mobile.webview;

public interface OnReloadListener {
	void onReload();
}
