/*
 * Saves, reads and removes string values under keys chosen by the caller, in the private
 * "login_state" preferences file. Writes use apply(), which updates memory at once and writes to
 * disk in the background, so a read right after a save sees the new value. A missing key reads as
 * "". A null context throws.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    private static final String LOGIN_STATES = "login_state";

    public static final String STATE = "state";

    public static void saveString(Context ctx, String key, String value) {
        SharedPreferences preferences = ctx.getSharedPreferences(LOGIN_STATES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(LOGIN_STATES, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static void removeValue(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(LOGIN_STATES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

}
