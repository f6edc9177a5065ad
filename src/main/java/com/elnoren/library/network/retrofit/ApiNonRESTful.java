/*
 * Declares Retrofit endpoints whose target URL is supplied on each call through @Url and whose
 * replies come back as a raw ResponseBody, for sending a prepared request body, posting form
 * fields, or a plain GET.
 */
package com.elnoren.library.network.retrofit;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiNonRESTful {
    String DOMAIN_ELNOREN_COM = "https://service.example/";

    // 需要外部指定baseUrl
    @POST
    Call<ResponseBody> upload(@Url String url, @Body RequestBody body);

    // 需要外部指定baseUrl
    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

    // 需要外部指定baseUrl
    @GET
    Call<ResponseBody> get(@Url String url);
}
