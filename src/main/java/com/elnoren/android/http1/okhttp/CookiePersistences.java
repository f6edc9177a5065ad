/*
 * Converts between OkHttp Cookie objects and the string form kept by CookieUtil: save stores each
 * cookie's toString text for the URL, cookies parses a stored header back into cookies, and
 * cookieHeader joins cookies into a request Cookie header.
 */
package com.elnoren.android.http1.okhttp;

import com.elnoren.android.http1.CookieUtil;
import com.elnoren.library.util.Checkman;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookiePersistences {
    public static void save(HttpUrl url, List<Cookie> cookies) {
        List<String> cookieStringList = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookieStringList.add(cookie.toString());
        }
        CookieUtil.saveCookie(url.toString(), cookieStringList);
    }

    public static List<Cookie> cookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();

        String cookieHeader = CookieUtil.getCookieHeader(url.toString());
        if (!Checkman.isBlank(cookieHeader)) {
            // The stored header is split on ';', so "a=1; b=2" yields two pieces; a piece that
            // Cookie.parse rejects is dropped, and a blank header gives an empty list.
            String[] keyValueStrings = cookieHeader.split(";");
            for (String keyValue : keyValueStrings) {
                Cookie cookie = Cookie.parse(url, keyValue);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

    public static String cookieHeader(List<Cookie> cookies) {
        // Writes name=value pairs separated by "; ", e.g. a=1 and b=2 become "a=1; b=2"; an empty
        // list gives an empty string.
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }
}
