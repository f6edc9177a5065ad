package com.elnoren.library.network;

import com.elnoren.library.network.okhttp.interceptor.HeaderInterceptor;
import com.elnoren.library.util.Checkman;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeaderInterceptorFactory extends HeaderInterceptorFactory {

    @Override
    public HeaderInterceptor create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", Checkman.isNotBlank(Network.getUserAgent()) ? Network.getUserAgent() : Network.getDefaultUserAgent());
        headers.put("Accept-Language", Network.getAcceptLanguage());

        return new HeaderInterceptor(headers);
    }

}
