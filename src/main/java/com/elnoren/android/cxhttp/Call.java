/*
 * Wraps one OkHttp call, built from the client's OkHttpClient and the request's okhttp3.Request,
 * and adds body readers on top of the forwarded call methods. The blocking readers string, bytes
 * and byteStream run the call on the current thread and throw ServerException for a non-2xx
 * status. The response method and the live readers instead turn every outcome into a Response
 * value. The live readers enqueue the same wrapped call when their LiveData first gains an active
 * observer and post the outcome back. Each reader checks the request's throwNullBodyException flag
 * to decide whether a missing body becomes a NullBodyException, and since OkHttp runs a call only
 * once, one Call instance serves one execution path.
 */
package com.elnoren.android.cxhttp;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Callback;
import okhttp3.ResponseBody;

import okio.Timeout;

public class Call {

    /**
     * Kept for its request settings, read on every body check through throwNullBodyException.
     */
    private final Client client;
    /**
     * Created once in the constructor and run at most once by OkHttp, so execute, enqueue and
     * every reader below share this one execution.
     */
    private final okhttp3.Call delegate;

    public Call(Client client) {
        this.client = client;
        delegate = this.client.delegate.newCall(client.request.delegate);
    }

    public okhttp3.Request request() {
        return delegate.request();
    }

    public okhttp3.Response execute() throws IOException {
        return delegate.execute();
    }

    public void enqueue(Callback responseCallback) {
        delegate.enqueue(responseCallback);
    }

    public void cancel() {
        delegate.cancel();
    }

    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    public Timeout timeout() {
        return delegate.timeout();
    }

    public String string() throws IOException {
        String string = null;
        // Try-with-resources closes the response and frees the connection, so the whole body must
        // be read inside the block. The result is null only when there is no body: an empty body
        // yields "" and so never raises NullBodyException here.
        try (okhttp3.Response response = this.execute()) {
            if (!response.isSuccessful()) throw new ServerException(response.code());
            ResponseBody body = response.body();
            if (body != null) string = body.string();
            if (string == null && this.client.request.throwNullBodyException) {
                throw new NullBodyException();
            }
        }
        return string;
    }

    public byte[] bytes() throws IOException {
        byte[] bytes = null;
        try (okhttp3.Response response = this.execute()) {
            if (!response.isSuccessful()) throw new ServerException(response.code());
            // Starting from an empty array makes a missing body and a zero-length body look alike.
            // With throwNullBodyException set, a successful response with an empty body throws
            // NullBodyException, unlike string().
            bytes = new byte[0];
            ResponseBody body = response.body();
            if (body != null) bytes = body.bytes();
            if (bytes.length == 0 && this.client.request.throwNullBodyException) {
                throw new NullBodyException();
            }
        }
        return bytes;
    }

    public InputStream byteStream() throws IOException {
        InputStream inputStream = null;
        // Not opened with try-with-resources because the returned stream still reads from this
        // response. The caller owns that stream and must close it to release the connection.
        okhttp3.Response response = this.execute();
        if (!response.isSuccessful()) {
            // The stream is not handed out, so release the connection here
            response.close();
            throw new ServerException(response.code());
        }
        ResponseBody body = response.body();
        if (body != null) inputStream = body.byteStream();
        if (inputStream == null && this.client.request.throwNullBodyException) {
            throw new NullBodyException();
        }
        return inputStream;
    }

    public <T> Response<T> response(ResponseBodyConverter<T> converter) {
        Response<T> result;
        try {
            // An IOException ends in the outer catch as Response.failure, whether it comes from
            // the network or from converter.convert. The inner try only catches RuntimeException.
            okhttp3.Response response = this.execute();
            if (response.isSuccessful()) {
                try {
                    T t = null;
                    ResponseBody body = response.body();
                    if (body != null) t = converter.convert(body);
                    if (t == null && this.client.request.throwNullBodyException) {
                        result = Response.error(response, new NullBodyException());
                    } else {
                        result = Response.success(response, t);
                    }
                } catch (RuntimeException e) {
                    // A converter that throws unchecked exceptions still gets the raw response
                    // attached, so the observer can inspect status and headers.
                    result = Response.error(response, e);
                }
            } else {
                // A non-2xx status gives Response.error with a null cause, whereas liveString,
                // liveBytes and liveStream attach a ServerException carrying the code.
                result = Response.error(response, null);
            }
        } catch (IOException e) {
            result = Response.failure(e);
        }
        return result;
    }

