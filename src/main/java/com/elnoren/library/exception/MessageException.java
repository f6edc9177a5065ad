package com.elnoren.library.exception;

/**
 * 运行时异常，消息可直接展示给用户
 */
public class MessageException extends RuntimeException {

    public MessageException(String message) {
        super(message);
    }
}
