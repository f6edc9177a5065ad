/*
 * Holds the state of a request in immutable form: a Status, an optional code, the data and an
 * error. The static factories fix the status and use NO_CODE when no code is given, and the is
 * checks compare only the status.
 */
package com.elnoren.library.network;

import androidx.annotation.Nullable;

/**
 * @Description 网络请求状态
 */
public class ApiResponse<T> {

    /**
     * Marker code for responses built without a code; every factory without a code argument uses
     * it.
     */
    public static final int NO_CODE = -1;

    public final Status status;
    public final int code;
    /**
     * May be null in any state; loading and error responses can carry cached data alongside the
     * status.
     */
    public final T data;
    public final Throwable throwable;

    public ApiResponse(Status status, int code, T data, Throwable throwable) {
        this.status = status;
        this.code = code;
        this.data = data;
        this.throwable = throwable;
    }

    public boolean isIdle() {
        return this.status == Status.IDLE;
    }

    public boolean isLoading() {
        return this.status == Status.LOADING;
    }

    public boolean isSuccessful() {
        return this.status == Status.SUCCESS;
    }

    public boolean isError() {
        return this.status == Status.ERROR;
    }

    /**
     * idle and the data-less loading return raw types, so callers get an unchecked conversion to
     * any ApiResponse type.
     */
    public static ApiResponse idle() {
        return new ApiResponse(Status.IDLE, NO_CODE, null, null);
    }

    public static ApiResponse loading() {
        return new ApiResponse(Status.LOADING, NO_CODE, null, null);
    }

    public static <T> ApiResponse<T> loading(@Nullable T data) {
        return new ApiResponse(Status.LOADING, NO_CODE, data, null);
    }

    public static <T> ApiResponse<T> success(@Nullable T data) {
        return new ApiResponse<>(Status.SUCCESS, NO_CODE, data, null);
    }

    public static <T> ApiResponse<T> success(int code, @Nullable T data) {
        return new ApiResponse<>(Status.SUCCESS, code, data, null);
    }

    public static <T> ApiResponse<T> error(Throwable throwable, @Nullable T data) {
        return new ApiResponse<>(Status.ERROR, NO_CODE, data, throwable);
    }

    public static <T> ApiResponse<T> error(int code, Throwable throwable, @Nullable T data) {
        return new ApiResponse<>(Status.ERROR, code, data, throwable);
    }

}
