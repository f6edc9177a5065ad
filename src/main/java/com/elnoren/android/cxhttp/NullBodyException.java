/*
 * An HttpException that signals an empty response body. The no-argument constructor uses a fixed
 * default message, and every other constructor passes its arguments unchanged to HttpException.
 */
package com.elnoren.android.cxhttp;

/**
 * 网络请求返回的Body为空的异常
 */
public class NullBodyException extends HttpException {
    private static final String DEFAULT_MESSAGE = "接口返回数据为空";

    public NullBodyException() {
        super(DEFAULT_MESSAGE);
    }

    public NullBodyException(String message) {
        super(message);
    }

    public NullBodyException(String message, Throwable cause) {
        super(message, cause);
    }

    public NullBodyException(Throwable cause) {
        super(cause);
    }

    public NullBodyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
