/*
 * Supplies a socket factory and trust manager pair. CxHttp applies it only when the pair and both
 * of its halves are non-null.
 */
package com.elnoren.android.cxhttp;

import android.util.Pair;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public interface HttpSSLSocketFactory {
    Pair<SSLSocketFactory, X509TrustManager> createSSLSocketFactory();
}
