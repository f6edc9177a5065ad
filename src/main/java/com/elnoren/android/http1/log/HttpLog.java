/*
 * Bundles the URL with the request, response and timing records of one HTTP call, and renders them
 * as one text block through string(). A Builder fills in any subset of the four parts. Parts left
 * unset print as empty text, apart from the url, which prints as "null".
 */
package com.elnoren.android.http1.log;

import com.elnoren.android.log.Log;

public class HttpLog extends Log {

    private final String url;
    private final HttpRequest httpRequest;
    private final HttpResponse httpResponse;
    private final HttpTime httpTime;

    private HttpLog(Builder builder) {
        url = builder.url;
        httpRequest = builder.httpRequest;
        httpResponse = builder.httpResponse;
        httpTime = builder.httpTime;
    }

    /**
     * Each nested record starts on a new line below its label, using that record's own toString().
     * The time record stays on the same line as its label because it renders on a single line.
     */
    @Override
    public String string() {
        return new StringBuilder()
                .append("url: ").append(url)
                .append("\nhttpRequest: ").append(httpRequest != null ? "\n" + httpRequest.toString() : "")
                .append("\nhttpResponse: ").append(httpResponse != null ? "\n" + httpResponse.toString() : "")
                .append("\nhttpTime: ").append(httpTime != null ? httpTime.toString() : "")
                .toString();
    }

    /**
     * Every setter is optional. create() passes the builder's current values straight into the
     * constructor.
     */
    public static class Builder {

        String url;
        HttpRequest httpRequest;
        HttpResponse httpResponse;
        HttpTime httpTime;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRequestLog(HttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        public Builder setResponseLog(HttpResponse httpResponse) {
            this.httpResponse = httpResponse;
            return this;
        }

        public Builder setHttpTime(HttpTime httpTime) {
            this.httpTime = httpTime;
            return this;
        }

        public HttpLog create() {
            return new HttpLog(this);
        }
    }
}
