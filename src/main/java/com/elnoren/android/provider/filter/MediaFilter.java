/*
 * A predicate that decides whether a media row is kept.
 */
package com.elnoren.android.provider.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public interface MediaFilter {
    boolean accept(MediaColumns media);
}
