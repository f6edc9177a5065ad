/*
 * Turns an OkHttp ResponseBody into a value of type T, and may throw IOException while reading.
 */
package com.elnoren.android.cxhttp;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface ResponseBodyConverter<T> {
    T convert(ResponseBody body) throws IOException;
}
