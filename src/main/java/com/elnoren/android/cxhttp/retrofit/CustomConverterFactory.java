/*
 * Supplies fixed, caller-given converters to Retrofit for response bodies, request bodies and
 * string parameters, whatever the declared type or annotations are. Any converter left null makes
 * that method fall back to the base factory, so Retrofit moves on to the next registered converter
 * factory.
 */
package com.elnoren.android.cxhttp.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 自定义原始消息转换
 */
public class CustomConverterFactory extends Converter.Factory {
    /**
     * Each of these may be null, meaning this factory does not handle that direction.
     */
    private final Converter<ResponseBody, ?> responseBodyConverter;
    private final Converter<?, RequestBody> requestBodyConverter;
    private final Converter<?, String> stringConverter;

    public static CustomConverterFactory create(ResponseBodyConverter<?> responseBodyConverter, RequestBodyConverter<?> requestBodyConverter, StringConverter<?> stringConverter) {
        return new CustomConverterFactory(responseBodyConverter, requestBodyConverter, stringConverter);
    }

    private CustomConverterFactory(ResponseBodyConverter<?> responseBodyConverter, RequestBodyConverter<?> requestBodyConverter, StringConverter<?> stringConverter) {
        this.responseBodyConverter = responseBodyConverter;
        this.requestBodyConverter = requestBodyConverter;
        this.stringConverter = stringConverter;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
        // A non-null converter is returned for every type, so converter factories registered after
        // this one are never asked about response bodies.
        if (responseBodyConverter != null) {
            return responseBodyConverter;
        }
        // The base Converter.Factory returns null here, which tells Retrofit to try the next
        // factory.
        return super.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, retrofit2.Retrofit retrofit) {
        if (requestBodyConverter != null) {
            return requestBodyConverter;
        }
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
        if (stringConverter != null) {
            return stringConverter;
        }
        return super.stringConverter(type, annotations, retrofit);
    }
}
