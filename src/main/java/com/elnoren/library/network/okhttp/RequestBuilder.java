/*
 * Callback that derives a replacement Request from the one being sent.
 */
package com.elnoren.library.network.okhttp;

import okhttp3.Request;

/**
 * Request 重新构造器
 */
public interface RequestBuilder {

    Request build(Request oldRequest);
}
