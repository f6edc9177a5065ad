package com.elnoren.mobile.model;

/**
 * Told on the clearing thread when the files of a cache item have been deleted.
 */
public interface CacheClearCallback {
    void onCacheFileDeleted();
}
