/*
 * Shows or hides a WebToolbar and records the choice as a STATE_USE_CLIENT_TOOL or
 * STATE_UNUSE_CLIENT_TOOL flag in WebViewerParams. It also sets the title text or a custom title
 * view.
 */
package com.elnoren.mobile.webview;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.library.util.Checkman;

public class WebAppToolbarController {
	private WebToolbar mWebToolbar;
	private WebViewerParams mWebViewerParams;
	public WebAppToolbarController(WebToolbar webToolbar, WebViewerParams webViewerParams) {
		mWebToolbar = webToolbar;
		mWebViewerParams = webViewerParams;
	}
	/**
	 * Stores the raw value first. The boolean overload then overwrites it, so any value other than
	 * STATE_USE_CLIENT_TOOL ends up stored as STATE_UNUSE_CLIENT_TOOL.
	 */
	public void showToolbar(int useClientTopBar) {
		if (mWebViewerParams != null) {
           mWebViewerParams.setUseClientTool(useClientTopBar);
		}
		showToolbar(useClientTopBar == WebViewerParams.STATE_USE_CLIENT_TOOL);
	}
	public void showToolbar(boolean showToolbar) {
		if (showToolbar) {
			mWebToolbar.setVisibility(View.VISIBLE);
			mWebViewerParams.setUseClientTool(WebViewerParams.STATE_USE_CLIENT_TOOL);
		}
		else {
			mWebToolbar.setVisibility(View.GONE);
			// Hiding also sets a fixed light gray background on the toolbar.
			mWebToolbar.setBackgroundColor(Color.parseColor("#F5F5F5"));
			mWebViewerParams.setUseClientTool(WebViewerParams.STATE_UNUSE_CLIENT_TOOL);
			
		}
	}
	public void showToolbarTitle(boolean showToolbar) {
		mWebToolbar.getTitleView().setVisibility(showToolbar ? View.VISIBLE : View.GONE);
		// Marks the client toolbar as in use whether the title is being shown or hidden.
		mWebViewerParams.setUseClientTool(WebViewerParams.STATE_USE_CLIENT_TOOL);
	}

	public void setTitle(String title) {
		// Blank titles are ignored, so the previous title stays.
		if (Checkman.isNotBlank(title)) {
			mWebToolbar.setTitle(title);
		}
	}
	
	public void showCustomTitleView(View titleView, LinearLayout.LayoutParams layoutParams) {
		mWebToolbar.setCustomTitleView(titleView, layoutParams);
	}
}
