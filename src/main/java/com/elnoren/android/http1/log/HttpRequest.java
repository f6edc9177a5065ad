/*
 * Holds a snapshot of an outgoing HTTP request for logging: method, content type and length,
 * headers, cookie string, query parameters and form fields. The snapshot is built through its
 * Builder, read through getters and rendered by toString(). Builder setters copy the given maps
 * into insertion-ordered maps, so entries print in the order the caller supplied them.
 */
package com.elnoren.android.http1.log;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest implements Serializable {

    private final String method;
    private final String contentType;
    private final long contentLength;
    private final Map<String, List<String>> headers;
    private final String cookies;
    private final Map<String, String> queries;
    private final Map<String, String> form;

    /**
     * The builder's own map instances are kept, not copied. Calling a map setter on the same
     * builder after create() therefore changes this request too.
     */
    private HttpRequest(Builder builder) {
        method = builder.method;
        contentType = builder.contentType;
        contentLength = builder.contentLength;
        headers = builder.headers;
        cookies = builder.cookies;
        queries = builder.queries;
        form = builder.form;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append("method: ").append(method)
                .append("\ncontentType: ").append(contentType)
                .append("\ncontentLength: ").append(contentLength)
                .append("\nheaders: [\n");
        // Counts entries so the last one gets no trailing comma. With Accept→[a] and X→[1,2], the
        // header lines are "    Accept:a," and "    X:[1,2]".
        int index = 0;
        List<String> val;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            builder.append("    ")
                    .append(entry.getKey())
                    .append(':');
            val = entry.getValue();
            // A null or empty value list prints only "key:". A single value prints bare, and two
            // or more values go in brackets.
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
        // The cookies line is always present and reads "null" when no cookie string was set.
        builder.append("]\ncookies: ").append(cookies);
        // The queries and form sections are left out entirely when their maps are empty. Their
        // entries print as key:value with the same trailing-comma rule as headers.
        if (!queries.isEmpty()) {
            builder.append("\nqueries: [\n");
            index = 0;
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                builder.append("    ")
                        .append(entry.getKey())
                        .append(':')
                        .append(entry.getValue())
                        .append(index < queries.entrySet().size() - 1 ? ',' : "")
                        .append('\n');
                index++;
            }
            builder.append(']');
        }
        if (!form.isEmpty()) {
            builder.append("\nform: [\n");
            index = 0;
            for (Map.Entry<String, String> entry : form.entrySet()) {
                builder.append("    ")
                        .append(entry.getKey())
                        .append(':')
                        .append(entry.getValue())
                        .append(index < form.entrySet().size() - 1 ? ',' : "")
                        .append('\n');
                index++;
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public String getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getCookies() {
        return cookies;
    }

    public Map<String, String> getQueries() {
        return queries;
    }

    public Map<String, String> getForm() {
        return form;
    }

    public static class Builder {
        String method;
        String contentType;
        /**
         * Defaults to 0 when never set, and that 0 is printed as is.
         */
        long contentLength;
        /**
         * The three maps start empty and are never null, so toString() can iterate them without
         * checks.
         */
        Map<String, List<String>> headers = new LinkedHashMap<>();
        String cookies;
        Map<String, String> queries = new LinkedHashMap<>();
        Map<String, String> form = new LinkedHashMap<>();

        public Builder setMethod(String method) {
            this.method = method;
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

        /**
         * Clears first, so each call replaces the earlier headers instead of merging with them.
         * Passing null leaves the map empty. setQueries and setForm follow the same rule.
         */
        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder setCookies(String cookies) {
            this.cookies = cookies;
            return this;
        }

        public Builder setQueries(Map<String, String> queries) {
            this.queries.clear();
            if (queries != null) {
                this.queries.putAll(queries);
            }
            return this;
        }

        public Builder setForm(Map<String, String> form) {
            this.form.clear();
            if (form != null) {
                this.form.putAll(form);
            }
            return this;
        }

        public HttpRequest create() {
            return new HttpRequest(this);
        }
    }
}
