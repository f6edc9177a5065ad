/*
 * Sends GET and POST requests through one static AsyncHttpClient that all callers share, and
 * builds each absolute URL by putting the configured "server.url" value in front of the caller's
 * relative path. Each call sets the "client.socketout" connect timeout before it dispatches, and
 * results come back asynchronously to the caller's response handler.
 */
package com.bribetor.http;

import android.util.Log;

import com.bribetor.util.ConfigurationHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NMARestClient {
    private static final String BASE_URL = ConfigurationHelper.getPropertyByStr("server.url");
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i("NMARest", "\n relativeUrl======:\n" + url + "\n params=======:" + params);
        // The timeout is set on the shared client, so it applies to every request that client
        // sends.
        client.setConnectTimeout(ConfigurationHelper.getPropertyByInt("client.socketout"));
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i("NMARest", "\n relativeUrl======:\n" + url + "\n params=======:" + params);
        client.setConnectTimeout(ConfigurationHelper.getPropertyByInt("client.socketout"));
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Log.i("NMARest", "\n absoluteUrl=======:\n" + BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }
}
