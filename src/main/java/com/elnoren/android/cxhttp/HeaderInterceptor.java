/*
 * Adds headers to each request by copying it, setting every pair returned by createHeaders() on
 * the copy, and proceeding with the copy. The no-argument constructor uses index 0.
 */
package com.elnoren.android.cxhttp;

import android.util.Pair;

import java.io.IOException;

import okhttp3.Interceptor;

public abstract class HeaderInterceptor extends IndexInterceptor {
    public HeaderInterceptor() {
        super(0);
    }

    public HeaderInterceptor(int index) {
        super(index);
    }

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Pair<String, String>[] headers = createHeaders();
        okhttp3.Request.Builder request = chain.request().newBuilder();
        for (Pair<String, String> pair : headers) {
            // Pairs with a null name or a null value are skipped. header() replaces any existing
            // values that have the same name.
            if (pair.first != null && pair.second != null) {
                request.header(pair.first, pair.second);
            }
        }
        return chain.proceed(request.build());
    }

    public abstract Pair<String, String>[] createHeaders();
}
