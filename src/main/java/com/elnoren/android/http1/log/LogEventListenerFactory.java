package com.elnoren.android.http1.log;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Gives each Call a fresh LogEventListener. The three thread-locals hold the current thread's
 * request, response and timing records, which LogEventListener reads and clears.
 */
public class LogEventListenerFactory implements EventListener.Factory {

    public static final ThreadLocal<HttpRequest> HTTP_REQUEST_POOL = new ThreadLocal<>();
    public static final ThreadLocal<HttpResponse> HTTP_RESPONSE_POOL = new ThreadLocal<>();
    public static final ThreadLocal<HttpTime> HTTP_TIME_POOL = new ThreadLocal<>();

    @Override
    public EventListener create(Call call) {
        return new LogEventListener();
    }
}
