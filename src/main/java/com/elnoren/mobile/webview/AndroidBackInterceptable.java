/*
 * Marks a component that accepts an AndroidBackInterceptor for back-key handling.
 */
package com.elnoren.mobile.webview;

public interface AndroidBackInterceptable {
	void setAndroidBackInterceptor(AndroidBackInterceptor interceptor);
}
