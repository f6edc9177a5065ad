/*
 * Exception for server-side failures, whose message defaults to a generic retry-later text and may
 * carry a numeric error code appended in parentheses.
 */
package com.elnoren.library.network;

import com.elnoren.library.exception.IOMessageException;

/**
 * 服务异常
 *
 */
public class ServerException extends IOMessageException {

    public static final String DEFAULT_MESSAGE = "服务异常，请稍后再试";
    /**
     * Set only by the int constructor; the other constructors leave it at 0.
     */
    private int code;

    public ServerException() {
        super(DEFAULT_MESSAGE);
    }

    /**
     *
     * @param code 异常码
     */
    public ServerException(int code) {
        // 500 gives DEFAULT_MESSAGE followed by "(500)", and getCode() returns 500.
        super(DEFAULT_MESSAGE + "(" + code + ")");
        this.code = code;
    }

    public ServerException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }
}
