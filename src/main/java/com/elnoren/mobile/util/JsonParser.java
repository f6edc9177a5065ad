/*
 * Static helpers that turn JSON text into WebViewerParams or a callback URL string, each handling
 * failure differently. getWebViewerParams and parseWebViewShareParams always return an object,
 * which is left partly or wholly unset when parsing fails. parseWebViewParams returns null for
 * empty or malformed input. getLoginCallbackUrlParams returns an empty string on any exception.
 * Missing keys come back from optString as empty strings and from optInt as 0.
 */
package com.elnoren.mobile.util;

import android.text.TextUtils;

import com.elnoren.mobile.webview.WebViewerParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json的工具
 */
public class JsonParser {
    /**
     * 从json文本中解析WebViewerParams的值
     */
    public static WebViewerParams getWebViewerParams(String jsonText) {
        // Created before parsing, so malformed input still returns an object with nothing set
        // instead of null.
        WebViewerParams v = new WebViewerParams();
        try {
            JSONObject o = new JSONObject(jsonText);
            v.setTitle(o.optString("title"));
            // Reads the "url" key, whereas parseWebViewParams reads the address from "webUrl".
            v.setUrl(o.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    public static String getLoginCallbackUrlParams(String jsonText) {
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            return jsonObject.optString("backurl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 从json文本中解析WebViewParams参数
     */
    public static WebViewerParams parseWebViewParams(String jsonText) {
        // Null or empty text returns null before any parsing.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            WebViewerParams webViewerParams = new WebViewerParams();
            // optInt yields 0 when the key is missing or not numeric, so an absent "checkLogin"
            // reads as 0.
            webViewerParams.setCheckLogin(jsonObject.optInt("checkLogin"));
            webViewerParams.setLoadType(jsonObject.optInt("loadType"));
            webViewerParams.setTitle(jsonObject.optString("title"));
            webViewerParams.setUrl(jsonObject.optString("webUrl"));
            return webViewerParams;
        } catch (JSONException e) {
        }
        // Malformed JSON also returns null, so callers never get a partly filled object from this
        // method.
        return null;
    }

    /**
     * 解析分享的WebViewerParams参数
     */
    public static WebViewerParams parseWebViewShareParams(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        WebViewerParams params = new WebViewerParams();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            params.setUrl(jsonObject.optString("url"));
            params.setImgUrl(jsonObject.optString("imgUrl"));
            // The share payload names its load type "type", not "loadType".
            params.setLoadType(jsonObject.optInt("type"));
            params.setContent(jsonObject.optString("content"));
            params.setTitle(jsonObject.optString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
