/*
 * Contract for a background job that can be cancelled, run without a callback, with a result
 * callback, or bound to a lifecycle owner.
 */
package com.elnoren.library.async;

import androidx.lifecycle.LifecycleOwner;

public interface AsyncJob<T> {

    void execute();

    void execute(AsyncJobCallback<T> callback);

    void execute(LifecycleOwner owner,AsyncJobCallback<T> callback);

    void cancel();

    boolean isCanceled();

    interface Factory {
        <T> AsyncJob<T> newJob(AsyncJobCallable<T> callable);
    }
}
