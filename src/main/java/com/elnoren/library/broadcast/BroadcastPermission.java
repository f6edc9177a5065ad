/*
 * Builds a permission name from the package name, so package a.b gives a.b.permission.BROADCAST; a
 * null context yields null.
 */
package com.elnoren.library.broadcast;

import android.content.Context;

public class BroadcastPermission {

    public static String getAppBroadcastPermission(Context context) {
        if (context != null) {
            return String.format("%s.permission.BROADCAST", context.getPackageName());
        }
        return null;
    }
}
