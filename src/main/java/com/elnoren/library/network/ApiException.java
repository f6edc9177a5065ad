package com.elnoren.library.network;

import com.elnoren.library.exception.IOMessageException;

/**
 * 接口异常：请求成功，但接口返回的数据表示失败
 */
public class ApiException extends IOMessageException {

    public static final String DEFAULT_MESSAGE = "接口异常";

    public ApiException() {
        super(DEFAULT_MESSAGE);
    }

    public ApiException(String message) {
        super(message);
    }
}
