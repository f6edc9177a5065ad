/*
 * Wraps retrofit2.Retrofit.Builder. Client and URL settings are forwarded at once, while
 * converters and call adapters are collected and added at build time in a fixed order. Converters
 * go in as the custom converter bundle, then the added factories, then the default factory. Call
 * adapters go in as the added factories, then the LiveData factory. Retrofit uses the first
 * factory that returns non-null, so this order sets precedence.
 */
package com.elnoren.android.cxhttp.retrofit;

import com.elnoren.android.cxhttp.HttpClientFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class Retrofit {

    public static class Builder {
        /**
         * Every forwarding setter writes into this builder immediately; only factories wait for
         * the constructor.
         */
        private retrofit2.Retrofit.Builder delegateBuilder;
        private List<Converter.Factory> converterFactoryList = new ArrayList<>();
        /**
         * The LiveData adapter is present by default; passing null to liveDataCallAdapterFactory
         * leaves it out.
         */
        private LiveDataCallAdapterFactory liveDataCallAdapterFactory = LiveDataCallAdapterFactory.create();
        private List<CallAdapter.Factory> callAdapterFactoryList = new ArrayList<>();
        private ResponseBodyConverter<?> responseBodyConverter;
        private RequestBodyConverter<?> requestBodyConverter;
        /**
         * Kept separate so it is always added after every other converter factory, for one that
         * accepts any type.
         */
        private Converter.Factory defaultConverterFactory;
        private StringConverter<?> stringConverter;

        /**
         * The client set here is replaced by a later client, clientFactory or callFactory call,
         * because the last call factory set on the delegate wins.
         */
        public Builder(OkHttpClient okHttpClient) {
            delegateBuilder = new retrofit2.Retrofit.Builder()
                    .client(okHttpClient);
        }

        public Builder baseUrl(String baseUrl) {
            delegateBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder baseUrl(URL baseUrl) {
            delegateBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder baseUrl(HttpUrl baseUrl) {
            delegateBuilder.baseUrl(baseUrl);
            return this;
        }

        public Builder client(OkHttpClient client) {
            delegateBuilder.client(client);
            return this;
        }

        public Builder clientFactory(HttpClientFactory clientFactory) {
            // createClient is called now, not at build time.
            delegateBuilder.client(clientFactory.createClient());
            return this;
        }

        public Builder callFactory(Call.Factory factory) {
            delegateBuilder.callFactory(factory);
            return this;
        }

        /**
         * Factories keep the order in which they were added.
         */
        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactoryList.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactoryList.add(factory);
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            delegateBuilder.callbackExecutor(executor);
            return this;
        }

        public Builder validateEagerly(boolean validateEagerly) {
            delegateBuilder.validateEagerly(validateEagerly);
            return this;
        }

        /**
         * The three converter setters are bundled into one CustomConverterFactory at build time.
         */
        public Builder responseBodyConverter(ResponseBodyConverter<?> responseBodyConverter) {
            this.responseBodyConverter = responseBodyConverter;
            return this;
        }

        public Builder requestBodyConverter(RequestBodyConverter<?> requestBodyConverter) {
            this.requestBodyConverter = requestBodyConverter;
            return this;
        }

        public Builder stringConverter(StringConverter<?> stringConverter) {
            this.stringConverter = stringConverter;
            return this;
        }

        public Builder defaultConverterFactory(Converter.Factory factory) {
            this.defaultConverterFactory = factory;
            return this;
        }

        public Builder liveDataCallAdapterFactory(LiveDataCallAdapterFactory factory) {
            liveDataCallAdapterFactory = factory;
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }

        /**
         * Shortcut that builds a new Retrofit on each call.
         */
        public <T> T create(Class<T> serviceClass) {
            return build().delegate.create(serviceClass);
        }
    }

    private final retrofit2.Retrofit delegate;

    private Retrofit(Builder builder) {
        // The bundle is added only if at least one converter is set and goes first, so a set
        // converter wins over all other factories in its direction. With only a response converter
        // set, request bodies and strings still go to the factories below.
        if (builder.responseBodyConverter != null || builder.requestBodyConverter != null || builder.stringConverter != null) {
            builder.delegateBuilder.addConverterFactory(CustomConverterFactory.create(
                    builder.responseBodyConverter,
                    builder.requestBodyConverter,
                    builder.stringConverter));
        }
        for (Converter.Factory factory : builder.converterFactoryList) {
            builder.delegateBuilder.addConverterFactory(factory);
        }
        // Added last, after the listed factories, so those are consulted before it.
        if (builder.defaultConverterFactory != null) {
            builder.delegateBuilder.addConverterFactory(builder.defaultConverterFactory);
        }
        for (CallAdapter.Factory factory : builder.callAdapterFactoryList) {
            builder.delegateBuilder.addCallAdapterFactory(factory);
        }
        // Goes after the caller's adapters, and Retrofit appends its own built-in adapters after
        // every added one.
        if (builder.liveDataCallAdapterFactory != null) {
            builder.delegateBuilder.addCallAdapterFactory(builder.liveDataCallAdapterFactory);
        }
        // retrofit2 throws IllegalStateException here if no base URL was set.
        delegate = builder.delegateBuilder.build();
    }

    public <T> T create(Class<T> serviceClass) {
        return delegate.create(serviceClass);
    }
}
