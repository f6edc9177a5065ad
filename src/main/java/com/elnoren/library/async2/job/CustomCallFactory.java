/*
 * Creates executor-backed calls, falling back to the library's shared common executor when none is
 * given.
 */
package com.elnoren.library.async2.job;

import com.elnoren.library.async.JobExecutors;
import com.elnoren.library.async2.AsyncCall;
import com.elnoren.library.async2.AsyncCallable;

import java.util.concurrent.Executor;

public class CustomCallFactory implements AsyncCall.Factory2 {

    @Override
    public <T> AsyncCall<T> newCall(AsyncCallable<T> jobCallable) {
        // The one-argument form delegates here so both paths build the same kind of call.
        return newCall(jobCallable, JobExecutors.common());
    }

    @Override
    public <T> AsyncCall<T> newCall(AsyncCallable<T> jobCallable, Executor executor) {
        return new CustomAsyncCall<>(jobCallable, executor);
    }
}
