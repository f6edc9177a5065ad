package com.elnoren.library.async.job;

import com.elnoren.library.async.AsyncJob;
import com.elnoren.library.async.AsyncJobCallable;

/**
 * Factory whose jobs each start their own thread when executed.
 */
public class NewThreadScheduler implements AsyncJob.Factory {

    @Override
    public <T> AsyncJob<T> newJob(AsyncJobCallable<T> jobCallable) {
        return new NewThreadAsyncJob<>(jobCallable);
    }
}
