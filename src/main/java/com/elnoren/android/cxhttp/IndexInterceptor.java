package com.elnoren.android.cxhttp;

import okhttp3.Interceptor;

/**
 * An interceptor with a place in the chain: the client sorts its interceptors by index, lowest
 * first; other interceptors count as index 0.
 */
public abstract class IndexInterceptor implements Interceptor {
    private final int index;

    public IndexInterceptor(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
