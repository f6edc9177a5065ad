/*
 * Turns each console-style log call into a timestamped LogcatLog and passes it to CxLog.disk() for
 * writing. Each level method puts the text from MethodPrinter.print, built from the current
 * methodOffset and methodCount, in front of the message. It also records the matching
 * android.util.Log level constant. The adapter sets the offset just before each call; until then
 * it stays -1.
 */
package com.elnoren.android.log;

import android.util.Log;

public class DiskLogcatStrategy implements LogcatStrategy {
    protected int methodOffset = -1;
    /**
     * Fixed at 1 and passed unchanged to every MethodPrinter.print call.
     */
    protected int methodCount = 1;

    /**
     * Called by the routing adapter right before each level method, so the value read below is the
     * one for that call.
     */
    public void setMethodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
    }

    @Override
    public void v(String tag, String message) {
        // The time is captured here on the calling thread, before the entry reaches the disk
        // logger.
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.VERBOSE, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message);
        CxLog.disk().log(log);
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.VERBOSE, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message, tr);
        CxLog.disk().log(log);
    }

    @Override
    public void d(String tag, String message) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.DEBUG, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message);
        CxLog.disk().log(log);
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.DEBUG, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message, tr);
        CxLog.disk().log(log);
    }

    @Override
    public void i(String tag, String message) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.INFO, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message);
        CxLog.disk().log(log);
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.INFO, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message, tr);
        CxLog.disk().log(log);
    }

    @Override
    public void w(String tag, String message) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message);
        CxLog.disk().log(log);
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message, tr);
        CxLog.disk().log(log);
    }

    @Override
    public void w(String tag, Throwable tr) {
        // With no message, the printed prefix alone becomes the message text, and the throwable
        // travels alongside it.
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, null), tr);
        CxLog.disk().log(log);
    }

    @Override
    public void e(String tag, String message) {
        // The error methods follow the same path as the others; the level constant is the only
        // difference between the level methods.
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.ERROR, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message);
        CxLog.disk().log(log);
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        LogcatLog log = new LogcatLog(System.currentTimeMillis(), Log.ERROR, tag, MethodPrinter.print(methodOffset, methodCount, true, null) + message, tr);
        CxLog.disk().log(log);
    }
}
