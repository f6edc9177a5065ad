package com.elnoren.android.cxhttp.retrofit;

import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 请求转换
 */
public interface RequestBodyConverter<T>extends Converter<T, RequestBody>{
}
