/*
 * Receives a job's result, or the throwable its work raised.
 */
package com.elnoren.library.async;

public interface AsyncJobCallback<T> {
    void onComplete(T t);
    void onError(Throwable tr);
}
