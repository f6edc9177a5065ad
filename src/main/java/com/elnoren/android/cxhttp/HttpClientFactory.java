/*
 * Creates the client that Request.Builder.clientFactory uses for a single request, in place of the
 * configured one.
 */
package com.elnoren.android.cxhttp;

import okhttp3.OkHttpClient;

public interface HttpClientFactory {
    OkHttpClient createClient();
}
