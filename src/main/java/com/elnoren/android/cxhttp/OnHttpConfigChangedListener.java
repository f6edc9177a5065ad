/*
 * Called from setup() on the calling thread after an existing CxHttp configuration has been
 * replaced. It is not called for the first configuration.
 */
package com.elnoren.android.cxhttp;

public interface OnHttpConfigChangedListener {
    void onHttpConfigChanged();
}
