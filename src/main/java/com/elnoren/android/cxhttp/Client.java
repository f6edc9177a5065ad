/*
 * Pairs an OkHttpClient with the Request it serves and creates Call objects bound to both. The
 * Builder starts from a copy of request.client made through newBuilder and forwards each option to
 * that copy. Its build step sorts both interceptor lists by IndexInterceptor index before creating
 * a new OkHttpClient. The public constructor skips all of this and reuses request.client as it is,
 * without reordering its interceptors.
 */
package com.elnoren.android.cxhttp;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class Client {

    /**
     * When built through Builder it comes from request.client.newBuilder(), so unless replaced it
     * shares that client's connection pool and dispatcher.
     */
    public final OkHttpClient delegate;
    public final Request request;

    private Client(Builder builder) {
        // Sorting must come before build(), which copies these lists into the new client. The
        // builder's own lists are sorted in place, so later reads of interceptors() also see the
        // new order.
        Collections.sort(builder.delegateBuilder.interceptors(), INTERCEPTOR_COMPARATOR);
        Collections.sort(builder.delegateBuilder.networkInterceptors(), INTERCEPTOR_COMPARATOR);
        this.delegate = builder.delegateBuilder.build();
        this.request = builder.request;
    }

    public Client(Request request) {
        this.request = request;
        this.delegate = request.client;
    }

    public Call newCall() {
        return new Call(this);
    }

    /**
     * Plain interceptors count as index 0, and Collections.sort is stable, so ties keep insertion
     * order. For example, interceptors added as index 5, plain, then index -1 end up ordered -1,
     * plain, 5.
     */
    private static final Comparator<Interceptor> INTERCEPTOR_COMPARATOR = new Comparator<Interceptor>() {
        @Override
        public int compare(Interceptor o1, Interceptor o2) {
            int i1 = o1 instanceof IndexInterceptor ? ((IndexInterceptor) o1).getIndex() : 0;
            int i2 = o2 instanceof IndexInterceptor ? ((IndexInterceptor) o2).getIndex() : 0;
            return Integer.compare(i1, i2);
        }
    };

    public static final class Builder {

        private Request request;

        public Builder(Request request) {
            this.request = request;
            // Starts from a copy of the request's client configuration, so only the options set
            // here differ, and the original client is left unchanged.
            this.delegateBuilder = this.request.client.newBuilder();
        }

        private OkHttpClient.Builder delegateBuilder;

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            delegateBuilder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            delegateBuilder.readTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            delegateBuilder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder pingInterval(long interval, TimeUnit unit) {
            delegateBuilder.pingInterval(interval, unit);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            delegateBuilder.proxy(proxy);
            return this;
        }

        public Builder proxySelector(ProxySelector proxySelector) {
            delegateBuilder.proxySelector(proxySelector);
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            delegateBuilder.cookieJar(cookieJar);
            return this;
        }

        public Builder cache(Cache cache) {
            delegateBuilder.cache(cache);
            return this;
        }

        public Builder dns(Dns dns) {
            delegateBuilder.dns(dns);
            return this;
        }

        public Builder socketFactory(SocketFactory socketFactory) {
            delegateBuilder.socketFactory(socketFactory);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
            delegateBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            delegateBuilder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        public Builder certificatePinner(CertificatePinner certificatePinner) {
            delegateBuilder.certificatePinner(certificatePinner);
            return this;
        }

        public Builder authenticator(Authenticator authenticator) {
            delegateBuilder.authenticator(authenticator);
            return this;
        }

        public Builder proxyAuthenticator(Authenticator proxyAuthenticator) {
            delegateBuilder.proxyAuthenticator(proxyAuthenticator);
            return this;
        }

        public Builder connectionPool(ConnectionPool connectionPool) {
            delegateBuilder.connectionPool(connectionPool);
            return this;
        }

        public Builder followSslRedirects(boolean followProtocolRedirects) {
            delegateBuilder.followSslRedirects(followProtocolRedirects);
            return this;
        }

        public Builder followRedirects(boolean followRedirects) {
            delegateBuilder.followRedirects(followRedirects);
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            delegateBuilder.retryOnConnectionFailure(retryOnConnectionFailure);
            return this;
        }

        public Builder dispatcher(Dispatcher dispatcher) {
            delegateBuilder.dispatcher(dispatcher);
            return this;
        }

        public Builder protocols(List<Protocol> protocols) {
            delegateBuilder.protocols(protocols);
            return this;
        }

        public Builder connectionSpecs(List<ConnectionSpec> connectionSpecs) {
            delegateBuilder.connectionSpecs(connectionSpecs);
            return this;
        }

        /**
         * Returns the builder's modifiable list, so changes made through it affect what build()
         * sorts and installs.
         */
        public List<Interceptor> interceptors() {
            return delegateBuilder.interceptors();
        }

        public Builder addInterceptor(Interceptor interceptor) {
            delegateBuilder.addInterceptor(interceptor);
            return this;
        }

        public List<Interceptor> networkInterceptors() {
            return delegateBuilder.networkInterceptors();
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            delegateBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public Builder eventListener(EventListener eventListener) {
            delegateBuilder.eventListener(eventListener);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            delegateBuilder.eventListenerFactory(eventListenerFactory);
            return this;
        }

        /**
         * Each call creates a separate OkHttpClient, and the builder stays usable afterwards.
         */
        public Client build() {
            return new Client(this);
        }

        /**
         * Builds a new client every time, so repeated calls on one builder never share a client
         * object.
         */
        public Call newCall() {
            return this.build().newCall();
        }

    }

}
