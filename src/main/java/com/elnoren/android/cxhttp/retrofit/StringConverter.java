package com.elnoren.android.cxhttp.retrofit;

import retrofit2.Converter;

/**
 * 文本转换
 */
public interface StringConverter<T> extends Converter<T,String>{
}
