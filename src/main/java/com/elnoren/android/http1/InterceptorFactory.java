/*
 * Subclasses build an OkHttp Interceptor; CxHttp.Config holds one factory.
 */
package com.elnoren.android.http1;

import okhttp3.Interceptor;

/**
 * 拦截器工厂
 */
public abstract class InterceptorFactory {

    public abstract Interceptor create();
}
