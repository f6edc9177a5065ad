package com.elnoren.library.network.okhttp.interceptor;

import com.elnoren.library.network.Network;
import com.elnoren.library.util.Checkman;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 头拦截器
 * 用于自定头信息
 */

public class HeaderInterceptor implements Interceptor {

    private Map<String, String> mHeader;

    public HeaderInterceptor(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder = chain.request().newBuilder();
        // Headers are applied only when mHeader has entries. The current Accept-Language and
        // User-Agent are set on this request only; mHeader, shared by concurrent requests, is
        // only read.
        if (mHeader != null && !mHeader.isEmpty()) {
            for (Map.Entry<String, String> entry : mHeader.entrySet()) {
                String name = entry.getKey();
                String value = entry.getValue();
                if (name != null && name.trim().length() > 0) {
                    // Blank names are skipped and names are trimmed. header() replaces any value
                    // the request already has for that name.
                    builder.header(name.trim(), value);
                }
            }
            //统一处理语言信息
            builder.header("Accept-Language", Network.getAcceptLanguage());
            //统一处理UA;
            if (Checkman.isNotBlank(Network.getUserAgent())) {
                builder.header("User-Agent", Network.getUserAgent());
            }
        }
        return chain.proceed(builder.build());
    }

    /**
     * 创建新的HeaderInterceptor
     *
     * @param headers 头信息
     * @return 创建后的新的HeaderInterceptor
     */
    public HeaderInterceptor newHeaderInterceptor(Map<String, String> headers) {
        // Entries in headers override mHeader entries with the same key. mHeader itself is left
        // unchanged.
        Map<String, String> map = new HashMap<>();
        if (mHeader != null) {
            map.putAll(mHeader);
        }
        if (headers != null) {
            map.putAll(headers);
        }
        return new HeaderInterceptor(map);
    }
}
