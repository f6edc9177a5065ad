/*
 * Result envelope passed through LiveData or RxJava streams. A result of 1 means success with data
 * set, and 0 means failure with tr set. Only the two factories below can build one.
 */
package com.elnoren.library.async.job;

class AsyncData<T> {
    int result;
    T data;
    Throwable tr;

    private AsyncData(){}

    static <T> AsyncData<T> buildSuccess(T t){
        AsyncData<T> data = new AsyncData<>();
        data.result = 1;
        data.data = t;
        return data;
    }

    static <T> AsyncData<T> buildError(Throwable tr){
        AsyncData<T> data = new AsyncData<>();
        data.result = 0;
        data.tr = tr;
        return data;
    }
}
