package com.elnoren.android.cxhttp.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 响应转换
 */
public interface ResponseBodyConverter<T> extends Converter<ResponseBody,T>{
}
