/*
 * Prepares an OkHttpBuilder from the Network settings with fixed timeouts. It optionally adds the
 * interceptors from TokenFactory and a sign interceptor factory from CxHttp's config.
 */
package com.elnoren.library.network;

import com.elnoren.android.http1.CxHttp;
import com.elnoren.library.TokenFactory;
import com.elnoren.library.network.okhttp.OkHttpBuilder;

public class OkHttp {

    public static OkHttpBuilder builder() {
        return builder(false, false);
    }

    public static OkHttpBuilder builder(boolean addTokenInterceptor) {
        return builder(addTokenInterceptor, false);
    }

    public static OkHttpBuilder builder(boolean addTokenInterceptor, boolean addSign) {
        final OkHttpBuilder builder = new OkHttpBuilder();
        builder.setTrustServerCertificate(Network.isTrustServerCertificate());
        builder.setConnectTimeout(15 * 1000);
        builder.setReadTimeout(30 * 1000);
        builder.setWriteTimeout(30 * 1000);
        builder.setHeaderInterceptorFactory(Network.getHeaderInterceptorFactory());
        builder.setCookieHandler(Network.getCookieHandler());
        if (addTokenInterceptor) {
            // A fresh TokenFactory is created for each builder.
            builder.setInterceptors(new TokenFactory().create());
        }
        // The sign factory is set only when requested and when CxHttp's config has one; otherwise
        // addSign has no effect.
        if (addSign && CxHttp.config().cxSignInterceptorFactory != null) {
            builder.setCxSignInterceptorFactory(CxHttp.config().cxSignInterceptorFactory);
        }
        return builder;
    }

}
