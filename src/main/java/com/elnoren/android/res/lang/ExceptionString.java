package com.elnoren.android.res.lang;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 判断异常是否是指定的异常类型或包含了指定的异常类型（内部捕获了），并提供对应异常提出可读的系进行展示
 */
public interface ExceptionString {

    /**
     * 判断异常是否是指定的异常类型或包含了指定的异常类型
     *
     * @param throwable 异常
     * @return 是否匹配
     */
    boolean compare(@NonNull Throwable throwable);

    /**
     * 当{@link #compare(Throwable)}判断true时调用此判法获取异常信息
     *
     * @param context   用于获取对应资源
     * @param throwable 异常
     * @return 异常信息，可读的系
     */
    String string(@NonNull Context context, @NonNull Throwable throwable);

}
