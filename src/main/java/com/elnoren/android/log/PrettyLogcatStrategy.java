package com.elnoren.android.log;

import android.util.Log;

/**
 * Prints each entry to logcat inside a box: the thread and the calling methods on top, then the
 * message and the stack trace, one logcat line per text line.
 */
public class PrettyLogcatStrategy implements LogcatStrategy {
    private static final String TOP = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM = "└────────────────────────────────────────────────────────";
    private static final String LEFT = "│ ";

    protected int methodOffset = -1;
    protected int methodCount = 2;

    public void setMethodOffset(int methodOffset) {
        this.methodOffset = methodOffset;
    }

    @Override
    public void v(String tag, String message) {
        log(Log.VERBOSE, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, null);
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        log(Log.VERBOSE, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, tr);
    }

    @Override
    public void d(String tag, String message) {
        log(Log.DEBUG, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, null);
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        log(Log.DEBUG, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, tr);
    }

    @Override
    public void i(String tag, String message) {
        log(Log.INFO, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, null);
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        log(Log.INFO, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, tr);
    }

    @Override
    public void w(String tag, String message) {
        log(Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, null);
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        log(Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, tr);
    }

    @Override
    public void w(String tag, Throwable tr) {
        log(Log.WARN, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), null, tr);
    }

    @Override
    public void e(String tag, String message) {
        log(Log.ERROR, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, null);
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        log(Log.ERROR, tag, MethodPrinter.print(methodOffset, methodCount, true, LEFT), message, tr);
    }

    private void log(int priority, String tag, String methods, String message, Throwable tr) {
        Log.println(priority, tag, TOP);
        for (String line : methods.split("\n")) {
            if (!line.isEmpty()) {
                Log.println(priority, tag, line);
            }
        }
        Log.println(priority, tag, MIDDLE);
        StringBuilder body = new StringBuilder();
        if (message != null) {
            body.append(message);
        }
        if (tr != null) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(Util.getStackTraceString(tr));
        }
        for (String line : body.toString().split("\n")) {
            Log.println(priority, tag, LEFT + line);
        }
        Log.println(priority, tag, BOTTOM);
    }
}
