/*
 * Accepts a media row whose size lies within an inclusive minimum and maximum; either bound is
 * optional.
 */
package com.elnoren.android.provider.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public class FileSizeMediaFilter implements MediaFilter {
    private long mMinSize;
    private long mMaxSize;

    public FileSizeMediaFilter(long minSize, long maxSize) {
        // A negative bound becomes -1, meaning unbounded; for example, (100, -5) accepts sizes of
        // 100 or more.
        mMinSize = minSize >= 0 ? minSize : -1;
        mMaxSize = maxSize >= 0 ? maxSize : -1;
    }

    @Override
    public boolean accept(MediaColumns media) {
        return (mMinSize == -1 || media.getSize() >= mMinSize) && (mMaxSize == -1 || media.getSize() <= mMaxSize);
    }
}
