/*
 * Holds a result in one of three shapes: success has a raw response and a body, error has a raw
 * response and a throwable, and failure has only a throwable because there is no HTTP response.
 */
package com.elnoren.android.cxhttp;

public class Response<T> {
    private final okhttp3.Response rawResponse;
    private final T body;
    private final Throwable throwable;

    public static <T> Response<T> success(okhttp3.Response rawResponse, T body) {
        return new Response<>(rawResponse, body, null);
    }

    public static <T> Response<T> error(okhttp3.Response rawResponse, Throwable throwable) {
        return new Response<>(rawResponse, null, throwable);
    }

    public static <T> Response<T> failure(Throwable throwable) {
        return new Response<>(null, null, throwable);
    }

    private Response(okhttp3.Response rawResponse, T body, Throwable throwable) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.throwable = throwable;
    }

    public okhttp3.Response raw() {
        return rawResponse;
    }

    /**
     * Returns 0 when there is no raw response, which no HTTP status can be.
     */
    public int code() {
        if (rawResponse != null) {
            return rawResponse.code();
        }
        return 0;
    }

    public T body() {
        return body;
    }

    public Throwable throwable() {
        return throwable;
    }

    /**
     * This depends only on the raw status being in the range 200 to 299. An error() built with a
     * 2xx raw response therefore still reports success.
     */
    public boolean isSuccessful() {
        return rawResponse != null && rawResponse.isSuccessful();
    }

    @Override
    public String toString() {
        // Example: failure(new IOException("x")) prints "code=0, throwable=x".
        return "code=" + (rawResponse != null ? rawResponse.code() : 0) +
                (isSuccessful() ? (", body=" + body) : (", throwable=" + (throwable() != null ? throwable().getMessage() : null)));
    }
}
