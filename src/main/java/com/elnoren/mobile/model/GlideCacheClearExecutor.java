/*
 * Clears Glide's disk cache instead of deleting files, and reports the byte count last set by size
 * measurement.
 */
package com.elnoren.mobile.model;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheClearExecutor implements CacheFileClearExecutor, CacheSizeSetter {

    private Context mcontext;
    private long mCacheSize;

    public GlideCacheClearExecutor(Context context, long cacheSize) {
        mcontext = context.getApplicationContext();
        mCacheSize = cacheSize;
    }

    /**
     * Glide requires clearDiskCache off the main thread; the service calls this from a background
     * job.
     */
    @Override
    public long deleteCacheFile() {
        Glide.get(mcontext).clearDiskCache();
        return mCacheSize;
    }

    @Override
    public void setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
    }

}
