package com.elnoren.library.exception;

import java.io.IOException;

/**
 * IO异常，消息可直接展示给用户
 */
public class IOMessageException extends IOException {

    public IOMessageException(String message) {
        super(message);
    }
}
