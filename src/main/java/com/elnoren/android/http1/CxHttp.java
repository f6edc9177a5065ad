/*
 * Keeps process-wide HTTP settings in static state. One part is a list of URLs whose response
 * bodies should be printed; URLs are matched by host and encoded path. The other is a Config,
 * built through newConfig() and installed by Builder.setup(). Callers add and remove URLs with
 * addOutputBodyUrl and removeOutputBodyUrl and test them with containsOutputBodyUrl. Strings that
 * HttpUrl.parse rejects are ignored on add and remove and reported as absent by the check.
 */
package com.elnoren.android.http1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;

public class CxHttp {

    /**
     * 需要打印响应体的链接辅助列表
     */
    private static final List<HttpUrl> OUTPUT_BODY_URL_LIST = new ArrayList<>();

    /**
     * 添加需要打印响应体的链接
     */
    public static void addOutputBodyUrl(String url) {
        if (url != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            // The existing-match check keeps duplicates out, so removeOutputBodyUrl never has more
            // than one entry to drop.
            if (httpUrl != null && !containsOutputBodyUrl(httpUrl)) {
                OUTPUT_BODY_URL_LIST.add(httpUrl);
            }
        }
    }

    /**
     * 删除需要打印响应体的链接
     */
    public static void removeOutputBodyUrl(String url) {
        if (url == null) {
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            Iterator<HttpUrl> it = OUTPUT_BODY_URL_LIST.iterator();
            while (it.hasNext()) {
                // Uses the same host-and-path rule as containsOutputBodyUrl, so any URL that
                // reports as contained can be removed this way.
                if (equalsHttpUrl(it.next(), httpUrl)) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * 是否存在需要打印响应体的链接
     */
    public static boolean containsOutputBodyUrl(String url) {
        if (url != null) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                return containsOutputBodyUrl(httpUrl);
            }
        }
        return false;
    }

    /**
     * 是否存在需要打印响应体的链接
     */
    public static boolean containsOutputBodyUrl(HttpUrl url) {
        if (url != null) {
            for (HttpUrl outputBodyUrl : OUTPUT_BODY_URL_LIST) {
                if (equalsHttpUrl(url, outputBodyUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal references match at once. Otherwise host and encoded path must both be equal, and
     * scheme, port and query are ignored. For example, https on host h with path /p and query q=1
     * matches http on host h, port 8080, path /p.
     */
    private static boolean equalsHttpUrl(HttpUrl url, HttpUrl otherUrl) {
        return url == otherUrl || Objects.equals(url.host(), otherUrl.host())
                && Objects.equals(url.encodedPath(), otherUrl.encodedPath());
    }

    /**
     * Null until Config.Builder.setup() runs, so config() returns null before then.
     */
    private static Config config;

    public static Config config() {
        return config;
    }

    public static Config.Builder newConfig() {
        return new Config.Builder();
    }

    public static class Config {

        public final InterceptorFactory cxSignInterceptorFactory;
        public final boolean debug;

        private Config(Builder builder) {
            cxSignInterceptorFactory = builder.cxSignInterceptorFactory;
            debug = builder.debug;
        }

        public static class Builder {
            InterceptorFactory cxSignInterceptorFactory;
            boolean debug;

            /**
             * 设置 Cx进行API签名的拦截器工厂
             *
             * @param cxSignInterceptorFactory Cx进行API签名的拦截器工厂
             */
            public Builder setCxSignInterceptorFactory(InterceptorFactory cxSignInterceptorFactory) {
                this.cxSignInterceptorFactory = cxSignInterceptorFactory;
                return this;
            }

            /**
             * 设置是否是调试模式
             */
            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            /**
             * Installs a Config made from the builder's current values as the shared config,
             * replacing any earlier one. A factory that was never set stays null, and debug stays
             * false.
             */
            public void setup() {
                config = new Config(this);
            }
        }
    }
}
