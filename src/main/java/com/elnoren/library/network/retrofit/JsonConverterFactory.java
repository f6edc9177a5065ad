package com.elnoren.library.network.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that hands every response body to one JsonConverter.
 */
public class JsonConverterFactory extends Converter.Factory {

    private final JsonConverter<?> converter;

    private JsonConverterFactory(JsonConverter<?> converter) {
        this.converter = converter;
    }

    public static JsonConverterFactory create(JsonConverter<?> converter) {
        return new JsonConverterFactory(converter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(converter);
    }
}
