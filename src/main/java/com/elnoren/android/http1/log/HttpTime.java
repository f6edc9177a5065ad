/*
 * A mutable record of one call's start and phase durations. LogEventListener fills each duration
 * in as OkHttp events arrive. startTimeL is the base from which it computes the total call time.
 * toString() prints every field except startTimeL on a single line.
 */
package com.elnoren.android.http1.log;

import java.io.Serializable;

public class HttpTime implements Serializable {

    /**
     * Date pattern with millisecond precision, in the SimpleDateFormat style.
     */
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * callTime is measured from here as SystemClock.elapsedRealtime() minus this value. It must
     * therefore be read from that same clock, or callTime becomes meaningless.
     */
    private long startTimeL;
    /**
     * Display form of the start time. It is only printed and takes no part in any arithmetic.
     */
    private String startTime;
    /**
     * LogEventListener writes every duration field as a difference of
     * SystemClock.elapsedRealtime() readings, in milliseconds. A phase that never fired keeps its
     * default of 0.
     */
    private long callTime;
    private long dnsTime;
    private long connectTime;
    private long secureConnectTime;
    private long requestHeadersTime;
    private long requestBodyTime;
    private long responseHeadersTime;
    private long responseBodyTime;

    public long getStartTimeL() {
        return startTimeL;
    }

    public void setStartTimeL(long startTimeL) {
        this.startTimeL = startTimeL;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getSecureConnectTime() {
        return secureConnectTime;
    }

    public void setSecureConnectTime(long secureConnectTime) {
        this.secureConnectTime = secureConnectTime;
    }

    public long getRequestHeadersTime() {
        return requestHeadersTime;
    }

    public void setRequestHeadersTime(long requestHeadersTime) {
        this.requestHeadersTime = requestHeadersTime;
    }

    public long getRequestBodyTime() {
        return requestBodyTime;
    }

    public void setRequestBodyTime(long requestBodyTime) {
        this.requestBodyTime = requestBodyTime;
    }

    public long getResponseHeadersTime() {
        return responseHeadersTime;
    }

    public void setResponseHeadersTime(long responseHeadersTime) {
        this.responseHeadersTime = responseHeadersTime;
    }

    public long getResponseBodyTime() {
        return responseBodyTime;
    }

    public void setResponseBodyTime(long responseBodyTime) {
        this.responseBodyTime = responseBodyTime;
    }

    @Override
    public String toString() {
        // Only the start time is quoted, because it is text; the durations print as plain
        // millisecond numbers.
        return "[startTime='" + startTime + '\'' +
                ", callTime=" + callTime +
                ", dnsTime=" + dnsTime +
                ", connectTime=" + connectTime +
                ", secureConnectTime=" + secureConnectTime +
                ", requestHeadersTime=" + requestHeadersTime +
                ", requestBodyTime=" + requestBodyTime +
                ", responseHeadersTime=" + responseHeadersTime +
                ", responseBodyTime=" + responseBodyTime +
                ']';
    }
}