    public LiveData<Response<String>> liveString() {
        return new LiveData<Response<String>>() {
            // Guards the single enqueue. onActive runs each time the active-observer count goes
            // from zero to one, and a second enqueue of the same OkHttp call would be rejected.
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    // OkHttp invokes these callbacks on its dispatcher threads, so results are
                    // delivered with postValue, which hands them to the main thread.
                    Call.this.enqueue(new Callback() {
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response)
                                throws IOException {
                            Response<String> result;
                            if (response.isSuccessful()) {
                                String string = null;
                                ResponseBody body = response.body();
                                if (body != null) {
                                    try {
                                        string = body.string();
                                    } catch (IOException e) {
                                        // A read failure after a successful status is reported as
                                        // a failure like a network error. The return keeps exactly
                                        // one value posted.
                                        result = Response.failure(e);
                                        postValue(result);
                                        return;
                                    }
                                }
                                if (string == null && Call.this.client.request.throwNullBodyException) {
                                    result = Response.error(response, new NullBodyException());
                                    postValue(result);
                                } else {
                                    result = Response.success(response, string);
                                    postValue(result);
                                }
                            } else {
                                result = Response.error(response, new ServerException(response.code()));
                                postValue(result);
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            Response<String> response = Response.failure(e);
                            postValue(response);
                        }
                    });
                }
            }
        };
    }

    public LiveData<Response<byte[]>> liveBytes() {
        return new LiveData<Response<byte[]>>() {
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    Call.this.enqueue(new Callback() {
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response)
                                throws IOException {
                            Response<byte[]> result;
                            if (response.isSuccessful()) {
                                // As in bytes(), the empty start value makes a missing body and an
                                // empty body both count as absent when throwNullBodyException is
                                // set.
                                byte[] bytes = new byte[0];
                                ResponseBody body = response.body();
                                if (body != null) {
                                    try {
                                        bytes = body.bytes();
                                    } catch (IOException e) {
                                        result = Response.failure(e);
                                        postValue(result);
                                        return;
                                    }
                                }
                                if (bytes.length == 0 && Call.this.client.request.throwNullBodyException) {
                                    result = Response.error(response, new NullBodyException());
                                    postValue(result);
                                } else {
                                    result = Response.success(response, bytes);
                                    postValue(result);
                                }
                            } else {
                                result = Response.error(response, new ServerException(response.code()));
                                postValue(result);
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            Response<byte[]> response = Response.failure(e);
                            postValue(response);
                        }
                    });
                }
            }
        };
    }

    public LiveData<Response<InputStream>> liveStream() {
        return new LiveData<Response<InputStream>>() {
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    Call.this.enqueue(new Callback() {
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response)
                                throws IOException {
                            Response<InputStream> result;
                            if (response.isSuccessful()) {
                                InputStream body = null;
                                ResponseBody responseBody = response.body();
                                // The stream is posted open and this callback never closes the
                                // response, so the observer must close the stream.
                                if (responseBody != null) body = responseBody.byteStream();
                                if (body == null && Call.this.client.request.throwNullBodyException) {
                                    result = Response.error(response, new NullBodyException());
                                    postValue(result);
                                } else {
                                    result = Response.success(response, body);
                                    postValue(result);
                                }
                            } else {
                                result = Response.error(response, new ServerException(response.code()));
                                postValue(result);
                            }
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            Response<InputStream> response = Response.failure(e);
                            postValue(response);
                        }
                    });
                }
            }
        };
    }

    public <T> LiveData<Response<T>> liveResponse(ResponseBodyConverter<T> converter) {
        return new LiveData<Response<T>>() {
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    Call.this.enqueue(new Callback() {
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response)
                                throws IOException {
                            Response<T> result;
                            if (response.isSuccessful()) {
                                try {
                                    T t = null;
                                    ResponseBody body = response.body();
                                    if (body != null) t = converter.convert(body);
                                    if (t == null && Call.this.client.request.throwNullBodyException) {
                                        result = Response.error(response, new NullBodyException());
                                    } else {
                                        result = Response.success(response, t);
                                    }
                                } catch (RuntimeException e) {
                                    result = Response.error(response, e);
                                } catch (IOException e) {
                                    result = Response.failure(e);
                                }
                            } else {
                                // Keeps a null cause for non-2xx, matching response() rather than
                                // the other live readers.
                                result = Response.error(response, null);
                            }
                            // Every branch above only assigns result, so each response posts
                            // exactly one value.
                            postValue(result);
                        }

                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            Response<T> response = Response.failure(e);
                            postValue(response);
                        }
                    });
                }
            }
        };
    }

}
