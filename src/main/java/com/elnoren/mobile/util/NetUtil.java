/*
 * Wraps CxHttp calls for fetching text, bytes and files over HTTP, and adds a few string-level URL
 * helpers. Each fetch builds a request with CxHttp.url(url) and, for POST, attaches a body. It
 * then calls newCall() and reads the response as bytes, a string or a stream. The get* variants
 * log failures and return null, while the load* variants and downloadFile pass exceptions to the
 * caller. The other methods only work on strings or URL objects: cutting a URL to its host,
 * percent-encoding parameters, re-encoding a whole URL and splitting a query into a multi-valued
 * map. checkNetwork asks the system ConnectivityManager about the active network.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.elnoren.android.cxhttp.CxHttp;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * This class contains method for the network access.
 */
public class NetUtil {
    /**
     * Public and not final, so any code can reassign it at runtime.
     */
    public static String USER_AGENT = "com.superlib/3.9.4.2010_ANDROID_2.6";

    /**
     * Throws whatever the request or read raises, unlike getString.
     */
    public static byte[] getByte(String url) throws Exception {
        return CxHttp.url(url).newCall().bytes();
    }

    /**
     * Returns null instead of throwing when the request or read fails; loadString is the throwing
     * twin.
     */
    public static String getString(String url) {
        try {
            return CxHttp.url(url).newCall().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String loadString(String url) throws Exception {
        return CxHttp.url(url).newCall().string();
    }

    /**
     * Entries with a null key or null value are skipped, since FormBody.Builder.add does not
     * accept null; {a=1, b=null} posts only a=1. A null map throws inside the try, so the result
     * is null.
     */
    public static String getStringByPost(String url, Map<String, String> params) {
        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            return CxHttp.url(url).post(builder.build()).newCall().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same form building as getStringByPost, but exceptions reach the caller, including a
     * NullPointerException for a null map.
     */
    public static String loadStringByPost(String url, Map<String, String> params)
            throws Exception {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
                builder.add(entry.getKey(), entry.getValue());
        }
        return CxHttp.url(url).post(builder.build()).newCall().string();
    }

    /**
     * Sends a body the caller built, such as multipart or JSON, without changes.
     */
    public static String loadStringByPost(String url, RequestBody requestBody) throws Exception {
        return CxHttp.url(url).post(requestBody).newCall().string();
    }

    /**
     * Deletes an existing target and creates missing parent folders first. Failures there are only
     * logged, so a failed mkdirs shows up later as an exception when the sink opens. Returns the
     * number of bytes written.
     */
    public static long downloadFile(String url, File target) throws Exception {
        try {
            if (target.exists()) {
                target.delete();
            }
            if (target.getParentFile() != null && !target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // try-with-resources closes sink, source and stream even when writeAll throws; a partly
        // written file then stays on disk.
        try (InputStream inputStream = CxHttp.url(url).newCall().byteStream();
             Source source = Okio.source(inputStream);
             BufferedSink sink = Okio.buffer(Okio.sink(target))) {
            return sink.writeAll(source);
        }
    }

    public static String getHostUrl(String url) {
        if (url == null) return null;
        int index = -1;
        if (url.startsWith("http://")) {
            index = url.indexOf("/", "http://".length());
        } else if (url.startsWith("https://")) {
            index = url.indexOf("/", "https://".length());
        } else if (url.startsWith("ftp://")) {
            index = url.indexOf("/", "ftp://".length());
        }
        if (index == -1) return url;
        return url.substring(0, index);
    }

    /**
     * Encodes count times, so count 2 double-encodes: "a b" becomes "a%20b", then "a%2520b". A
     * count of zero or less returns the input unchanged.
     */
    public static String encodeParamter(String paramter, String encode, int count) {
        if (paramter == null) return null;
        String ret = paramter;
        for (int i = 0; i < count; i++) {
            try {
                ret = URLEncoder.encode(ret, encode);
                // URLEncoder writes spaces as "+"; this turns them into "%20". A literal "+" in
                // the input is already "%2B" by now, so it is not touched.
                ret = ret.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String encodeParamter(String paramter, String encode) {
        return encodeParamter(paramter, encode, 1);
    }

    public static String encodeParamter(String paramter) {
        return encodeParamter(paramter, "utf-8");
    }

    /**
     * Null or empty input is returned as is, and so is any input that fails to parse. The
     * multi-argument URI constructor quotes illegal characters such as spaces, and it also quotes
     * every "%".
     */
    public static String encodeUrl(String url_info) {
        if (TextUtils.isEmpty(url_info)) {
            return url_info;
        }
        try {
            URL url = new URL(url_info);
            url = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
                    url.getRef()).toURL();
            return url.toString().replaceAll("%25([0-9a-fA-F]{2})", "%$1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url_info;
    }

    /**
     * Keeps keys in first-seen order and lets a key repeat: "a=1&b&a=2&c=" gives {a=[1,2],
     * b=[null], c=[null]}. Keys with no "=" and pairs starting with "=" are kept raw, not decoded.
     */
    public static Map<String, List<String>> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, List<String>> query_pairs = new LinkedHashMap<String, List<String>>();
        String query = url.getQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] pairs = query.split("&");
            if (pairs != null) {
                for (String pair : pairs) {
                    int idx = pair.indexOf("=");
                    String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
                    if (!query_pairs.containsKey(key)) {
                        query_pairs.put(key, new LinkedList<String>());
                    }
                    // ++idx steps past "=" and runs only when idx > 0, because && short-circuits.
                    // A trailing "=" gives null, not "".
                    String value = (idx > 0 && pair.length() > ++idx) ? URLDecoder.decode(pair.substring(idx), "UTF-8") : null;
                    query_pairs.get(key).add(value);
                }
            }
        }
        return query_pairs;
    }

    /**
     * Check weather the network is available.
     */
    public static boolean checkNetwork(Context ctx) {
        // Returns false when no network is active; a network that is still connecting also gives
        // false.
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) return false;
        return networkInfo.isConnected();
    }

}
