package com.elnoren.mobile.model;

/**
 * Clears a cache entry in its own way instead of deleting its files, and reports the bytes freed.
 * Runs on a background thread.
 */
public interface CacheFileClearExecutor {
    long deleteCacheFile();
}
