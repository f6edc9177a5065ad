package com.elnoren.library.network.retrofit;

import androidx.lifecycle.LiveData;

import com.elnoren.library.network.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets a Retrofit method return {@code LiveData<ApiResponse<T>>} (or {@code
 * LiveData<RetrofitResponse<T>>}). The call runs when the LiveData first becomes active; the
 * result is posted once as a RetrofitResponse.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    private final boolean throwApiDataEmptyException;

    private LiveDataCallAdapterFactory(boolean throwApiDataEmptyException) {
        this.throwApiDataEmptyException = throwApiDataEmptyException;
    }

    /**
     * @param throwApiDataEmptyException a successful response with a null body gives ERROR with
     *                                   ApiDataEmptyException instead of SUCCESS with null data
     */
    public static LiveDataCallAdapterFactory create(boolean throwApiDataEmptyException) {
        return new LiveDataCallAdapterFactory(throwApiDataEmptyException);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<ApiResponse<Foo>>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType != ApiResponse.class && rawObservableType != RetrofitResponse.class) {
            throw new IllegalArgumentException("LiveData type must be ApiResponse or RetrofitResponse");
        }
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("ApiResponse must be parameterized as ApiResponse<Foo>");
        }
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) observableType);
        return new LiveDataCallAdapter<>(bodyType, throwApiDataEmptyException);
    }

    private static final class LiveDataCallAdapter<R> implements CallAdapter<R, LiveData<ApiResponse<R>>> {
        private final Type responseType;
        private final boolean throwApiDataEmptyException;

        LiveDataCallAdapter(Type responseType, boolean throwApiDataEmptyException) {
            this.responseType = responseType;
            this.throwApiDataEmptyException = throwApiDataEmptyException;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResponse<R>> adapt(final Call<R> call) {
            return new LiveData<ApiResponse<R>>() {
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<R>() {
                            @Override
                            public void onResponse(Call<R> call, Response<R> response) {
                                postValue(RetrofitResponse.success(response, throwApiDataEmptyException));
                            }

                            @Override
                            public void onFailure(Call<R> call, Throwable throwable) {
                                postValue(RetrofitResponse.error(throwable));
                            }
                        });
                    }
                }
            };
        }
    }
}
