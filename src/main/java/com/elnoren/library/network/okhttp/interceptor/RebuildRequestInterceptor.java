/*
 * Interceptor that lets a RequestBuilder replace each outgoing request before it continues down
 * the chain.
 */
package com.elnoren.library.network.okhttp.interceptor;

import com.elnoren.library.network.okhttp.RequestBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器
 * 在发送请求前重新构造请求
 */
public class RebuildRequestInterceptor implements Interceptor {

    protected RequestBuilder builder;

    public RebuildRequestInterceptor(RequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request newRequest = builder.build(chain.request());
        // A null result from the builder means the original request is sent unchanged.
        newRequest = newRequest == null ? chain.request() : newRequest;
        return chain.proceed(newRequest);
    }
}
