/*
 * Adapts a header source into an InterceptorFactory. Each createInterceptor() returns a new
 * index-0 HeaderInterceptor that calls this factory's createHeaders() on every request.
 */
package com.elnoren.android.cxhttp;

import android.util.Pair;

import okhttp3.Interceptor;

public abstract class HeaderInterceptorFactory implements InterceptorFactory {
    @Override
    public Interceptor createInterceptor() {
        return new HeaderInterceptor() {
            @Override
            public Pair<String, String>[] createHeaders() {
                return HeaderInterceptorFactory.this.createHeaders();
            }
        };
    }

    public abstract Pair<String, String>[] createHeaders();
}
