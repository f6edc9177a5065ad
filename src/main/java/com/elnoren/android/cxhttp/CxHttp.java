/*
 * Holds one process-wide configuration that owns a prebuilt OkHttpClient. The configuration is
 * built lazily with defaults on first use, or explicitly through newConfig()...setup(). Every
 * url(...) and baseUrl(...) entry point reads the current configuration and passes its client and
 * null-body flag to a new request builder or Retrofit builder. Calling setup() again swaps the
 * configuration under the class lock and then notifies the registered listeners. Builders created
 * earlier keep the client they were given, so only the listeners learn about a new client.
 */
package com.elnoren.android.cxhttp;

import android.util.Pair;

import com.elnoren.android.cxhttp.retrofit.LiveDataCallAdapterFactory;
import com.elnoren.android.cxhttp.retrofit.Retrofit;
import com.google.gson.Gson;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 统一网络请求
 * <p>
 * 调用 {@code CxHttp.newConfig()...setup()} 完成统一网络请求功能配置
 * <p>
 * 统一网络请求功能对 OkHttpClient 进行了配置
 * <p>
 * 默认添加了支持 Cookies 持久化的 {@link PersistentCookieJar}
 * <p>
 * 默认添加了 {@link GsonConverterFactory}，并使用默认的 Gson 进行解析，可使用 {@link Config.Builder#setDefaultConverterFactory(Converter.Factory)} 更改，
 * 设置为 null 时不设置默认的 Converter.Factory
 */
public class CxHttp {
    /**
     * All three timeouts are in milliseconds: 15000 for connect and 30000 for read and write.
     * createClient applies them with TimeUnit.MILLISECONDS.
     */
    private static final long CONNECT_TIMEOUT = 15 * 1000;
    private static final long READ_TIMEOUT = 30 * 1000;
    private static final long WRITE_TIMEOUT = 30 * 1000;
    /**
     * volatile lets the unlocked first check in config() see a fully constructed Config that
     * setup() published from another thread.
     */
    private static volatile Config config;
    /**
     * Iteration in setup() runs over a snapshot, so a listener may add or remove listeners from
     * inside its callback. Adding a listener that is already present (by equals) leaves a single
     * registration.
     */
    private static final Set<OnHttpConfigChangedListener> ON_HTTP_CONFIG_CHANGED_LISTENER_SET = new CopyOnWriteArraySet<>();

    private CxHttp() {
    }

    /**
     * This is double-checked lazy initialisation. When no setup() has run yet, a default Builder
     * installs the configuration. setup() locks CxHttp.class again, which is allowed because the
     * same thread already holds the monitor. Because config was null at that point, no listener is
     * notified for this first default configuration.
     */
    private static Config config() {
        if (config == null) {
            synchronized (CxHttp.class) {
                if (config == null) {
                    newConfig().setup();
                }
            }
        }
        return config;
    }

    /**
     * Each call returns a fresh Builder filled with defaults, not with the current configuration's
     * values. Any setting that is not repeated before setup() therefore reverts to its default.
     */
    public static Config.Builder newConfig() {
        return new Config.Builder();
    }

    /**
     * Returns the client of the configuration current at call time. After a later setup(), this
     * returns a different instance.
     */
    public static OkHttpClient client() {
        return config().client;
    }

    public static void removeOnHttpConfigChangedListener(OnHttpConfigChangedListener listener) {
        ON_HTTP_CONFIG_CHANGED_LISTENER_SET.remove(listener);
    }

    /**
     * Listeners run only when setup() replaces an existing configuration, never when the first one
     * is installed.
     */
    public static void addOnHttpConfigChangedListener(OnHttpConfigChangedListener listener) {
        ON_HTTP_CONFIG_CHANGED_LISTENER_SET.add(listener);
    }

    /**
     * The builder starts with the current client and the configured null-body default. Either can
     * be overridden per request with client(), clientFactory() or throwNullBodyException().
     */
    public static Request.Builder url(String url) {
        return new Request.Builder(config().client, url).throwNullBodyException(config().throwNullBodyException);
    }

    public static Request.Builder url(URL url) {
        return new Request.Builder(config().client, url).throwNullBodyException(config().throwNullBodyException);
    }

    public static Request.Builder url(HttpUrl url) {
        return new Request.Builder(config().client, url).throwNullBodyException(config().throwNullBodyException);
    }

    /**
     * The Retrofit builder gets the current client, then configRetrofit adds the call adapter and
     * the converter taken from the same configuration.
     */
    public static Retrofit.Builder baseUrl(String url) {
        return configRetrofit(new Retrofit.Builder(config().client).baseUrl(url), config());
    }

    public static Retrofit.Builder baseUrl(URL url) {
        return configRetrofit(new Retrofit.Builder(config().client).baseUrl(url), config());
    }

    public static Retrofit.Builder baseUrl(HttpUrl url) {
        return configRetrofit(new Retrofit.Builder(config().client).baseUrl(url), config());
    }

    /**
     * A LiveDataCallAdapterFactory built from the null-body flag is always set. A default
     * converter is set only when the configuration has one, so setDefaultConverterFactory(null)
     * leaves the Retrofit builder without a converter from this method.
     */
    private static Retrofit.Builder configRetrofit(Retrofit.Builder builder, Config config) {
        builder.liveDataCallAdapterFactory(LiveDataCallAdapterFactory.create(config.throwNullBodyException));
        if (config.defaultConverterFactory != null) {
            builder.defaultConverterFactory(config.defaultConverterFactory);
        }
        return builder;
    }

    /**
     * {@link CxHttp} 的配置参数，{@link Builder#setup()} 方法完成配置参数设置
     * <p>
     * {@link Builder#setup()} 每次调用都会替换当前配置，已有配置时会 notify 已经注册的 {@link OnHttpConfigChangedListener}
     */
    private static class Config {
        public final ConnectionPool connectionPool;
        public final long connectTimeout;
        public final long readTimeout;
        public final long writeTimeout;
        public final CookieJar cookieJar;
        /**
         * This is a copy of the builder's list, so calling addInterceptorFactory on the same
         * Builder after setup() does not change this configuration.
         */
        public final List<InterceptorFactory> interceptorFactoryList;
        public final Converter.Factory defaultConverterFactory;
        public final HttpSSLSocketFactory httpSSLSocketFactory;
        public final HostnameVerifierFactory hostnameVerifierFactory;
        public final EventListener.Factory eventListenerFactory;
        public final boolean throwNullBodyException;
        public final boolean debug;
        /**
         * The client is built once, in the constructor, from the fields above. Replacing it means
         * creating a new Config through setup().
         */
        public final OkHttpClient client;

        private Config(Builder builder) {
            this.connectionPool = builder.connectionPool;
            this.connectTimeout = builder.connectTimeout;
            this.readTimeout = builder.readTimeout;
            this.writeTimeout = builder.writeTimeout;
            this.cookieJar = builder.cookieJar;
            this.interceptorFactoryList = new ArrayList<>(builder.interceptorFactoryList);
            this.defaultConverterFactory = builder.defaultConverterFactory;
            this.httpSSLSocketFactory = builder.httpSSLSocketFactory;
            this.hostnameVerifierFactory = builder.hostnameVerifierFactory;
            this.eventListenerFactory = builder.eventListenerFactory;
            this.throwNullBodyException = builder.throwNullBodyException;
            this.debug = builder.debug;

            // This must stay after every field assignment, because createClient reads the fields
            // of this object.
            this.client = createClient(this);
        }

        /**
         * Starts from a default OkHttp builder and applies the optional parts only when they are
         * non-null. A null connection pool or cookie jar keeps OkHttp's default. The jar is null
         * only after an explicit setCookieJar(null), because Builder defaults it to a
         * PersistentCookieJar.
         */
        private OkHttpClient createClient(Config config) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            if (config.connectionPool != null) {
                builder.connectionPool(config.connectionPool);
            }
            builder.connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
            if (config.cookieJar != null) {
                builder.cookieJar(config.cookieJar);
            }
            // Each client gets a fresh interceptor from every factory, added in the order the
            // factories were registered, before the sort below.
            for (InterceptorFactory factory : config.interceptorFactoryList) {
                builder.addInterceptor(factory.createInterceptor());
            }
            if (config.httpSSLSocketFactory != null) {
                // The socket factory is applied only when the pair and both of its halves are
                // non-null. Otherwise OkHttp keeps its default TLS setup.
                Pair<SSLSocketFactory, X509TrustManager> pair = config.httpSSLSocketFactory.createSSLSocketFactory();
                if (pair != null && pair.first != null && pair.second != null) {
                    builder.sslSocketFactory(pair.first, pair.second);
                }
            }
            if (config.hostnameVerifierFactory != null) {
                HostnameVerifier verifier = config.hostnameVerifierFactory.createHostnameVerifier();
                if (verifier != null) {
                    builder.hostnameVerifier(verifier);
                }
            }

            if (config.eventListenerFactory != null) {
                builder.eventListenerFactory(config.eventListenerFactory);
            }

            // Sorts OkHttp's modifiable interceptor lists in place. Collections.sort is stable, so
            // interceptors with equal indexes keep their add order. Example: plain A, then
            // IndexInterceptor B with index 5, then C with index -1, end up in the order C, A, B.
            Collections.sort(builder.interceptors(), INTERCEPTOR_COMPARATOR);
            Collections.sort(builder.networkInterceptors(), INTERCEPTOR_COMPARATOR);

            return builder.build();
        }

        /**
         * 为了保证 {@link IndexInterceptor} 及其子类在添加拦截器链上的正确顺序
         */
        private static final Comparator<Interceptor> INTERCEPTOR_COMPARATOR = new Comparator<Interceptor>() {
            // Orders by ascending index, and any interceptor that is not an IndexInterceptor
            // counts as 0. Integer.compare avoids the overflow that subtracting two extreme
            // indexes would cause.
            @Override
            public int compare(Interceptor interceptor, Interceptor interceptor1) {
                return Integer.compare(interceptor instanceof IndexInterceptor ? ((IndexInterceptor) interceptor).getIndex() : 0,
                        interceptor1 instanceof IndexInterceptor ? ((IndexInterceptor) interceptor1).getIndex() : 0);
            }
        };

        /**
         * 参考 {@link Retrofit.Builder}
         */
        public static class Builder {
            private ConnectionPool connectionPool;
            private long connectTimeout = CONNECT_TIMEOUT;
            private long readTimeout = READ_TIMEOUT;
            private long writeTimeout = WRITE_TIMEOUT;
            /**
             * Each new Builder creates its own PersistentCookieJar instance.
             */
            private CookieJar cookieJar = new PersistentCookieJar();
            private List<InterceptorFactory> interceptorFactoryList = new ArrayList<>();
            /**
             * Each new Builder creates its own Gson-backed converter factory.
             */
            private Converter.Factory defaultConverterFactory = GsonConverterFactory.create(new Gson());
            private HttpSSLSocketFactory httpSSLSocketFactory;
            private HostnameVerifierFactory hostnameVerifierFactory;
            private EventListener.Factory eventListenerFactory;
            private boolean throwNullBodyException;
            private boolean debug;

            Builder() {

            }

            public Builder setConnectionPool(ConnectionPool connectionPool) {
                this.connectionPool = connectionPool;
                return this;
            }

            /**
             * The value is in milliseconds and is passed straight to OkHttp, where 0 means no
             * timeout and a negative value throws IllegalArgumentException. That exception comes
             * out of setup() and leaves the current configuration in place.
             */
            public Builder setConnectTimeout(long connectTimeout) {
                this.connectTimeout = connectTimeout;
                return this;
            }

            public Builder setReadTimeout(long readTimeout) {
                this.readTimeout = readTimeout;
                return this;
            }

            public Builder setWriteTimeout(long writeTimeout) {
                this.writeTimeout = writeTimeout;
                return this;
            }

            public Builder setCookieJar(CookieJar cookieJar) {
                this.cookieJar = cookieJar;
                return this;
            }

            /**
             * Factories that are already present by equals are ignored, so registering the same
             * factory twice yields one interceptor per client.
             */
            public Builder addInterceptorFactory(InterceptorFactory interceptorFactory) {
                if (!interceptorFactoryList.contains(interceptorFactory)) {
                    interceptorFactoryList.add(interceptorFactory);
                }
                return this;
            }

            /**
             * Passing null stops baseUrl(...) from installing a default converter on Retrofit
             * builders.
             */
            public Builder setDefaultConverterFactory(Converter.Factory defaultConverterFactory) {
                this.defaultConverterFactory = defaultConverterFactory;
                return this;
            }

            public Builder setHttpSSLSocketFactory(HttpSSLSocketFactory httpSSLSocketFactory) {
                this.httpSSLSocketFactory = httpSSLSocketFactory;
                return this;
            }

            public Builder setHostnameVerifierFactory(HostnameVerifierFactory hostnameVerifierFactory) {
                this.hostnameVerifierFactory = hostnameVerifierFactory;
                return this;
            }

            public Builder setEventListenerFactory(EventListener.Factory eventListenerFactory) {
                this.eventListenerFactory = eventListenerFactory;
                return this;
            }

            /**
             * This is only the default for builders created later through url() or baseUrl().
             * Request.Builder can override it per request.
             */
            public Builder setThrowNullBodyException(boolean throwNullBodyException) {
                this.throwNullBodyException = throwNullBodyException;
                return this;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            /**
             * Builds the Config, and with it the client, while holding the class lock, and records
             * whether a previous configuration existed. Listeners run afterwards, outside the lock
             * and on the calling thread, so a listener that calls CxHttp.client() already gets the
             * new client. If building throws, nothing is replaced and no listener runs.
             */
            public void setup() {
                boolean notify;
                synchronized (CxHttp.class) {
                    notify = config != null;

                    config = new Config(this);
                }

                if (notify) {
                    for (OnHttpConfigChangedListener listener : ON_HTTP_CONFIG_CHANGED_LISTENER_SET) {
                        listener.onHttpConfigChanged();
                    }
                }
            }
        }
    }
}
