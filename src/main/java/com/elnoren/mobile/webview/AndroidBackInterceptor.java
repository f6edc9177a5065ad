package com.elnoren.mobile.webview;

/**
 * Decides whether a back press is consumed before default handling.
 */
public abstract class AndroidBackInterceptor {
	/**
	 * @return true if intercept back event, return false if lost control of back
	 *         event.
	 */
	public abstract boolean onIntercept();
}
