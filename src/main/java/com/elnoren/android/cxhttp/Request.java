/*
 * Pairs a built okhttp3.Request with the OkHttpClient and the null-body flag it should run with.
 * Request.Builder forwards each request-building method to okhttp3.Request.Builder and adds the
 * choice of client and the flag. build() fixes all three values, and newCall() or newClient() then
 * hand the Request to the Call and Client types.
 */
package com.elnoren.android.cxhttp;

import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class Request {
    public final okhttp3.Request delegate;
    public final OkHttpClient client;
    public final boolean throwNullBodyException;

    /**
     * OkHttp's build() throws IllegalStateException when no URL is set. Because every constructor
     * sets one, failures here come from the earlier URL or method calls.
     */
    private Request(Builder builder) {
        this.delegate = builder.delegateBuilder.build();
        this.client = builder.client;
        this.throwNullBodyException = builder.throwNullBodyException;
    }

    /**
     * Each call wraps this same Request in a new Client.
     */
    public Call newCall() {
        return new Call(new Client(this));
    }

    public Client.Builder newClient() {
        return new Client.Builder(this);
    }

    /**
     * 参考 {@link okhttp3.Request.Builder}
     */
    public static class Builder {
        private okhttp3.Request.Builder delegateBuilder;
        private OkHttpClient client;
        private boolean throwNullBodyException;

        /**
         * OkHttp rejects a string that is not a valid http or https URL with
         * IllegalArgumentException, so CxHttp.url(String) fails immediately on bad input.
         */
        public Builder(OkHttpClient client, String url) {
            this.client = client;
            this.delegateBuilder = new okhttp3.Request.Builder();
            this.delegateBuilder.url(url);
        }

        public Builder(OkHttpClient client, URL url) {
            this.client = client;
            this.delegateBuilder = new okhttp3.Request.Builder();
            this.delegateBuilder.url(url);
        }

        public Builder(OkHttpClient client, HttpUrl url) {
            this.client = client;
            this.delegateBuilder = new okhttp3.Request.Builder();
            this.delegateBuilder.url(url);
        }

        public Builder header(String name, String value) {
            delegateBuilder.header(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            delegateBuilder.addHeader(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            delegateBuilder.removeHeader(name);
            return this;
        }

        public Builder headers(Headers headers) {
            delegateBuilder.headers(headers);
            return this;
        }

        public Builder cacheControl(CacheControl cacheControl) {
            delegateBuilder.cacheControl(cacheControl);
            return this;
        }

        public Builder get() {
            delegateBuilder.get();
            return this;
        }

        public Builder head() {
            delegateBuilder.head();
            return this;
        }

        public Builder post(RequestBody body) {
            delegateBuilder.post(body);
            return this;
        }

        public Builder delete(RequestBody body) {
            delegateBuilder.delete(body);
            return this;
        }

        public Builder delete() {
            delegateBuilder.delete();
            return this;
        }

        public Builder put(RequestBody body) {
            delegateBuilder.put(body);
            return this;
        }

        public Builder patch(RequestBody body) {
            delegateBuilder.patch(body);
            return this;
        }

        /**
         * OkHttp checks whether the method requires or forbids a body. A mismatch, such as POST
         * with a null body, throws IllegalArgumentException here.
         */
        public Builder method(String method, RequestBody body) {
            delegateBuilder.method(method, body);
            return this;
        }

        public Builder tag(Object tag) {
            delegateBuilder.tag(tag);
            return this;
        }

        /**
         * This overrides the default that CxHttp.url(...) copied from the configuration.
         */
        public Builder throwNullBodyException(boolean throwNullBodyException) {
            this.throwNullBodyException = throwNullBodyException;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * The factory is called immediately, not at build(). Whichever of client() or
         * clientFactory() is called last decides the client.
         */
        public Builder clientFactory(HttpClientFactory factory) {
            this.client = factory.createClient();
            return this;
        }

        public Request build() {
            return new Request(this);
        }

        /**
         * Each call builds a new Request from the current builder state, so calling it twice gives
         * two independent requests.
         */
        public Call newCall() {
            return build().newCall();
        }

        public Client.Builder newClient() {
            return build().newClient();
        }
    }
}
