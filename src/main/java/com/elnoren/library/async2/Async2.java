/*
 * Static entry points that each build a fresh factory and return a call that has not started; no
 * work runs until the caller invokes execute on the result.
 */
package com.elnoren.library.async2;

import com.elnoren.library.async2.job.CustomCallFactory;
import com.elnoren.library.async2.job.NewThreadCallFactory;
import com.elnoren.library.async2.job.RxCallFactory;

import java.util.concurrent.Executor;

public class Async2 {


    public static <T> AsyncCall<T> rxCall(AsyncCallable<T> jobCallable) {
        return new RxCallFactory().newCall(jobCallable);
    }

    /**
     * The callable runs on the given executor instead of the library's shared default executor.
     */
    public static <T> AsyncCall<T> customCall(AsyncCallable<T> jobCallable,
                                              Executor executor) {
        return new CustomCallFactory().newCall(jobCallable, executor);
    }

    public static <T> AsyncCall<T> newThreadCall(AsyncCallable<T> jobCallable) {
        return new NewThreadCallFactory().newCall(jobCallable);
    }
}
