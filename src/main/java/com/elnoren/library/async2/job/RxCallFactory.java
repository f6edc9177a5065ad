/*
 * Factory for calls run on RxJava's io scheduler; each call builds its observable at creation.
 */
package com.elnoren.library.async2.job;

import com.elnoren.library.async2.AsyncCall;
import com.elnoren.library.async2.AsyncCallable;

public class RxCallFactory implements AsyncCall.Factory {


    @Override
    public <T> AsyncCall<T> newCall(AsyncCallable<T> jobCallable) {
        return new RxAsyncCall<>(jobCallable);
    }
}
