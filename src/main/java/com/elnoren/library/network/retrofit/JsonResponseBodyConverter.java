/*
 * Adapts a JsonConverter to Retrofit's Converter interface, so each response body becomes a T by
 * handing it straight to the wrapped converter and returning its result.
 */
package com.elnoren.library.network.retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private JsonConverter<T> converter;

    public JsonResponseBodyConverter(JsonConverter<T> converter) {
        this.converter = converter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return this.converter.convert(value);
    }
}
