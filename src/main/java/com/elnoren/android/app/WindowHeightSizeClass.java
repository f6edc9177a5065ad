/*
 * Height classes ordered smallest to largest; isAtLeast compares them by declaration order.
 */
package com.elnoren.android.app;

public enum WindowHeightSizeClass {
    COMPACT,
    MEDIUM,
    EXPANDED;

    public boolean isAtLeast(WindowHeightSizeClass sizeClass) {
        return this.compareTo(sizeClass) >= 0;
    }
}
