/*
 * Creates one interceptor for each client that CxHttp builds, so every setup() gets fresh
 * interceptor instances.
 */
package com.elnoren.android.cxhttp;

import okhttp3.Interceptor;

public interface InterceptorFactory {
    Interceptor createInterceptor();
}
