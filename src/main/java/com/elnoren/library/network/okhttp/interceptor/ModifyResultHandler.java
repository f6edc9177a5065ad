/*
 * Base for response handlers that rewrite successful response bodies. handleResponse passes the
 * body's source to the subclass's modifyResult and wraps the returned source in a new body with
 * the original content type. Unsuccessful responses and responses without a body are returned
 * unchanged.
 */
package com.elnoren.library.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 对网络请求返回结果进行修改处理
 */
abstract public class ModifyResultHandler implements ResponseHandler {

    @Override
    public Response handleResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                BufferedSource modifiedSource = modifyResult(body.source());
                if (modifiedSource == null) {
                    // A null result becomes an empty body instead of failing.
                    modifiedSource = new Buffer();
                }
                // The declared length is the byte count already held in the returned source's
                // buffer, so a source that has not been fully read gives a smaller length.
                ResponseBody newBody = ResponseBody.create(response.body()
                        .contentType(), modifiedSource.buffer().size(), modifiedSource);
                response = response.newBuilder().body(newBody).build();
            }
        }
        return response;
    }

    /**
     * 对请求结果进行修改
     *
     * @param source source
     * @return 返回修改后的结果
     */
    abstract public BufferedSource modifyResult(BufferedSource source);
}
