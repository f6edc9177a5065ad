/*
 * Reads and writes cookies in the Android WebView CookieManager, and turns the stored header-style
 * string back into OkHttp cookie strings in getCookieList. Every operation runs its body inside
 * SafeBlock.carry, and the two readers pass a default value, null or an empty list, as carry's
 * first argument. The writers return without doing anything when the URL or the cookie is null.
 */
package com.elnoren.library.network.util;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.elnoren.library.util.Block;
import com.elnoren.library.util.Checkman;
import com.elnoren.library.util.ResBlock;
import com.elnoren.library.util.SafeBlock;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieUtil {

    private CookieUtil() {
    }

    public static void removeAllCookies(final ValueCallback<Boolean> callback) {
        SafeBlock.carry(new Block() {
            @Override
            public void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                // CookieManager removes cookies asynchronously and reports through the callback,
                // which may be null; flush then asks the manager to persist its store.
                cookieManager.removeAllCookies(callback);
                CookieManager.getInstance().flush();
            }
        });
    }

    public static void setCookie(final String url, final String cookie) {
        if (url == null || cookie == null) return;
        SafeBlock.carry(new Block() {
            @Override
            public void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                // Cookies are accepted globally before writing so that the value is stored; unlike
                // setCookies, this path does not call flush.
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(url, cookie);
            }
        });
    }

    public static void setCookies(final String url, final List<String> cookie) {
        if (url == null || cookie == null) return;
        SafeBlock.carry(new Block() {
            @Override
            public void run() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Each string is written as its own Set-Cookie style value, null entries are
                // skipped, and a single flush follows all the writes.
                for (String value : cookie) {
                    if (value == null) continue;
                    cookieManager.setCookie(url, value);
                }
                cookieManager.flush();
            }
        });
    }

    public static String getCookie(final String url) {
        if (url == null) return null;
        return SafeBlock.carry(null, new ResBlock<String>() {
            @Override
            public String run() {
                // CookieManager returns every cookie matching the URL as one "name=value;
                // name2=value2" string, or null when there are none.
                return CookieManager.getInstance().getCookie(url);
            }
        });
    }

    public static List<String> getCookieList(final String url) {
        return SafeBlock.carry(new ArrayList<String>(), new ResBlock<List<String>>() {
            @Override
            public List<String> run() {
                List<String> list = new ArrayList<>();
                String str = CookieUtil.getCookie(url);
                if (Checkman.isNotBlank(str)) {
                    String[] array = str.split(";");
                    for (String item : array) {
                        Cookie cookie = Cookie.parse(HttpUrl.parse(url), item);
                        // Pieces that OkHttp cannot parse, such as one without an '=', are
                        // dropped.
                        if (cookie != null) {
                            str = cookie.toString();
                            if (Checkman.isNotBlank(str)) {
                                list.add(str);
                            }
                        }
                    }
                }
                return list;
            }
        });
    }

}
