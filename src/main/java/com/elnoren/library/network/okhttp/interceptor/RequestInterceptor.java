/*
 * Adds a fixed set of parameters to each request passing through. With GET they are appended to
 * the URL query. With POST the request body is replaced by a form body built from the same map.
 * Nothing changes when the map is null or empty.
 */
package com.elnoren.library.network.okhttp.interceptor;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 */

public class RequestInterceptor implements Interceptor {

    private Map<String, String> mQueryMap;
    /**
     * Selects query parameters for GET; any other value, including null, produces a form body.
     */
    private METHOD mMethod;
    /**
     * Optional; when null the query uses OkHttp's own encoding and the form builder its default
     * charset.
     */
    private Charset mCharset;

    public RequestInterceptor(METHOD method, Map<String, String> queryMap) {
        this(method, queryMap, null);
    }

    public RequestInterceptor(METHOD method, Map<String, String> queryMap, Charset charset) {
        this.mMethod = method;
        this.mQueryMap = queryMap;
        this.mCharset = charset;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        METHOD method = this.mMethod;
        Map<String, String> queryMap = this.mQueryMap;
        Charset charset = this.mCharset;
        if (queryMap != null && !queryMap.isEmpty()) {
            if (method == METHOD.GET) {
                HttpUrl.Builder builder = originalRequest.url().newBuilder();
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null) {
                        // Keys are trimmed and null values become empty, so a key " page " with a
                        // null value becomes page= on the URL.
                        key = key.trim();
                        value = value == null ? "" : value;
                        if (charset != null) {
                            // With a charset, the value is URLEncoder-encoded and added as an
                            // already-encoded parameter. A key already present in the URL
                            // appears twice.
                            builder.addEncodedQueryParameter(key, URLEncoder.encode(value, charset.toString()));
                        } else {
                            builder.addQueryParameter(key, value);
                        }
                    }
                }
                HttpUrl httpUrl = builder.build();
                originalRequest = originalRequest.newBuilder().url(httpUrl).build();
            } else {
                FormBody.Builder builder;
                // The form body always replaces the existing body and the method becomes POST,
                // even if the original request used another method.
                if (charset != null) {
                    builder = new FormBody.Builder(charset);
                } else {
                    builder = new FormBody.Builder();
                }
                for (Map.Entry<String, String> entry : queryMap.entrySet()) {
                    // Null keys are skipped and null values are sent as an empty string. Keys are
                    // not trimmed.
                    if (entry.getKey() != null) {
                        builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                FormBody formBody = builder.build();
                if (formBody != null) {
                    originalRequest = originalRequest.newBuilder().post(formBody).build();
                }
            }
        }
        return chain.proceed(originalRequest);
    }

    public enum METHOD {POST, GET}
}
