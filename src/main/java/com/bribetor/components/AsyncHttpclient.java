/*
 * Sends HTTP requests through one shared static AsyncHttpClient. The get method and both post
 * overloads build their URL with getAbsoluteUrl, which puts the configured server URL in front
 * only when isSaveContext is true. The post that takes RequestParams first checks for a cached
 * session id or one of three login paths. Without either, it sends nothing and calls the handler
 * at once with a fixed JSON body. The timeout setters change the shared client, so they apply to
 * every later request from any caller.
 */
package com.bribetor.components;

import android.content.Context;

import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class AsyncHttpclient {
	/**
	 * Read once, when the class loads, from the "server.url" property.
	 */
	private static final String BASE_URL = ConfigurationHelper.getPropertyByStr("server.url");

	/**
	 * The SSL factory and timeouts set on this instance stay in place for all callers.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final int OUT_CONNECT_TIME = 1000 * 15;//默认连接超时
	private static final int OUT_SOCKET_TIME = 1000 * 30;//默认请求超时

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,boolean isSaveContext) {
		client.get(getAbsoluteUrl(url,isSaveContext), params, responseHandler);
	}

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler,boolean isSaveContext) {
        // 避免未登录情况下调用服务
        boolean flag = false;
        if ((Cache.SID != null && !"".equals(Cache.SID))) {
            flag = true;
        } else if (url.equals("/resources/sys/login") || url.equals("/resources/sys/login2") || url.equals("/resources/sys/wp_login")) {
            flag = true;
        } else {
            flag = false;
        }

        if (flag) {
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
            client.post(getAbsoluteUrl(url,isSaveContext), params, responseHandler);
        } else {
            String jsonData = "{\"success\":1,\"msg\":\" userid为空，请重新登录\",\"data\":{\"PAGE_NO\":0,\"PAGE_SIZE\":1,\"NEXT_PAGE\":\"\"}}";
            // No network call is made, and the handler runs on the caller's thread before post
            // returns.
            responseHandler.onSuccess(8888, null, jsonData.getBytes());
        }
    }

	/**
	 * This overload has no session check and sends even when no session id is cached.
	 */
	public static void post(Context context, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler,boolean isSaveContext) {
		client.post(context, getAbsoluteUrl(url,isSaveContext), entity, contentType, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl,boolean isSaveContext) {
		// The two strings are joined as they are, with nothing added between them; when the flag
		// is false the caller's string is used as the whole URL.
		return (isSaveContext) ? (BASE_URL + relativeUrl) : (relativeUrl);
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param time
	 */
	public static void setConnectTime(int time) {
		// Any value under 1000 ms, including zero and negative values, falls back to the default:
		// 500 gives 15000, while 2000 stays 2000.
		client.setConnectTimeout(time < 1000 ? OUT_CONNECT_TIME : time);
	}
	/**
	 * 设置请求超时时间
	 * 
	 * @param time
	 */
	public static void setSocketTime(int time) {
		// Follows the same rule with a 30000 ms fallback: 999 gives 30000, while 45000 stays
		// 45000.
		client.setResponseTimeout(time < 1000 ? OUT_SOCKET_TIME : time);
	}
}
