package com.elnoren.android.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class FloatingWindowPermissions {

    /**
     * Before M the permission is granted at install time, so it always counts as held.
     */
    public static boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
