package com.elnoren.library;

import com.elnoren.library.network.TokenInterceptorFactory;

import okhttp3.Interceptor;

/**
 * 创建token拦截器。app通过{@link #setTokenInterceptorFactory}登记自己的工厂；未登记时
 * create()返回null，OkHttpBuilder/RetrofitBuilder会忽略null拦截器。
 */
public class TokenFactory {

    private static volatile TokenInterceptorFactory sTokenInterceptorFactory;

    public static void setTokenInterceptorFactory(TokenInterceptorFactory factory) {
        sTokenInterceptorFactory = factory;
    }

    public Interceptor create() {
        TokenInterceptorFactory factory = sTokenInterceptorFactory;
        return factory != null ? factory.create() : null;
    }
}
