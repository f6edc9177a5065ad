/*
 * Work run off the caller's thread; anything it throws becomes an error result.
 */
package com.elnoren.library.async2;

public interface AsyncCallable<T> {

    T doInBackground() throws Throwable;
}
