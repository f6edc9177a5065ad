/*
 * Abstract set of WebView page-event hooks: subclasses must handle page start, page finish, load
 * errors, URL overrides and SSL errors, while history steps, title changes and visited-history
 * updates have empty defaults to override only when needed.
 */
package com.elnoren.mobile.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public abstract class WebClientCallback {
    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    public abstract boolean onOverrideUrlLoading(WebView view, String url);

    public abstract void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    public void onGoBackOrForward(int steps) {
    }

    public void onReceivedTitle(WebView view, String title) {

    }

    public void onUpdateVisitedHistory(WebView webView, String url, boolean isReload) {

    }

}
