/*
 * Factory that makes RxJava-backed jobs by default, or executor-backed jobs when an Executor is
 * supplied.
 */
package com.elnoren.library.async.job;

import androidx.annotation.NonNull;

import com.elnoren.library.async.AsyncJob;
import com.elnoren.library.async.AsyncJobCallable;

import java.util.concurrent.Executor;

public class RxjavaScheduler implements AsyncJob.Factory {

    @Override
    public <T> AsyncJob<T> newJob(AsyncJobCallable<T> callable) {
        return new RxjavaAsyncJob<>(callable);
    }

    /**
     * @param sExecutor 会利用 JavaAsyncJob#sUIHandler 将结果传递到主线程
     */
    public <T> AsyncJob<T> newJob(AsyncJobCallable<T> callable,@NonNull Executor sExecutor) {
        // Returns the executor-backed job type, not the RxJava one, so the given executor replaces
        // the io scheduler entirely.
        return new JavaAsyncJob<>(callable,sExecutor);
    }
}
