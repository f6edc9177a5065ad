package com.elnoren.library.network.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动重试拦截器
 */

public class RetryRequestInterceptor implements Interceptor {

    private int mRetryCount;
    private long mDelayMillis;

    /**
     * 失败后重试次数
     *
     * @param retryCount 重试次数
     */
    public RetryRequestInterceptor(int retryCount) {
        this(retryCount, 0L);
    }

    /**
     * 失败后重试次数与延时时间
     *
     * @param retryCount  重试次数
     * @param delayMillis 重试延时时间(毫秒 milliseconds)
     */
    public RetryRequestInterceptor(int retryCount, long delayMillis) {
        this.mRetryCount = retryCount;
        this.mDelayMillis = delayMillis;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        IOException exception = null;
        // Starts at -1 so the first attempt is not a retry. retryCount 2 gives up to 3 attempts,
        // and 0 or a negative value gives one attempt.
        int tryCount = -1;
        do {
            //首次请求不延时，重试前延时
            if (tryCount >= 0 && mDelayMillis > 0) {
                try {
                    // Blocks the calling thread. An interrupt is swallowed and the retry then goes
                    // ahead at once.
                    Thread.sleep(mDelayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (response != null) {
                    // OkHttp makes no new request while the failed response is still open
                    response.close();
                    response = null;
                }
                response = chain.proceed(request);
            } catch (IOException e) {
                exception = e;
                e.printStackTrace();
            }
            // A response that is not successful, such as a 500, is retried too. After the last
            // attempt it is still returned.
            if (response != null && response.isSuccessful()) {
                break;
            }
            tryCount++;
        } while (tryCount < mRetryCount);
        // Throws when the last attempt returned no response. Otherwise the last response is
        // returned.
        if (response == null) {
            throw exception == null ? new IOException() : exception;
        }
        return response;
    }
}
