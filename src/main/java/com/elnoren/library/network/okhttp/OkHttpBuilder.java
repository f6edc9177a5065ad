/*
 * Collects timeouts, interceptors, a cookie store and a certificate-trust flag, then build() turns
 * them into a configured OkHttpClient. Setters only record values, so they may be called in any
 * order before build(). build() adds application interceptors in a fixed order: header, then the
 * custom list, then the signing one, then logging last. OkHttp runs application interceptors in
 * the order they were added, so the logger sees the request after every earlier interceptor has
 * changed it. Cookie persistence and certificate trust are applied only when configured, and trust
 * also needs a debug or beta build.
 */
package com.elnoren.library.network.okhttp;

import com.elnoren.android.AppBuildConfig;
import com.elnoren.android.http1.InterceptorFactory;
import com.elnoren.android.http1.log.LogEventListenerFactory;
import com.elnoren.android.http1.log.LogInterceptor;
import com.elnoren.library.network.HeaderInterceptorFactory;
import com.elnoren.library.network.util.OkHttpUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttpClient构造器
 */
public class OkHttpBuilder {

    /**
     * Default timeouts in milliseconds; the setters fall back to these when given zero or a
     * negative value.
     */
    public final static long CONNECT_TIMEOUT = 15000L;
    public final static long READ_TIMEOUT = 30000L;
    public final static long WRITE_TIMEOUT = 30000L;
    /**
     * Upper bound for the timeout setters, computed as Integer.MAX_VALUE milliseconds converted to
     * whole seconds, which is 2147483; a request for 3000000 is stored as 2147483.
     */
    public final static long TIMEOUT_MAX_VALUE = TimeUnit.MILLISECONDS.toSeconds(Integer.MAX_VALUE);

    private long connectTimeout = CONNECT_TIMEOUT;
    private long readTimeout = READ_TIMEOUT;
    private long writeTimeout = WRITE_TIMEOUT;
    /**
     * 头拦截器
     */
    private HeaderInterceptorFactory headerInterceptorFactory;
    /**
     * 存放拦截器
     */
    private ArrayList<Interceptor> interceptors;
    /**
     * Cookie持久化工具
     */
    private CookieHandler cookieHandler;

    /**
     * Optional factory for a signing interceptor; a null factory or a null created interceptor
     * adds nothing.
     */
    private InterceptorFactory cxSignInterceptorFactory;
    /**
     * 是否信任服务器证书
     */
    private boolean trustServerCertificate;

    /**
     * Creates a new client on every call, so clients built before a setter call are not affected
     * by it.
     */
    public OkHttpClient build() {
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        //连接池设置
        ConnectionPool connectionPool = new ConnectionPool(5, 20, TimeUnit.SECONDS);
        // Keeps at most 5 idle connections, each evicted after 20 seconds of idleness.
        builder.connectionPool(connectionPool);
        //超时时间
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        //头信息
        if (headerInterceptorFactory != null) {
            // Added first, so later interceptors and the logger see the custom headers.
            builder.addInterceptor(headerInterceptorFactory.create());
        }
        //添加拦截器
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }

        if (cxSignInterceptorFactory != null) {
            Interceptor cxSignInterceptor = cxSignInterceptorFactory.create();
            if (cxSignInterceptor != null) {
                builder.addInterceptor(cxSignInterceptor);
            }
        }

        //添加日志拦截
        builder.addInterceptor(new LogInterceptor());
        // Registered on every client, independent of any setting.
        builder.eventListenerFactory(new LogEventListenerFactory());
        //Cookie 持久化
        if (cookieHandler != null) {
            builder.cookieJar(new PersistentCookieJar(cookieHandler));
        }
        //信任服务器证书
        if (trustServerCertificate && (AppBuildConfig.DEBUG() || AppBuildConfig.BETA())) {
            // Needs both the flag and a debug or beta build; in other builds the flag has no
            // effect.
            OkHttpUtil.trustServerCertificate(builder);
        }
        //构建
        return builder.build();
    }

    public boolean isTrustServerCertificate() {
        return trustServerCertificate;
    }

    /**
     * 设置是否信任服务器证书
     */
    public void setTrustServerCertificate(boolean trustServerCertificate) {
        this.trustServerCertificate = trustServerCertificate;
    }

    /**
     * 设置头拦截器
     *
     * @param headerInterceptorFactory 头拦截器
     */
    public void setHeaderInterceptorFactory(HeaderInterceptorFactory headerInterceptorFactory) {
        this.headerInterceptorFactory = headerInterceptorFactory;
    }

    /**
     * 设置拦截器
     *
     * @param interceptors 拦截器
     * @return OkHttpBuilder
     */
    public OkHttpBuilder setInterceptors(Interceptor... interceptors) {
        // Replaces any earlier list rather than appending; calling with no arguments leaves an
        // empty list.
        if (this.interceptors == null) {
            this.interceptors = new ArrayList<>();
        } else {
            this.interceptors.clear();
        }
        if (interceptors != null && interceptors.length > 0) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    this.interceptors.add(interceptor);
                }
            }
        }
        return this;
    }

    /**
     * 添加拦截器
     *
     * @param interceptors 拦截器
     * @return OkHttpBuilder
     */
    public OkHttpBuilder addInterceptors(Interceptor... interceptors) {
        // Appends to the existing list, keeping interceptors from earlier calls; null entries are
        // skipped.
        if (this.interceptors == null) {
            this.interceptors = new ArrayList<>();
        }
        if (interceptors != null && interceptors.length > 0) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor != null) {
                    this.interceptors.add(interceptor);
                }
            }
        }
        return this;
    }

    public void setCxSignInterceptorFactory(InterceptorFactory cxSignInterceptorFactory) {
        this.cxSignInterceptorFactory = cxSignInterceptorFactory;
    }

    /**
     * 设置CookieHandler 数据持久化
     *
     * @param cookieHandler Cookie 持久化器
     * @return OkHttpBuilder
     */
    public OkHttpBuilder setCookieHandler(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
        return this;
    }

    /**
     * 设置连接超时时间
     *
     * @param milliseconds 超时时间(毫秒)
     * @return OkHttpBuilder
     */
    public OkHttpBuilder setConnectTimeout(long milliseconds) {
        // A positive value is capped at TIMEOUT_MAX_VALUE and anything else resets to the default,
        // e.g. 0 gives 15000 and 3000000 gives 2147483.
        if (milliseconds > 0) {
            this.connectTimeout = milliseconds > TIMEOUT_MAX_VALUE ? TIMEOUT_MAX_VALUE : milliseconds;
        } else {
            this.connectTimeout = CONNECT_TIMEOUT;
        }
        return this;
    }

    /**
     * 设置读取超时时间
     *
     * @param milliseconds 超时时间(毫秒)
     * @return OkHttpBuilder
     */
    public OkHttpBuilder setReadTimeout(long milliseconds) {
        if (milliseconds > 0) {
            this.readTimeout = milliseconds > TIMEOUT_MAX_VALUE ? TIMEOUT_MAX_VALUE : milliseconds;
        } else {
            this.readTimeout = READ_TIMEOUT;
        }
        return this;
    }

    /**
     * 设置写入超时时间
     *
     * @param milliseconds 超时时间(毫秒)
     * @return OkHttpBuilder
     */
    public OkHttpBuilder setWriteTimeout(long milliseconds) {
        if (milliseconds > 0) {
            this.writeTimeout = milliseconds > TIMEOUT_MAX_VALUE ? TIMEOUT_MAX_VALUE : milliseconds;
        } else {
            this.writeTimeout = WRITE_TIMEOUT;
        }
        return this;
    }

}
