/*
 * Holds immutable network settings, built through Builder: the certificate trust flag, User-Agent,
 * Accept-Language, header interceptor factory and cookie handler. newBuilder copies every field
 * into a fresh Builder. A change is therefore made by copying, altering one field and building a
 * new Configuration, as Network does.
 */
package com.elnoren.library.network;

import com.elnoren.library.network.okhttp.CookieHandler;

public class Configuration {

    /**
     * Stays false when never set on the builder; OkHttp and Retrofits read it through Network when
     * they configure clients.
     */
    private final boolean trustServerCertificate;
    private final String userAgent;
    private final String acceptLanguage;
    private final HeaderInterceptorFactory headerInterceptorFactory;
    private final CookieHandler cookieHandler;

    /**
     * Copies the builder's fields at build time, so later builder changes do not affect this
     * instance.
     */
    private Configuration(Builder builder) {
        this.trustServerCertificate = builder.trustServerCertificate;
        this.userAgent = builder.userAgent;
        this.acceptLanguage = builder.acceptLanguage;
        this.headerInterceptorFactory = builder.headerInterceptorFactory;
        this.cookieHandler = builder.cookieHandler;
    }

    public boolean isTrustServerCertificate() {
        return trustServerCertificate;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public HeaderInterceptorFactory getHeaderInterceptorFactory() {
        return headerInterceptorFactory;
    }

    public CookieHandler getCookieHandler() {
        return cookieHandler;
    }

    /**
     * Returns a builder prefilled from this instance; the instance itself is unchanged.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {

        /**
         * These fields are package-private so the Configuration constructor can read them
         * directly; unset fields stay false or null.
         */
        boolean trustServerCertificate;
        String userAgent;
        String acceptLanguage;
        HeaderInterceptorFactory headerInterceptorFactory;
        CookieHandler cookieHandler;

        public Builder() {
        }

        /**
         * A null configuration gives the same empty builder as the no-argument constructor.
         */
        public Builder(Configuration configuration) {
            if (configuration != null) {
                this.trustServerCertificate = configuration.trustServerCertificate;
                this.userAgent = configuration.userAgent;
                this.acceptLanguage = configuration.acceptLanguage;
                this.headerInterceptorFactory = configuration.headerInterceptorFactory;
                this.cookieHandler = configuration.cookieHandler;
            }
        }

        public Builder setTrustServerCertificate(boolean trustServerCertificate) {
            this.trustServerCertificate = trustServerCertificate;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setAcceptLanguage(String acceptLanguage) {
            this.acceptLanguage = acceptLanguage;
            return this;
        }

        public Builder setHeaderInterceptorFactory(HeaderInterceptorFactory headerInterceptorFactory) {
            this.headerInterceptorFactory = headerInterceptorFactory;
            return this;
        }

        public Builder setCookieHandler(CookieHandler cookieHandler) {
            this.cookieHandler = cookieHandler;
            return this;
        }

        /**
         * Performs no checks; any field left unset comes through as null or false.
         */
        public Configuration build() {
            return new Configuration(this);
        }

    }

}
