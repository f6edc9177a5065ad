/*
 * Static entry point that returns a new job factory on every call: one backed by RxJava, one
 * backed by an executor, or one that starts a new thread for each job.
 */
package com.elnoren.library.async;

import com.elnoren.library.async.job.JavaScheduler;
import com.elnoren.library.async.job.NewThreadScheduler;
import com.elnoren.library.async.job.RxjavaScheduler;

public class Async {

    public static RxjavaScheduler scheduler() {
        return new RxjavaScheduler();
    }

    public static JavaScheduler javaScheduler() {
        return new JavaScheduler();
    }

    public static NewThreadScheduler newThreadScheduler(){
        return new NewThreadScheduler();
    }
}
