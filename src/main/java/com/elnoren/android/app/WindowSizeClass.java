/*
 * Pair of final width and height size classes, produced by ActivityUtil.computeWindowSizeClasses
 * and read by its large-screen checks.
 */
package com.elnoren.android.app;

public class WindowSizeClass {
    @SuppressWarnings("WeakerAccess")
    public final WindowWidthSizeClass widthSizeClass;
    public final WindowHeightSizeClass heightSizeClass;

    public WindowSizeClass(WindowWidthSizeClass widthSizeClass,
                           WindowHeightSizeClass heightSizeClass) {
        this.widthSizeClass = widthSizeClass;
        this.heightSizeClass = heightSizeClass;
    }
}
