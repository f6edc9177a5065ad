/*
 * Lets size measurement push a computed byte count into an executor.
 */
package com.elnoren.mobile.model;

public interface CacheSizeSetter {
    void setCacheSize(long cacheSize);
}
