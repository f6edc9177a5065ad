/*
 * A CookieJar that passes loading and saving to the static Cookies methods, keyed by URL. It keeps
 * no state of its own, so separate instances read and write the same Cookies data.
 */
package com.elnoren.android.cxhttp;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public final class PersistentCookieJar implements CookieJar {
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return Cookies.getCookies(url);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Cookies.setCookies(url, cookies);
    }
}
