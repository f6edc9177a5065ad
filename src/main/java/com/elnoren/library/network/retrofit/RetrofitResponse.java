/*
 * Maps a Retrofit Response onto the library's ApiResponse status model, or records a failure that
 * produced no response at all. success decides between SUCCESS and ERROR from the HTTP outcome and
 * the presence of a body, attaching the matching exception. error covers failures that have no
 * HTTP status.
 */
package com.elnoren.library.network.retrofit;

import com.elnoren.library.network.ApiDataEmptyException;
import com.elnoren.library.network.ApiResponse;
import com.elnoren.library.network.ServerException;
import com.elnoren.library.network.Status;

import retrofit2.Response;

public class RetrofitResponse<T> extends ApiResponse<T> {

    public RetrofitResponse(Status status, int code, T data, Throwable error) {
        super(status, code, data, error);
    }

    /**
     * Worked cases: a 200 with a body gives SUCCESS with that data; a 204 with a null body gives
     * ERROR with ApiDataEmptyException and code 204 when the flag is true, or SUCCESS with null
     * data when it is false; a 404 gives ERROR with ServerException(404) and null data.
     */
    public static <T> RetrofitResponse<T> success(Response<T> response, boolean throwApiDataEmptyException) {
        boolean isSuccessful = response.isSuccessful();
        int code = response.code();
        Throwable throwable = null;
        T data = null;
        if (isSuccessful) {
            data = response.body();
            if (data == null) {
                if (throwApiDataEmptyException) {
                    throwable = new ApiDataEmptyException();
                    isSuccessful = false;
                }
            }
        } else {
            throwable = new ServerException(code);
        }
        return new RetrofitResponse<>(isSuccessful ? Status.SUCCESS : Status.ERROR, code, data, throwable);
    }

    public static RetrofitResponse error(Throwable throwable) {
        // NO_CODE comes from ApiResponse and marks that there is no HTTP status; the raw return
        // type lets this one method serve any T.
        return new RetrofitResponse<>(Status.ERROR, NO_CODE, null, throwable);
    }
}
