/*
 * Declares the abstract factory that subclasses implement to supply the HeaderInterceptor for a
 * client.
 */
package com.elnoren.library.network;

import com.elnoren.library.network.okhttp.interceptor.HeaderInterceptor;

public abstract class HeaderInterceptorFactory {

    public abstract HeaderInterceptor create();

}
