/*
 * Bridges OkHttp's cookie hooks to CookieUtil. save turns each Cookie into its string form and
 * stores the list under the request URL. get reads the stored cookie text for a URL and parses it
 * back into Cookie objects. Both run inside SafeBlock.carry, and get passes an empty list as the
 * default result.
 */
package com.elnoren.library.network;

import com.elnoren.library.network.okhttp.CookieHandler;
import com.elnoren.library.network.util.CookieUtil;
import com.elnoren.library.util.Block;
import com.elnoren.library.util.Checkman;
import com.elnoren.library.util.ResBlock;
import com.elnoren.library.util.SafeBlock;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class ACookieHandler implements CookieHandler {

    @Override
    public void save(final HttpUrl url, final List<Cookie> cookies) {
        SafeBlock.carry(new Block() {
            @Override
            public void run() throws Throwable {
                // A null URL or cookie list stores nothing.
                if (url == null || cookies == null) {
                    return;
                }
                List<String> cookieList = new ArrayList<String>();
                for (Cookie cookie : cookies) {
                    cookieList.add(cookie.toString());
                }
                CookieUtil.setCookies(url.toString(), cookieList);
            }
        });
    }

    @Override
    public List<Cookie> get(final HttpUrl url) {
        return SafeBlock.carry(new ArrayList<Cookie>(), new ResBlock<List<Cookie>>() {
            @Override
            public List<Cookie> run() throws Throwable {
                List<Cookie> cookies = new ArrayList<Cookie>();
                String text = CookieUtil.getCookie(url.toString());
                if (Checkman.isNotBlank(text)) {
                    // Stored text is split on semicolons, and each piece is parsed as one cookie
                    // for this URL; pieces that Cookie.parse rejects with null are skipped.
                    String[] cookieStrings = text.split(";");
                    for (String cookieString : cookieStrings) {
                        Cookie cookie = Cookie.parse(url, cookieString);
                        if (cookie == null) {
                            continue;
                        }
                        cookies.add(cookie);
                    }
                }
                return cookies;
            }
        });
    }

}
