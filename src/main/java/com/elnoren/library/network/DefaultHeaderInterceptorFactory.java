/*
 * Makes a new HeaderInterceptor on every create call, with User-Agent and Accept-Language taken
 * from the platform defaults in Network rather than from the configured values.
 */
package com.elnoren.library.network;

import com.elnoren.library.network.okhttp.interceptor.HeaderInterceptor;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeaderInterceptorFactory extends HeaderInterceptorFactory {

    @Override
    public HeaderInterceptor create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", Network.getDefaultUserAgent());
        headers.put("Accept-Language", Network.getDefaultAcceptLanguage());

        return new HeaderInterceptor(headers);
    }

}
