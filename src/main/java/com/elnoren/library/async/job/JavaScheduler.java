/*
 * Factory for executor-backed jobs. They run on the shared pool from JobExecutors unless the
 * caller passes its own Executor.
 */
package com.elnoren.library.async.job;

import androidx.annotation.NonNull;

import com.elnoren.library.async.AsyncJob;
import com.elnoren.library.async.AsyncJobCallable;
import com.elnoren.library.async.JobExecutors;

import java.util.concurrent.Executor;

public class JavaScheduler implements AsyncJob.Factory {

    @Override
    public <T> AsyncJob<T> newJob(AsyncJobCallable<T> callable) {
        // Every job made this way shares the one process-wide pool and its threads.
        return newJob(callable, JobExecutors.common());
    }

    public <T> AsyncJob<T> newJob(AsyncJobCallable<T> callable, @NonNull Executor sExecutor) {
        return new JavaAsyncJob<>(callable, sExecutor);
    }
}
