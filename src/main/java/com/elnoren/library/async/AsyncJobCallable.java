/*
 * The work a job runs off the main thread to produce its result.
 */
package com.elnoren.library.async;

public interface AsyncJobCallable<T> {
    T doInBackground();
}
