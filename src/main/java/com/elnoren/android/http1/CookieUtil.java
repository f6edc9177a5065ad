package com.elnoren.android.http1;

import android.webkit.CookieManager;

import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * cookie 工具
 */
public class CookieUtil {

    /**
     * 从 cookie 管理器获取 cookies 字符串，以 ; 为分隔符
     *
     * @param url url
     */
    public static String getCookieHeader(String url) {
        return url != null ? CookieManager.getInstance().getCookie(url) : null;
    }

    /**
     * 保存 URLConnection 中响应的 cookie
     *
     * @param connection URLConnection
     */
    public static void saveCookie(URLConnection connection) {
        // 获取响应头
        Map<String, List<String>> headers = connection.getHeaderFields();

        List<String> cookies;
        // Nothing is saved when the response has no header map or no Set-Cookie entry.
        if (headers != null && (cookies = headers.get("Set-Cookie")) != null) {
            // 保存 Cookie
            saveCookie(connection.getURL().toString(), cookies);
        }
    }

    /**
     * 保存 cookies 到 cookie 管理器
     *
     * @param url     url 地址
     * @param cookies cookie 值
     */
    public static void saveCookie(String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Acceptance is switched on before every save, so cookies are stored even if it was turned
        // off elsewhere.
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            // Null entries in the list are skipped.
            if (cookie != null) {
                cookieManager.setCookie(url, cookie);
            }
        }
        // Writes the cookies to persistent storage right away.
        cookieManager.flush();
    }
}
