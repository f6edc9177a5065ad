/*
 * Sends log calls to android.util.Log and puts the text returned by MethodPrinter.print in front
 * of each message. That prefix is computed from the methodOffset and methodCount fields.
 */
package com.elnoren.android.log;

import android.util.Log;

public class AndroidLogcatStrategy implements LogcatStrategy {
    /**
     * The defaults of -1 and 1 go straight to MethodPrinter.print; only methodOffset has a setter,
     * so methodCount can be changed only by a subclass.
     */
    protected int methodOffset = -1;
    protected int methodCount = 1;

    /**
     * The field is read on every log call, so a new offset applies from the next call on.
     */
    public void setMethodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
    }

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        Log.v(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        Log.d(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Log.i(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg, tr);
    }

    @Override
    public void w(String tag, Throwable tr) {
        // This overload has no message, so the logged text is the prefix alone, followed by the
        // throwable.
        Log.w(tag, MethodPrinter.print(methodOffset, methodCount, false, null), tr);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, MethodPrinter.print(methodOffset, methodCount, false, null) + msg, tr);
    }
}
