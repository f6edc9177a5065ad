/*
 * A unit of work whose run method may throw any Throwable.
 */
package com.elnoren.library.util;

public interface Block {

    void run() throws Throwable;

}
