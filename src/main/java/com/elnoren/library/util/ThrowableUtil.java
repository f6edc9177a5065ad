/*
 * Turns a throwable into a string by delegating to Exceptions.toString; the context argument is
 * ignored.
 */
package com.elnoren.library.util;

import android.content.Context;

import com.elnoren.library.exception.Exceptions;

/**
 * 异常工具类
 */


@Deprecated
public class ThrowableUtil {

    private ThrowableUtil() {

    }

    /**
     * 等同于{@link Exceptions#toString(Throwable)}
     */
    public static String toString(Context context, Throwable throwable) {
        return Exceptions.toString(throwable);
    }

}
