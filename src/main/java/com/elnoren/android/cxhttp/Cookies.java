/*
 * Moves cookies between the Android WebView CookieManager and HTTP code. Reads take the manager's
 * cookie string for a URL and parse it into OkHttp Cookie objects. Writes copy Set-Cookie values
 * from a URLConnection, or from OkHttp cookies, back into the manager. Both write paths first
 * enable cookie acceptance and flush afterwards so stored cookies are persisted.
 */
package com.elnoren.android.cxhttp;

import android.webkit.CookieManager;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class Cookies {

    private Cookies() {}

    public static String getCookies(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String cookieString = getCookies(url.toString());
        if (cookieString != null) {
            // The manager returns pairs separated by ';', so each piece is parsed against the URL
            // for domain and path defaults, and any piece Cookie.parse rejects is dropped. No
            // stored cookies yields an empty list.
            String[] cookieStringArray = cookieString.split(";");
            for (String cookie : cookieStringArray) {
                Cookie parsedCookie = Cookie.parse(url, cookie);
                if (parsedCookie != null) cookies.add(parsedCookie);
            }
        }
        return cookies;
    }

    public static void setCookies(URLConnection connection) {
        Map<String, List<String>> headers = connection.getHeaderFields();
        // Only the list under the key "Set-Cookie" is used, and nothing is written when the map or
        // that entry is absent.
        List<String> cookies = headers != null ? headers.get("Set-Cookie") : null;
        if (cookies != null) {
            setCookies(connection.getURL().toString(), cookies);
        }
    }

    public static void setCookies(String url, List<String> cookie) {
        // Null entries are skipped, and the flush afterwards writes the in-memory cookies to
        // persistent storage.
        CookieManager.getInstance().setAcceptCookie(true);
        for (String item : cookie) {
            if (item != null) CookieManager.getInstance().setCookie(url, item);
        }
        CookieManager.getInstance().flush();
    }

    public static void setCookies(HttpUrl url, List<Cookie> cookie) {
        CookieManager.getInstance().setAcceptCookie(true);
        for (Cookie item : cookie) {
            // Cookie.toString renders the cookie in Set-Cookie form, the format setCookie takes.
            if (item != null) CookieManager.getInstance().setCookie(url.toString(), item.toString());
        }
        CookieManager.getInstance().flush();
    }

}
