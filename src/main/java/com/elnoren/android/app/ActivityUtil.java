/*
 * Classifies a window into width and height size classes from its dp dimensions, and answers
 * layout questions from those classes, from fold posture and from screen rotation. The
 * large-screen checks measure the maximum window bounds on Android R and later, and the default
 * display's metrics before that. They divide by density to get dp and pass the result to the
 * private threshold method. computeWindowSizeClasses(Context) measures the current window instead.
 */
package com.elnoren.android.app;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

public class ActivityUtil {
    private ActivityUtil() {}

    /**
     * Returns true when width is at least 600dp and height at least 480dp. For example, 800x1280
     * px at density 2 is 400x640 dp, which gives a COMPACT width and false.
     */
    public static boolean isLargeScreen(Context context) {
        int width;
        int height;
        WindowManager windowManager =
          (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate()
              .computeMaximumWindowMetrics(context);
            // The int cast truncates: 1199 px at density 2 is 599.5, which becomes 599 dp and a
            // COMPACT width.
            width = (int)(metrics.getBounds().width() / context.getResources().getDisplayMetrics().density);
            height = (int)(metrics.getBounds().height() / context.getResources().getDisplayMetrics().density);
        } else {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                width = (int)(dm.widthPixels / dm.density);
                height = (int)(dm.heightPixels / dm.density);
            } else {
                // With no default display both dimensions are 0, which classifies as COMPACT and
                // makes the result false.
                width = 0;
                height = 0;
            }
        }
        WindowSizeClass windowSizeClass = computeWindowSizeClasses(width, height);
        return windowSizeClass.widthSizeClass.isAtLeast(WindowWidthSizeClass.MEDIUM)
          && windowSizeClass.heightSizeClass.isAtLeast(WindowHeightSizeClass.MEDIUM);
    }

    /**
     * Measures the same way as isLargeScreen but requires an EXPANDED height of at least 900dp.
     * For example, a landscape window of 1280x800 dp has a MEDIUM height and returns false.
     */
    public static boolean isLargeScreenWithoutFoldable(Context context) {
        int width;
        int height;
        WindowManager windowManager =
          (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate()
              .computeMaximumWindowMetrics(context);
            width = (int)(metrics.getBounds().width() / context.getResources().getDisplayMetrics().density);
            height = (int)(metrics.getBounds().height() / context.getResources().getDisplayMetrics().density);
        } else {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                width = (int)(dm.widthPixels / dm.density);
                height = (int)(dm.heightPixels / dm.density);
            } else {
                width = 0;
                height = 0;
            }
        }
        WindowSizeClass windowSizeClass = computeWindowSizeClasses(width, height);
        return windowSizeClass.widthSizeClass.isAtLeast(WindowWidthSizeClass.MEDIUM)
          && windowSizeClass.heightSizeClass.isAtLeast(WindowHeightSizeClass.EXPANDED);
    }

    /**
     * Uses the current window bounds rather than the maximum, so a split-screen or resized window
     * can classify smaller than the device's largest window.
     */
    public static WindowSizeClass computeWindowSizeClasses(Context context) {
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate()
          .computeCurrentWindowMetrics(context);
        float widthDp = metrics.getBounds().width() / context.getResources().getDisplayMetrics().density;
        float heightDp = metrics.getBounds().height() / context.getResources().getDisplayMetrics().density;
        return computeWindowSizeClasses((int)widthDp, (int)heightDp);
    }

    /**
     * Thresholds are in dp and each bound is inclusive: width 840 and up is EXPANDED, 600 to 839
     * MEDIUM, below that COMPACT; height 900 and up is EXPANDED, 480 to 899 MEDIUM, below that
     * COMPACT.
     */
    private static WindowSizeClass computeWindowSizeClasses(int widthDp, int heightDp) {
        WindowWidthSizeClass widthSizeClass;
        if (widthDp >= 840) {
            widthSizeClass = WindowWidthSizeClass.EXPANDED;
        } else if (widthDp >= 600) {
            widthSizeClass = WindowWidthSizeClass.MEDIUM;
        } else {
            widthSizeClass = WindowWidthSizeClass.COMPACT;
        }
        WindowHeightSizeClass heightSizeClass;
        if (heightDp >= 900) {
            heightSizeClass = WindowHeightSizeClass.EXPANDED;
        } else if (heightDp >= 480) {
            heightSizeClass = WindowHeightSizeClass.MEDIUM;
        } else {
            heightSizeClass = WindowHeightSizeClass.COMPACT;
        }
        return new WindowSizeClass(widthSizeClass, heightSizeClass);
    }

    /**
     * A table-top posture is a half-opened fold with a horizontal hinge.
     */
    public static boolean isTableTopPosture(FoldingFeature foldFeature) {
        return foldFeature.getState() == FoldingFeature.State.HALF_OPENED && foldFeature
          .getOrientation() == FoldingFeature.Orientation.HORIZONTAL;
    }

    /**
     * A book posture is a half-opened fold with a vertical hinge.
     */
    public static boolean isBookPosture(FoldingFeature foldFeature) {
        return foldFeature.getState() == FoldingFeature.State.HALF_OPENED && foldFeature
          .getOrientation() == FoldingFeature.Orientation.VERTICAL;
    }

    /**
     * Requires the FLAT state as well as isSeparating, so a half-opened fold always returns false.
     */
    public static boolean isSeparating(FoldingFeature foldFeature) {
        return foldFeature.getState() == FoldingFeature.State.FLAT && foldFeature
          .isSeparating();
    }

    /**
     * Decides from rotation alone: true only for the 90 and 270 degree values from
     * getScreenOrientation.
     */
    public static boolean isLandscape(Context context) {
        int rotation = getScreenOrientation(context);
        return rotation == 90 || rotation == 270;
    }

    /**
     * Return the current orientation of the screen, in degrees. Values will be in the range of:
     * - 0 for 0 degrees (portrait).
     * - 90 for 90 degrees (landscape).
     * - 180 for 180 degrees (inverse portrait).
     * - 270 for 270 degrees (inverse landscape).
     */
    public static int getScreenOrientation(Context context) {
        int rotation;
        // On R and later the display comes from the context itself, and a context without a
        // display yields rotation 0. Earlier releases read the default display through
        // WindowManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display display = context.getDisplay();
            if (display != null) {
                rotation = display.getRotation();
            } else {
                rotation = 0;
            }
        } else {
            rotation = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay().getRotation();
        }

        // Normalize the orientation to an expected value around the portrait initial rotation
        int orientation = 0;
        // Any value other than the three matched constants, including ROTATION_0, leaves
        // orientation at 0.
        if (rotation == Surface.ROTATION_90) {
            // Landscape
            orientation = 90;
        } else if (rotation == Surface.ROTATION_180) {
            // Upside down
            orientation = 180;
        } else if (rotation == Surface.ROTATION_270) {
            // Inverse landscape
            orientation = 270;
        }
        return orientation;
    }
}
