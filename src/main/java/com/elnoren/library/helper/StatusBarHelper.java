/*
 * Sets the status bar color and turns its light mode on or off; light mode draws dark icons over a
 * light bar. Every overload ends in setStatusBarColor, and those without a color take
 * cl_lightStatusBarColor or cl_darkStatusBarColor from resources. Below API 23 nothing changes.
 */
package com.elnoren.library.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.elnoren.library.R;

public class StatusBarHelper {

    public static void setLightStatusBar(Activity activity) {
        setLightStatusBar(activity.getWindow(), activity.getResources().getColor(R.color.cl_lightStatusBarColor));
    }

    public static void setLightStatusBar(Window window) {
        setLightStatusBar(window, window.getContext().getResources().getColor(R.color.cl_lightStatusBarColor));
    }

    public static void setLightStatusBar(Activity activity, int color) {
        setLightStatusBar(activity.getWindow(), color);
    }

    public static void setLightStatusBar(Window window, int color) {
        setStatusBarColor(window, color, true);
    }

    public static void clearLightStatusBar(Window window) {
        clearLightStatusBar(window, window.getContext().getResources().getColor(R.color.cl_darkStatusBarColor));
    }
    public static void clearLightStatusBar(Activity activity) {
        clearLightStatusBar(activity.getWindow(), activity.getResources().getColor(R.color.cl_darkStatusBarColor));
    }

    public static void clearLightStatusBar(Activity activity, int color) {
        clearLightStatusBar(activity.getWindow(), color);
    }

    public static void clearLightStatusBar(Window window, int color) {
        setStatusBarColor(window, color, false);
    }

    public static void setStatusBarColor(Window window, int color, boolean beLight){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (beLight) {
                //添加白底黑字
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Clearing translucent status and enabling bar-background drawing lets the window
                // paint the status bar itself, which the color set next needs in order to show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                View decor = window.getDecorView();
                // The OR keeps the other system UI flags and adds the light flag; the else branch
                // masks the light flag out the same way.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //清除白底黑字
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static void setStatusBarColor(Window window, int color, int mask, boolean beLight) {
        // Composites color over mask as the background, e.g. 50% black over opaque white gives
        // roughly opaque 0xFF7F7F7F.
        int blendColor = ColorUtils.compositeColors(color, mask);

        setStatusBarColor(window, blendColor, beLight);
    }

}
