/*
 * Times the phases of an OkHttp call and, when the call ends or fails, logs the request, response
 * and timing. Each phase start event stores an elapsedRealtime reading in a field of this
 * listener. The matching end event writes the difference into the HttpTime held in
 * LogEventListenerFactory's thread-local. callEnd and callFailed also compute the total call time
 * and then run log(). log() prints only in debug mode, and it clears all three thread-locals
 * whether or not it printed.
 */
package com.elnoren.android.http1.log;

import android.os.SystemClock;

import com.elnoren.android.http1.CxHttp;
import com.elnoren.android.log.CxLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class LogEventListener extends EventListener {

    /**
     * Start readings are kept per listener. The factory gives every call its own listener, so
     * concurrent calls cannot overwrite each other's starts.
     */
    private long dnsStartTime;
    private long connectStartTime;
    private long secureConnectStartTime;
    private long requestHeadersStartTime;
    private long requestBodyStartTime;
    private long responseHeadersStartTime;
    private long responseBodyStartTime;

    /**
     * A ThreadLocal only returns a value set on the thread that delivers the current event. With
     * no HttpTime on this thread, the timing calls record nothing.
     */
    private HttpTime getHttpTime() {
        return LogEventListenerFactory.HTTP_TIME_POOL.get();
    }

    @Override
    public void callStart(Call call) {
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (getHttpTime() != null) {
            dnsStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            // With a DNS start at 1000 ms and an end at 1040 ms, dnsTime becomes 40.
            httpTime.setDnsTime(SystemClock.elapsedRealtime() - dnsStartTime);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (getHttpTime() != null) {
            connectStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        if (getHttpTime() != null) {
            secureConnectStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setSecureConnectTime(SystemClock.elapsedRealtime() - secureConnectStartTime);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            // OkHttp fires secure-connect events between connectStart and connectEnd, so
            // connectTime includes the TLS handshake time that is also stored as
            // secureConnectTime.
            httpTime.setConnectTime(SystemClock.elapsedRealtime() - connectStartTime);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            // A failed attempt still stores its duration. If a later attempt connects, its
            // connectEnd overwrites this value.
            httpTime.setConnectTime(SystemClock.elapsedRealtime() - connectStartTime);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        // The start is recorded even when no HttpTime is present. The end event checks for it
        // before writing anything.
        requestHeadersStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setRequestHeadersTime(SystemClock.elapsedRealtime() - requestHeadersStartTime);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        requestBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setRequestBodyTime(SystemClock.elapsedRealtime() - requestBodyStartTime);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setResponseHeadersTime(SystemClock.elapsedRealtime() - responseHeadersStartTime);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setResponseBodyTime(SystemClock.elapsedRealtime() - responseBodyStartTime);
        }
    }

    @Override
    public void callEnd(Call call) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            // Relies on the caller having stored startTimeL from SystemClock.elapsedRealtime()
            // before the call began.
            httpTime.setCallTime(SystemClock.elapsedRealtime() - httpTime.getStartTimeL());
        }
        log(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        HttpTime httpTime = getHttpTime();
        if (httpTime != null) {
            httpTime.setCallTime(SystemClock.elapsedRealtime() - httpTime.getStartTimeL());
        }
        log(call);
    }

    private void log(Call call) {
        try {
            // Reading debug requires CxHttp's Config to have been installed through setup(), since
            // config() returns null until then.
            if (CxHttp.config().debug) {
                HttpRequest httpRequest = LogEventListenerFactory.HTTP_REQUEST_POOL.get();
                HttpResponse httpResponse = LogEventListenerFactory.HTTP_RESPONSE_POOL.get();
                HttpTime httpTime = getHttpTime();

                // Logs only when both request and response records exist on this thread. A missing
                // HttpTime just leaves the time line empty.
                if (httpRequest != null && httpResponse != null) {
                    HttpLog httpLog = new HttpLog.Builder()
                            .setUrl(call.request().url().toString())
                            .setRequestLog(httpRequest)
                            .setResponseLog(httpResponse)
                            .setHttpTime(httpTime)
                            .create();
                    // Writes through CxLog's logcat, disk and pretty chain at debug level.
                    CxLog.logcat().disk().pretty().d(httpLog.string());
                }
            }
        } finally {
            // 每次请求结束后清理当前线程的记录
            LogEventListenerFactory.HTTP_REQUEST_POOL.remove();
            // The clean-up runs in finally, even when debug is off or logging throws. That way a
            // reused worker thread never carries one call's records into the next call.
            LogEventListenerFactory.HTTP_RESPONSE_POOL.remove();
            LogEventListenerFactory.HTTP_TIME_POOL.remove();
        }
    }
}
