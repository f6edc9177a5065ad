/*
 * Adapts a CookieHandler to OkHttp's CookieJar, storing response cookies through the handler and
 * supplying stored cookies for each request. A null handler turns both directions into no-ops.
 */
package com.elnoren.library.network.okhttp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 持久化Cookie
 *
 */
public final class PersistentCookieJar implements CookieJar {

    private CookieHandler mCookieHandler;

    public PersistentCookieJar(CookieHandler cookieHandler) {
        mCookieHandler = cookieHandler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (mCookieHandler == null) return;
        mCookieHandler.save(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A fresh list is returned each time, empty when there is no handler or the handler
        // returns null or nothing.
        final List<Cookie> result = new ArrayList<>();
        if (mCookieHandler != null) {
            final List<Cookie> urlCookie = mCookieHandler.get(url);
            if (urlCookie != null && !urlCookie.isEmpty()) {
                result.addAll(urlCookie);
            }
        }
        return result;
    }
}
