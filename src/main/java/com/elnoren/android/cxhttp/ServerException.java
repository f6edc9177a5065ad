/*
 * An HttpException that carries a numeric code, along with a message or a default message.
 */
package com.elnoren.android.cxhttp;

/**
 * 服务异常，带有异常码
 */
public class ServerException extends HttpException {
    private static final String DEFAULT_MESSAGE = "服务异常，请稍后再试";
    public final int code;

    public ServerException(int code) {
        this(code, DEFAULT_MESSAGE);
    }

    public ServerException(int code, String message) {
        // Only an explicit null message gets the code appended, for example "(500)". The
        // one-argument constructor passes the plain default message.
        super(message != null ? message : (DEFAULT_MESSAGE + "(" + code + ")"));
        this.code = code;
    }
}
