/*
 * Handles service methods whose return type is LiveData<Response<X>> and builds a
 * LiveDataCallAdapter for body type X, passing on the null-body setting. Any other return type is
 * declined, so other adapter factories can take it. create() without arguments keeps null bodies
 * as successes.
 */
package com.elnoren.android.cxhttp.retrofit;

import androidx.lifecycle.LiveData;

import com.elnoren.android.cxhttp.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;

/**
 * 修饰{@link androidx.lifecycle.LiveData}和{@link Response}返回类型的方法
 * {@link LiveDataCallAdapterFactory#throwNullBodyException}默认为false，返回成功的响应包含空的Body也是成功的响应，如果传入true，则改为异常
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {
    private final boolean throwNullBodyException;

    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory(false);
    }

    public static LiveDataCallAdapterFactory create(boolean throwNullBodyException) {
        return new LiveDataCallAdapterFactory(throwNullBodyException);
    }

    private LiveDataCallAdapterFactory(boolean throwNullBodyException) {
        this.throwNullBodyException = throwNullBodyException;
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, retrofit2.Retrofit retrofit) {
        if (getRawType(type) != LiveData.class) {
            // Returning null means this factory does not handle the type, and Retrofit asks the
            // next one.
            return null;
        }
        Type resourceType = getParameterUpperBound(0, (ParameterizedType) type);
        if (getRawType(resourceType) != Response.class) {
            // For example, LiveData<String> fails here, and Retrofit reports it when the service
            // method is parsed.
            throw new IllegalArgumentException("type must be a Response");
        }
        if (!(resourceType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        // For LiveData<Response<List<User>>> this yields List<User>; a wildcard such as ? extends
        // User resolves to its upper bound User.
        Type bodyType = getParameterUpperBound(0, (ParameterizedType) resourceType);
        return new LiveDataCallAdapter<>(bodyType, throwNullBodyException);
    }
}
