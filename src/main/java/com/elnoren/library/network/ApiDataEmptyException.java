package com.elnoren.library.network;

/**
 * 接口异常：请求成功，但数据为空
 */
public class ApiDataEmptyException extends ApiException {

    public static final String DEFAULT_MESSAGE = "接口异常，数据为空";

    public ApiDataEmptyException() {
        super(DEFAULT_MESSAGE);
    }

    public ApiDataEmptyException(String message) {
        super(message);
    }
}
