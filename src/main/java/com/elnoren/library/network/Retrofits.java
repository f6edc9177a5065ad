/*
 * Creates Retrofit instances for a base URL over three shared OkHttpClients: plain, with token
 * interceptors, and with signing. It can also hand out a RetrofitBuilder preset from Network for
 * custom clients.
 */
package com.elnoren.library.network;

import com.elnoren.library.TokenFactory;
import com.elnoren.library.network.retrofit.RetrofitBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Retrofit工厂类
 */
public class Retrofits {

    public static Retrofit with(String baseUrl) {
        return new RetrofitBuilder().build(OkHttpHolder.CLIENT, baseUrl);
    }

    @Deprecated
    public static Retrofit with(String baseUrl, boolean mustAddToken) {
        if (mustAddToken) {
            return new RetrofitBuilder().build(OkHttpHolder.TOKEN_CLIENT, baseUrl);
        } else {
            return new RetrofitBuilder().build(OkHttpHolder.CLIENT, baseUrl);
        }
    }

    public static Retrofit withToken(String baseUrl) {
        return new RetrofitBuilder().build(OkHttpHolder.TOKEN_CLIENT, baseUrl);
    }

    public static Retrofit withSign(String baseUrl) {
        return new RetrofitBuilder().build(OkHttpHolder.SIGN_CLIENT, baseUrl);
    }

    public static RetrofitBuilder builder() {
        return new RetrofitBuilder()
                .setTrustServerCertificate(Network.isTrustServerCertificate())
                .setHeaderInterceptorFactory(Network.getHeaderInterceptorFactory())
                .setCookieHandler(Network.getCookieHandler());
    }

    /**
     * Adds the TokenFactory interceptors on top of the plain preset, creating a new set on each
     * call.
     */
    public static RetrofitBuilder tokenBuilder() {
        return builder()
                .addInterceptors(new TokenFactory().create());
    }

    /**
     * The clients are built once, on first use of this holder, from the Network settings at that
     * time; later setup or setter calls do not change them.
     */
    public static final class OkHttpHolder {

        public static final OkHttpClient CLIENT = OkHttp.builder().build();
        public static final OkHttpClient TOKEN_CLIENT = OkHttp.builder(true, false).build();
        public static final OkHttpClient SIGN_CLIENT = OkHttp.builder(false, true).build();

    }

}
