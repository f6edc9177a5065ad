/*
 * Implements every logging overload as a no-op, giving a LogcatAdapter whose logging methods
 * accept any call and produce no output. Unlike the routing adapter, it never touches
 * methodOffset, never checks the console or disk flags and never builds a message string.
 */
package com.elnoren.android.log;

class EmptyLogcatAdapter extends LogcatAdapter {
    /**
     * The tag is passed only to the parent; no method here reads it.
     */
    EmptyLogcatAdapter(String defaultTag) {
        super(defaultTag);
    }

    /**
     * Message and throwable arguments are not inspected, so null arguments are accepted without
     * effect.
     */
    @Override
    public void v(String message) {
        // ignore
    }

    @Override
    public void v(String message, Throwable tr) {
        // ignore
    }

    @Override
    public void d(String message) {
        // ignore
    }

    @Override
    public void d(String message, Throwable tr) {
        // ignore
    }

    @Override
    public void i(String message) {
        // ignore
    }

    @Override
    public void i(String message, Throwable tr) {
        // ignore
    }

    @Override
    public void w(String message) {
        // ignore
    }

    @Override
    public void w(Throwable tr) {
        // ignore
    }

    @Override
    public void e(String message) {
        // ignore
    }

    @Override
    public void e(String message, Throwable tr) {
        // ignore
    }

    /**
     * The tag overloads are empty too, so calling them directly has the same effect as calling the
     * no-tag ones.
     */
    @Override
    public void v(String tag, String message) {
        // ignore
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        // ignore
    }

    @Override
    public void d(String tag, String message) {
        // ignore
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        // ignore
    }

    @Override
    public void i(String tag, String message) {
        // ignore
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        // ignore
    }

    @Override
    public void w(String tag, String message) {
        // ignore
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        // ignore
    }

    @Override
    public void w(String tag, Throwable tr) {
        // ignore
    }

    @Override
    public void e(String tag, String message) {
        // ignore
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        // ignore
    }

    /**
     * The mapper is never invoked and the data is never converted, so no Mapper side effect or
     * exception happens through this adapter.
     */
    @Override
    public <T> void v(String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void v(String tag, String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void d(String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void d(String tag, String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void i(String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void i(String tag, String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void w(String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void w(String tag, String message, T data, Mapper<T> mapper) {
        // ignore
    }

    @Override
    public <T> void e(String message, T data, Mapper<T> mapper) {
        // ignore
    }

    /**
     * Like every other generic variant here, it ignores its tag, message, data and mapper.
     */
    @Override
    public <T> void e(String tag, String message, T data, Mapper<T> mapper) {
        // ignore
    }
}
