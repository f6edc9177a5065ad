/*
 * Receives the outcome of a scan: a result, a failure, or cancellation.
 */
package com.elnoren.android.scan;

public interface ScanCallback {
    void onSuccess(ScanResult result);

    void onFailed();

    void onCanceled();
}
