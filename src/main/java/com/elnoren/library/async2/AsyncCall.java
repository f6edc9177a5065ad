/*
 * Contract for a one-shot background job whose result arrives through LiveData, with a state that
 * moves from new to either done or cancel.
 */
package com.elnoren.library.async2;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Executor;

public interface AsyncCall<T> {


    static final int STATE_NEW = 0;

    static final int STATE_DONE = 1;

    static final int STATE_CANCEL = 10;

    interface Factory {
        <T> AsyncCall<T> newCall(AsyncCallable<T> jobCallable);
    }

    interface Factory2 extends Factory {
        <T> AsyncCall<T> newCall(AsyncCallable<T> jobCallable, Executor executor);
    }


    LiveData<CallData<T>> execute();

    boolean isDone();

    boolean cancel();

    boolean isCanceled();
}
