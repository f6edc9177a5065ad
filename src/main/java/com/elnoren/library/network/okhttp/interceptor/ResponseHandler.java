/*
 * Hook that receives a response and returns the one to pass on.
 */
package com.elnoren.library.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Response;

/**
 * 用于处理返回的结果
 */

public interface ResponseHandler {
    Response handleResponse(Response response)throws IOException;
}
