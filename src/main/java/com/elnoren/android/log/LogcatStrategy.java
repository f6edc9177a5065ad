package com.elnoren.android.log;

/**
 * 日志输出策略（与 android.util.Log 的方法一致）
 */
public interface LogcatStrategy {
    void v(String tag, String message);

    void v(String tag, String message, Throwable tr);

    void d(String tag, String message);

    void d(String tag, String message, Throwable tr);

    void i(String tag, String message);

    void i(String tag, String message, Throwable tr);

    void w(String tag, String message);

    void w(String tag, String message, Throwable tr);

    void w(String tag, Throwable tr);

    void e(String tag, String message);

    void e(String tag, String message, Throwable tr);
}
