/*
 * Wraps either a success carrying data or an error carrying a throwable, chosen by the two static
 * builders because the constructor is private.
 */
package com.elnoren.library.async2;

import java.io.Serializable;

public class CallData<T> implements Serializable {

    private static final int SUCCESS = 1;
    private static final int ERROR = 0;

    public static <T> CallData<T> buildSuccess(T t) {
        return new CallData<>(SUCCESS, t, null);
    }

    /**
     * Data stays null for errors, just as the throwable stays null for successes.
     */
    public static <T> CallData<T> buildError(Throwable throwable) {
        return new CallData<>(ERROR, null, throwable);
    }

    private T data;

    private Throwable throwable;

    private int status;

    private CallData(int status, T data, Throwable throwable) {
        this.status = status;
        this.data = data;
        this.throwable = throwable;
    }

    /**
     * Status is fixed at construction, so setting a throwable later does not turn a success into
     * an error.
     */
    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public boolean isError() {
        return status == ERROR;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
