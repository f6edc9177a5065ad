/*
 * Abstract source of TokenInterceptor instances; each subclass decides how one is created.
 */
package com.elnoren.library.network;

/**
 * token拦截器工厂
 */
abstract public class TokenInterceptorFactory {

    abstract public TokenInterceptor create();
}
