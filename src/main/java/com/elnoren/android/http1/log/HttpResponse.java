/*
 * Holds a snapshot of an HTTP response for logging: status code, headers, content type and length,
 * and body text. The snapshot is built through its Builder. toString() renders it in the same
 * "key:value" layout that HttpRequest uses for headers, then prints content type, length and body.
 */
package com.elnoren.android.http1.log;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpResponse implements Serializable {

    private final int code;
    private final Map<String, List<String>> headers;
    private final String contentType;
    private final long contentLength;
    private final String body;

    private HttpResponse(Builder builder) {
        code = builder.code;
        // The map from setHeaders is stored by reference. Unlike HttpRequest's builder, this one
        // has no default, so headers stay null if setHeaders was never called.
        headers = builder.headers;
        contentType = builder.contentType;
        contentLength = builder.contentLength;
        body = builder.body;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append("code: ").append(code)
                .append("\nheaders: [\n");
        int index = 0;
        List<String> val;
        // Iterating here requires headers to be non-null. Call setHeaders with a map, even an
        // empty one, before toString() is used.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            builder.append("    ")
                    .append(entry.getKey())
                    .append(':');
            val = entry.getValue();
            // Header values print as "key:" when the list is null or empty, bare for one value,
            // and bracketed for several. The last entry gets no trailing comma.
            if (val != null && !val.isEmpty()) {
                if (val.size() == 1) {
                    builder.append(val.get(0));
                } else {
                    builder.append('[');
                    for (int i = 0; i < val.size(); i++) {
                        builder.append(val.get(i))
                                .append(i < val.size() - 1 ? ',' : "");
                    }
                    builder.append(']');
                }
            }
            builder.append(index < headers.entrySet().size() - 1 ? ',' : "")
                    .append('\n');
            index++;
        }
        // A body that was never set prints as "null". The body is printed last because it can run
        // over many lines.
        return builder.append("]\ncontentType: ").append(contentType)
                .append("\ncontentLength: ").append(contentLength)
                .append("\nbody: ").append(body).toString();
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public static class Builder {
        int code;
        Map<String, List<String>> headers;
        String contentType;
        long contentLength;
        String body;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpResponse create() {
            return new HttpResponse(this);
        }
    }
}
