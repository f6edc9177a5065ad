/*
 * Supplies the HostnameVerifier that CxHttp installs on its client. A null result keeps OkHttp's
 * default.
 */
package com.elnoren.android.cxhttp;

import javax.net.ssl.HostnameVerifier;

public interface HostnameVerifierFactory {
    HostnameVerifier createHostnameVerifier();
}
