package com.elnoren.library.network.okhttp;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * cookie持久化接口
 *
 */
public interface CookieHandler {

    /**
     * 保存url所需的cookie
     * @param url url
     * @param cookies cookies
     */
    void save(HttpUrl url, List<Cookie> cookies);

    /**
     * 获取url所需的cookie
     * @param url url
     * @return cookies
     */
    List<Cookie> get(HttpUrl url);
}
