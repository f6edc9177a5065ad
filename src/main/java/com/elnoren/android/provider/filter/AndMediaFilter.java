/*
 * Combines several media filters so a row passes only when each one accepts it; checking stops at
 * the first rejection.
 */
package com.elnoren.android.provider.filter;

import com.elnoren.android.provider.columns.MediaColumns;

public class AndMediaFilter implements MediaFilter {
    private MediaFilter[] filters;

    public AndMediaFilter(MediaFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(MediaColumns media) {
        // A null or empty list accepts everything, so a filter built with no arguments lets all
        // media through.
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (MediaFilter filter : filters) {
            if (!filter.accept(media)) {
                return false;
            }
        }
        return true;
    }
}
