package com.elnoren.library.network.retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns a response body into the value a Retrofit method returns. An IOException (for example
 * ApiException) ends the call as a failure.
 */
public interface JsonConverter<T> {

    T convert(ResponseBody value) throws IOException;
}
