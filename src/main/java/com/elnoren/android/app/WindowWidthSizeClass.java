/*
 * Width classes ordered smallest to largest; isAtLeast compares them by declaration order.
 */
package com.elnoren.android.app;

public enum WindowWidthSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED;

    public boolean isAtLeast(WindowWidthSizeClass sizeClass) {
        return this.compareTo(sizeClass) >= 0;
    }
}
