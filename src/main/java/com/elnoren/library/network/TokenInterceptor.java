package com.elnoren.library.network;

import okhttp3.Interceptor;

/**
 * token拦截器：给请求加上登录凭证，由{@link TokenInterceptorFactory}创建
 */
public interface TokenInterceptor extends Interceptor {
}
