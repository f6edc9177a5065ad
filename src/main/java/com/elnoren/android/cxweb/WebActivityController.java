/*
 * Applies window layout and system bar styling to an activity's window and keeps immutable
 * snapshots of what it last applied. Each setter changes the window first, then replaces its
 * snapshot with a copy that has only that field changed. The getters return equal new copies. The
 * constructor stores both initial snapshots before applying them.
 */
package com.elnoren.android.cxweb;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.elnoren.library.app.ApplicationDelegate;

public class WebActivityController {

    private final AppCompatActivity activity;
    /**
     * These snapshots are replaced, never mutated, and must be non-null because every setter calls
     * newBuilder on them.
     */
    private WindowAttrs windowAttrs;
    private SystemBarAppearance systemBarAppearance;

    public WebActivityController(AppCompatActivity activity,
                                 WindowAttrs windowAttrs,
                                 SystemBarAppearance systemBarAppearance) {
        this.activity = activity;
        this.windowAttrs = windowAttrs;
        this.systemBarAppearance = systemBarAppearance;
        // The fields must be assigned before these calls, since each setter below reads them
        // through newBuilder.
        setWindowAttrs(windowAttrs);
        setSystemBarAppearance(systemBarAppearance);
    }

    public WindowAttrs getWindowAttrs() {
        return windowAttrs.newBuilder().build();
    }

    /**
     * Any visibility other than View.VISIBLE, for example View.INVISIBLE, is treated as hidden and
     * recorded as View.GONE.
     */
    public void setWindowAttrs(WindowAttrs attrs) {
        setDecorFitsSystemWindows(attrs.decorFitsSystemWindows);
        if (attrs.statusBarVisibility == View.VISIBLE) {
            showStatusBar();
        } else {
            hideStatusBar();
        }
        if (attrs.navigationBarVisibility == View.VISIBLE) {
            showNavigationBar();
        } else {
            hideNavigationBar();
        }
    }

    public SystemBarAppearance getSystemBarAppearance() {
        return systemBarAppearance.newBuilder().build();
    }

    public void setSystemBarAppearance(SystemBarAppearance params) {
        // The stored status bar color can differ from params because setStatusBarColor may blend
        // it, so getSystemBarAppearance need not equal params.
        setStatusBarColor(fillAlpha(params.statusBarColor));
        setNavigationBarColor(fillAlpha(params.navigationBarColor));
        setLightStatusBar(params.lightStatusBar);
        setLightNavigationBar(params.lightNavigationBar);
    }

    public void setDecorFitsSystemWindows(boolean decorFitsSystemWindows) {
        final Window window = activity.getWindow();
        // True keeps content out of the system bar areas; false lets it draw edge to edge behind
        // them.
        if (decorFitsSystemWindows) {
            // layoutInDisplayCutoutMode exists only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                window.setAttributes(layoutParams);
            }
            WindowCompat.setDecorFitsSystemWindows(window, true);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(layoutParams);
            }
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        windowAttrs = windowAttrs.newBuilder()
                .setDecorFitsSystemWindows(decorFitsSystemWindows)
                .build();
    }

    public void hideStatusBar() {
        final Window window = activity.getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                window.getDecorView());
        // The compat insets controller maps this to the right mechanism on each API level.
        controllerCompat.hide(WindowInsetsCompat.Type.statusBars());
        windowAttrs = windowAttrs.newBuilder()
                .setStatusBarVisibility(View.GONE)
                .build();
    }

    public void showStatusBar() {
        final Window window = activity.getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                window.getDecorView());
        controllerCompat.show(WindowInsetsCompat.Type.statusBars());
        windowAttrs = windowAttrs.newBuilder()
                .setStatusBarVisibility(View.VISIBLE)
                .build();
    }

    public void hideNavigationBar() {
        final Window window = activity.getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                window.getDecorView());
        controllerCompat.hide(WindowInsetsCompat.Type.navigationBars());
        windowAttrs = windowAttrs.newBuilder()
                .setNavigationBarVisibility(View.GONE)
                .build();
    }

    public void showNavigationBar() {
        final Window window = activity.getWindow();
        final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                window.getDecorView());
        controllerCompat.show(WindowInsetsCompat.Type.navigationBars());
        windowAttrs = windowAttrs.newBuilder()
                .setNavigationBarVisibility(View.VISIBLE)
                .build();
    }

    public void setStatusBarColor(int color) {
        int statusBarColor = fillAlpha(color);
        // In protection mode the protected color is laid over the bar color. For example,
        // 0x80000000 over 0xFFFFFFFF gives 0xFF7F7F7F. The snapshot records the blended value, not
        // the argument.
        statusBarColor = ApplicationDelegate.get().isProtectionMode() ?
                ColorUtils.compositeColors(ApplicationDelegate.get().getProtectedColor(), statusBarColor)
                : statusBarColor;
        final Window window = activity.getWindow();
        // The window only paints bar colors set by setStatusBarColor when this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        systemBarAppearance = systemBarAppearance.newBuilder().setStatusBarColor(statusBarColor).build();
    }

    /**
     * Unlike the status bar, the navigation bar color is never blended with the protected color.
     */
    public void setNavigationBarColor(int color) {
        int navigationBarColor = fillAlpha(color);
        final Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(navigationBarColor);
        systemBarAppearance = systemBarAppearance.newBuilder().setNavigationBarColor(navigationBarColor).build();
    }

    public void setLightStatusBar(boolean enable) {
        final Window window = activity.getWindow();
        // API 26 and up use the insets controller, and API 23–25 toggle the decor view flag. Below
        // API 23 the window is left alone, yet the snapshot still records enable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                    window.getDecorView());
            controllerCompat.setAppearanceLightStatusBars(enable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (enable) {
                // OR sets the light bit and AND NOT clears it, keeping every other system UI flag.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        systemBarAppearance = systemBarAppearance.newBuilder().setLightStatusBar(enable).build();
    }

    public void setLightNavigationBar(boolean enable) {
        final Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final WindowInsetsControllerCompat controllerCompat = WindowCompat.getInsetsController(window,
                    window.getDecorView());
            controllerCompat.setAppearanceLightNavigationBars(enable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (enable) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        // The snapshot records enable on every API level, whether or not the window changed.
        systemBarAppearance = systemBarAppearance.newBuilder().setLightNavigationBar(enable).build();
    }

    // Colors given without an alpha byte (but not fully transparent) are treated as opaque
    private int fillAlpha(int color) {
        // The comparison is unsigned because colors with alpha 0x80 or more are negative ints.
        // 0x00FF0000 becomes 0xFFFF0000, 0 stays transparent, and 0x80000000 is kept as is.
        return color == 0 || Integer.compareUnsigned(color, 0x01000000) >= 0 ? color : (color | 0xFF000000);
    }
}
