/*
 * Holds a single executor for the whole process, used by jobs that are not given an executor of
 * their own.
 */
package com.elnoren.library.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @see ExecutorService
 */
public class JobExecutors {
    /**
     * There are no core threads and a SynchronousQueue holds nothing, so each submit either reuses
     * an idle thread or starts a new one with no upper limit. A thread that stays idle for 10
     * seconds is ended.
     */
    private final static ExecutorService COMMON = new ThreadPoolExecutor(0,Integer.MAX_VALUE,10L, TimeUnit.SECONDS,
            new SynchronousQueue<>(),JobThreadFactory.COMMON_THREAD_FACTORY);
    private JobExecutors(){}

    static class JobThreadFactory{
        final static ThreadFactory COMMON_THREAD_FACTORY = new ThreadFactory() {
            // The counter starts at 1, so threads are named CommonExecutor#1, CommonExecutor#2 and
            // so on in the order they are created.
            final AtomicInteger mCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r,"CommonExecutor#"+mCount.getAndIncrement());
            }
        };

    }

    public static ExecutorService common(){
        return COMMON;
    }

}
