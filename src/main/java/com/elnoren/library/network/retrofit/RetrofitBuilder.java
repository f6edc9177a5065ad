/*
 * Collects networking options through chained setters and turns them into a Retrofit instance in
 * build. When no OkHttpClient is passed, build hands the timeouts, certificate flag, header
 * factory, cookie handler and merged interceptor list to a new OkHttpBuilder. When a client is
 * passed, all of those options are ignored and only the call adapter and converter choices apply.
 * build reads the fields only when it runs, so setters may be called in any order, and one builder
 * can yield several Retrofit instances for different base URLs.
 */
package com.elnoren.library.network.retrofit;

import com.elnoren.library.gson.GSON;
import com.elnoren.library.network.HeaderInterceptorFactory;
import com.elnoren.library.network.okhttp.CookieHandler;
import com.elnoren.library.network.okhttp.OkHttpBuilder;
import com.elnoren.library.network.okhttp.interceptor.RebuildRequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {
    /**
     * Kept apart from the general interceptors so that build always places these ahead of them;
     * setInterceptors never clears this list.
     */
    private List<Interceptor> rebuildRequestInterceptors = new ArrayList<>();
    private HeaderInterceptorFactory headerInterceptorFactory;
    /**
     * Null until setInterceptors or addInterceptors runs; build treats null as no extra
     * interceptors.
     */
    private List<Interceptor> interceptors;
    private boolean trustServerCertificate;
    private CallAdapter.Factory callAdapterFactory;
    private Converter.Factory converterFactory;
    private JsonConverter<?> jsonConverter;
    private CookieHandler cookieHandler;
    /**
     * These defaults reach OkHttpBuilder unchanged, and they take effect only when build creates
     * its own client.
     */
    private long connectTimeout = 15000L;
    private long readTimeout = 30000L;
    private long writeTimeout = 30000L;
    // 自定义配置：当API请求成功，且数据为null时，是否要抛出ApiDataEmptyException，默认抛出异常
    private boolean mThrowApiDataEmptyException = true;

    public RetrofitBuilder setTrustServerCertificate(boolean trust) {
        this.trustServerCertificate = trust;
        return this;
    }

    public RetrofitBuilder setHeaderInterceptorFactory(HeaderInterceptorFactory headerInterceptorFactory) {
        this.headerInterceptorFactory = headerInterceptorFactory;
        return this;
    }

    /**
     * Replaces the whole list with the given non-null interceptors, so setInterceptors(a, null, b)
     * leaves [a, b], and a call with no arguments or null empties it.
     */
    public RetrofitBuilder setInterceptors(Interceptor... interceptors) {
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
     * Appends to whatever earlier calls left and skips nulls, so addInterceptors(a) followed by
     * addInterceptors(b) gives [a, b].
     */
    public RetrofitBuilder addInterceptors(Interceptor... interceptors) {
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

    /**
     * 添加 RebuildRequestInterceptor
     */
    public RetrofitBuilder addRebuildRequestInterceptor(RebuildRequestInterceptor interceptor) {
        this.rebuildRequestInterceptors.add(interceptor);
        return this;
    }

    public RetrofitBuilder setCallAdapterFactory(CallAdapter.Factory factory) {
        this.callAdapterFactory = factory;
        return this;
    }

    public RetrofitBuilder setConverterFactory(Converter.Factory factory) {
        this.converterFactory = factory;
        return this;
    }

    /**
     * Used only when no Converter.Factory has been set; see the converter precedence in build.
     */
    public RetrofitBuilder setJsonConverter(JsonConverter<?> converter) {
        this.jsonConverter = converter;
        return this;
    }

    public RetrofitBuilder setCookieHandler(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
        return this;
    }

    public RetrofitBuilder setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RetrofitBuilder setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RetrofitBuilder setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public RetrofitBuilder setThrowApiDataEmptyException(boolean throwApiDataEmptyException) {
        this.mThrowApiDataEmptyException = throwApiDataEmptyException;
        return this;
    }

    public Retrofit build(String baseUrl) {
        return build(null, baseUrl);
    }

    public Retrofit build(OkHttpClient client, String baseUrl) {
        if (client == null) {
            OkHttpBuilder builder = new OkHttpBuilder();
            builder.setTrustServerCertificate(trustServerCertificate);
            builder.setConnectTimeout(connectTimeout);
            builder.setReadTimeout(readTimeout);
            builder.setWriteTimeout(writeTimeout);
            builder.setHeaderInterceptorFactory(headerInterceptorFactory);
            // The array handed to OkHttpBuilder lists every RebuildRequestInterceptor first and
            // then the general ones, so rebuild [r] with interceptors [a, b] gives [r, a, b].
            List<Interceptor> list = new ArrayList<>();
            if (rebuildRequestInterceptors != null) {
                list.addAll(rebuildRequestInterceptors);
            }
            if (interceptors != null) {
                list.addAll(interceptors);
            }
            Interceptor[] array = new Interceptor[list.size()];
            list.toArray(array);
            builder.setInterceptors(array);
            builder.setCookieHandler(cookieHandler);
            client = builder.build();
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        builder.baseUrl(baseUrl);
        // A custom factory replaces both defaults, and the empty-data flag is then not used at
        // all. Otherwise the LiveData factory is registered before the RxJava one, and Retrofit
        // uses the first registered factory that accepts a method's return type.
        if (callAdapterFactory != null) {
            builder.addCallAdapterFactory(callAdapterFactory);
        } else {
            builder.addCallAdapterFactory(LiveDataCallAdapterFactory.create(mThrowApiDataEmptyException));
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        }
        // Exactly one converter is registered: an explicit factory wins, then a JsonConverter
        // wrapped by JsonConverterFactory, and only then Gson from GSON.create().
        if (converterFactory != null) {
            builder.addConverterFactory(converterFactory);
        } else {
            if (jsonConverter != null) {
                builder.addConverterFactory(JsonConverterFactory.create(jsonConverter));
            } else {
                builder.addConverterFactory(GsonConverterFactory.create(GSON.create()));
            }
        }
        return builder.build();
    }
}
