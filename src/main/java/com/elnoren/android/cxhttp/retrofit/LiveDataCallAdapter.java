/*
 * Turns a Retrofit call into a LiveData that sends the request the first time it gains an active
 * observer and then posts one library Response. That Response is a success, an HTTP error carrying
 * a ServerException with the status code, an optional NullBodyException error, or a transport
 * failure. Retrofit reads responseType to choose the body converter, and adapt wraps the call.
 */
package com.elnoren.android.cxhttp.retrofit;

import androidx.lifecycle.LiveData;

import com.elnoren.android.cxhttp.NullBodyException;
import com.elnoren.android.cxhttp.Response;
import com.elnoren.android.cxhttp.ServerException;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;

public class LiveDataCallAdapter<T> implements CallAdapter<T, LiveData<Response<T>>> {
    private final Type responseType;
    /**
     * When true, a successful response with a null body is reported as an error; the one-argument
     * constructor leaves it false.
     */
    private final boolean throwNullBodyException;

    public LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
        this.throwNullBodyException = false;
    }

    public LiveDataCallAdapter(Type responseType, boolean throwNullBodyException) {
        this.responseType = responseType;
        this.throwNullBodyException = throwNullBodyException;
    }

    @Override
    public Type responseType() {
        // This is the body type T, not LiveData, and Retrofit uses it to pick the response body
        // converter.
        return responseType;
    }

    @Override
    public LiveData<Response<T>> adapt(final Call<T> call) {
        return new LiveData<Response<T>>() {
            // The flag makes the call enqueue only once, because a Retrofit Call can be executed
            // only once. Later re-activations send nothing new; LiveData hands the last posted
            // value to new observers.
            final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (started.compareAndSet(false, true)) {
                    call.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                            // isSuccessful means a 2xx status; a 404, for example, takes the else
                            // branch as ServerException(404).
                            if (response.isSuccessful()) {
                                if (response.body() == null && throwNullBodyException) {
                                    Response<T> failure = Response.error(response.raw(), new NullBodyException());
                                    // postValue is used because it can be called from any thread,
                                    // whichever executor runs this callback.
                                    postValue(failure);
                                    return;
                                }
                                Response<T> success = Response.success(response.raw(), response.body());
                                postValue(success);
                            } else {
                                Response<T> failure = Response.error(response.raw(), new ServerException(response.code()));
                                postValue(failure);
                            }
                        }

                        @Override
                        public void onFailure(Call<T> call, Throwable t) {
                            // This path covers network errors and exceptions thrown while
                            // converting the body; there is no raw response to attach.
                            Response<T> failure = Response.failure(t);
                            postValue(failure);
                        }
                    });
                }
            }
        };
    }
}
