/*
 * Records each OkHttp call for the app's log. intercept stamps a start time, captures a snapshot
 * of the request and lets the chain run. It captures a snapshot of the response when debug is on,
 * the response failed or the URL is on the body-output list. The three snapshots are published in
 * the HTTP_TIME_POOL, HTTP_REQUEST_POOL and HTTP_RESPONSE_POOL holders from
 * LogEventListenerFactory, so other code can read them during the call. Once the HttpTime's call
 * time is above zero, the snapshots are joined into an HttpLog and written to logcat and disk, as
 * debug on success or as error with the throwable on failure, and the pools are cleared.
 */
package com.elnoren.android.http1.log;

import android.os.SystemClock;
import android.webkit.CookieManager;

import com.elnoren.android.http1.CxHttp;
import com.elnoren.android.log.CxLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import static com.elnoren.android.http1.log.LogEventListenerFactory.HTTP_REQUEST_POOL;
import static com.elnoren.android.http1.log.LogEventListenerFactory.HTTP_RESPONSE_POOL;
import static com.elnoren.android.http1.log.LogEventListenerFactory.HTTP_TIME_POOL;

public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpTime httpTime = new HttpTime();
        // Two clocks are kept: elapsedRealtime gives a monotonic millisecond start for measuring
        // duration, while the formatted wall-clock string is only for display.
        httpTime.setStartTimeL(SystemClock.elapsedRealtime());
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        httpTime.setStartTime(dateStr);
        // The time record is set before proceeding so it sits in the pool for the whole call; a
        // log is written only if its call time ends up above zero, which this method never sets
        // itself.
        HTTP_TIME_POOL.set(httpTime);
        Response response = null;
        HttpResponse httpResponse = null;
        try {
            Request originRequest = chain.request();
            HttpRequest httpRequest = createHttpRequest(originRequest);
            HTTP_REQUEST_POOL.set(httpRequest);
            response = chain.proceed(originRequest);
            // The response is captured on any of three conditions; with debug off, a successful
            // response whose URL is not on the output list leaves httpResponse null, so the
            // success path writes no log entry.
            if (CxHttp.config().debug || !response.isSuccessful() || CxHttp.containsOutputBodyUrl(chain.request().url().toString())) {
                httpResponse = createHttpResponse(response);
                HTTP_RESPONSE_POOL.set(httpResponse);
            }
        } catch (Throwable e) {
            // The request is read back from the pool rather than a local, which also covers a
            // failure in createHttpRequest before it was stored; httpResponse may still be null at
            // this point.
            HttpRequest httpRequest = HTTP_REQUEST_POOL.get();
            if (httpRequest != null && httpTime.getCallTime() > 0) {
                try {
                    HttpLog httpLog = new HttpLog.Builder()
                            .setUrl(chain.request().url().toString())
                            .setRequestLog(httpRequest)
                            .setResponseLog(httpResponse)
                            .setHttpTime(httpTime)
                            .create();
                    CxLog.logcat().disk().pretty().e(httpLog.string(), e);
                } finally {
                    HTTP_REQUEST_POOL.remove();
                    HTTP_RESPONSE_POOL.remove();
                    HTTP_TIME_POOL.remove();
                }
            }
            // The original throwable is rethrown after logging, so a failure always reaches the
            // caller.
            throw e;
        }
        HttpRequest httpRequest = HTTP_REQUEST_POOL.get();
        if (httpRequest != null && httpTime.getCallTime() > 0) {
            try {
                if (httpResponse != null) {
                    HttpLog httpLog = new HttpLog.Builder()
                            .setUrl(chain.request().url().toString())
                            .setRequestLog(httpRequest)
                            .setResponseLog(httpResponse)
                            .setHttpTime(httpTime)
                            .create();
                    CxLog.logcat().disk().pretty().d(httpLog.string());
                }
            } finally {
                // Clearing in finally keeps this call's records from being carried into a later
                // call even if building or writing the log throws.
                HTTP_REQUEST_POOL.remove();
                HTTP_RESPONSE_POOL.remove();
                HTTP_TIME_POOL.remove();
            }
        }
        return response;
    }

    /**
     * Builds the request snapshot without reading the body: content type and length come from body
     * metadata, queries from the parsed URL, form fields only for a POST with a FormBody, and
     * cookies from the WebView CookieManager for this URL rather than from the request headers.
     */
    private HttpRequest createHttpRequest(Request request) throws IOException {
        long requestContentLength = 0;
        String requestContentType = null;
        // Content length is read only when a content type is present, so a body without a type is
        // logged with length 0.
        if (request.body() != null && request.body().contentType() != null) {
            MediaType mediaType = request.body().contentType();
            requestContentType = mediaType != null ? mediaType.toString() : null;
            requestContentLength = request.body().contentLength();
        }

        // LinkedHashMap keeps parameter order, but a repeated name keeps only its last value, so
        // ?a=1&a=2 is logged as a=2.
        Map<String, String> queries = new LinkedHashMap<>();
        HttpUrl url = request.url();
        int querySize = url.querySize();
        for (int i = 0; i < querySize; i++) {
            queries.put(url.queryParameterName(i), url.queryParameterValue(i));
        }

        Map<String, String> formMap = new LinkedHashMap<>();
        if ("POST".equalsIgnoreCase(request.method())) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    formMap.put(formBody.name(i), formBody.value(i));
                }
            }
        }

        return new HttpRequest.Builder()
                .setMethod(request.method())
                .setContentType(requestContentType)
                .setContentLength(requestContentLength)
                .setHeaders(request.headers().toMultimap())
                .setCookies(CookieManager.getInstance().getCookie(request.url().toString()))
                .setQueries(queries)
                .setForm(formMap)
                .create();
    }

    /**
     * Builds the response snapshot; body text is captured only for a successful response whose URL
     * is on the output list, and any read failure leaves it null.
     */
    private HttpResponse createHttpResponse(Response response) {
        long responseContentLength = 0;
        String responseContentType = null;
        if (response.body() != null && response.body().contentType() != null) {
            MediaType mediaType = response.body().contentType();
            responseContentType = mediaType != null ? mediaType.toString() : null;
            responseContentLength = response.body().contentLength();
        }

        // Body is read from a clone of the buffer so the caller can still consume it
        String textBody = null;
        if (CxHttp.containsOutputBodyUrl(response.request().url().toString())  && response.isSuccessful() && response.body() != null) {
            try {
                BufferedSource bufferedSource = response.body().source();
                // Requesting Long.MAX_VALUE bytes buffers the whole body in memory; reading from a
                // clone of that buffer leaves the original bytes for the caller to consume.
                bufferedSource.request(Long.MAX_VALUE);
                try (Source source = bufferedSource.buffer().clone()) {
                    textBody = Okio.buffer(source).readByteString().utf8();
                }
            } catch (Exception e) {
                //Ignore
            }
        }

        return new HttpResponse.Builder()
                .setCode(response.code())
                .setHeaders(response.headers().toMultimap())
                .setContentType(responseContentType)
                .setContentLength(responseContentLength)
                .setBody(textBody)
                .create();
    }
}
