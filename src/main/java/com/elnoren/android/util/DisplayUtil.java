package com.elnoren.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Size;
import android.view.WindowManager;

/**
 * 屏幕尺寸、状态栏高度
 */
public class DisplayUtil {

    public static Size getDisplaySize(Activity activity) {
        return getDisplaySize(activity.getWindowManager());
    }

    /**
     * The whole size of the display in pixels, system bars included.
     */
    public static Size getDisplaySize(WindowManager wm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.graphics.Rect bounds = wm.getMaximumWindowMetrics().getBounds();
            return new Size(bounds.width(), bounds.height());
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
