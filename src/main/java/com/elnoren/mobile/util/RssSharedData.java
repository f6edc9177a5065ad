/*
 * Keeps small counters and flags in one private SharedPreferences file. These are version numbers
 * for subscription, refresh and favorite data, an ignored app version code and name, one-time
 * migration markers and a first-open marker. Each save writes with commit(), which stores
 * synchronously, and does nothing for a null context. The getters do no null check, so a null
 * context throws NullPointerException. A key never stored reads as 0, "", false or, for
 * first-open, true.
 */
package com.elnoren.mobile.util;

import android.content.Context;

public class RssSharedData {

    /**
     * The key strings are the stored names; renaming one makes earlier saved values unreadable.
     */
    private static final String FILENAME = "rss_shared_data";
    private static final String IS_FIRST_OPEN_NP = "is_first_open_np";
    private static final String SUBSCRIPTION_VERSION = "subscription_version";
    private static final String SUB_REFRESH_VERSION = "sub_refresh_version";
    private static final String FAVORITE_VERSION = "favorite_version";
    private static final String IGNORE_VERSION_CODE = "ignore_version_code";
    private static final String IGNORE_VERSION_NAME = "ignore_version_name";
    private static final String MY_SITE_COVER_MOVED = "my_site_cover_moved";
    private static final String OPDS_COVER_MOVED = "opds_cover_moved";

    private static final String HELPER_ADD = "helper_add";
    private static final String HELPER_EDIT_ITEM = "helper_edit_item";
    private static final String HELPER_LEFT_RIGHT_CHANGE_PAGE = "heler_left_right_change_page";
    private static final String HELPER_SLIDE_CHANGE_PAGE = "helper_slide_change_page";
    private static final String HELPER_BACK_HOME = "helper_back_home";
    private static final String MY_STYLE = "my_style";

    public static void saveSubscriptionVersion(Context ctx, long version) {
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putLong(SUBSCRIPTION_VERSION, version).commit();
        }
    }

    /**
     * Returns 0 until a value is saved, so 0 means both "never saved" and a stored 0.
     */
    public static long getSubscriptionVersionCode(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getLong(SUBSCRIPTION_VERSION, 0);
    }

    public static void saveSubRefreshVersion(Context ctx, long version) {
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putLong(SUB_REFRESH_VERSION, version).commit();
        }
    }

    /**
     * Same default of 0 as the other version getters.
     */
    public static long getSubRefreshVersion(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getLong(SUB_REFRESH_VERSION, 0);
    }

    public static void saveFavoriteVersion(Context ctx, long version) {
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putLong(FAVORITE_VERSION, version).commit();
        }
    }

    public static long getFavoriteVersion(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getLong(FAVORITE_VERSION, 0);
    }

    public static void saveIgnoreVersionCode(Context ctx, int versionCode) {
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putInt(IGNORE_VERSION_CODE, versionCode).commit();
        }
    }

    /**
     * 0 until saveIgnoreVersionCode runs.
     */
    public static int getIgnoreVersionCode(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getInt(IGNORE_VERSION_CODE, 0);
    }

    public static void saveIgnoreVersionName(Context ctx, String name) {
        if (ctx != null) {
            // Saving null removes the key, as SharedPreferences defines for putString.
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putString(IGNORE_VERSION_NAME, name).commit();
        }
    }

    public static String getIgnoreVersionName(Context ctx) {
        // Returns "" rather than null when nothing is stored or the key was removed.
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getString(IGNORE_VERSION_NAME, "");
    }

    // boolean value setting
    public static void saveSiteCoversMoveToNewFolder(Context ctx) {
        // Only ever writes true; no method here sets the flag back to false, so once saved it
        // stays set.
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putBoolean(MY_SITE_COVER_MOVED, true).commit();
        }
    }

    public static boolean isSiteCoversMoveToNewFolder(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean(MY_SITE_COVER_MOVED, false);
    }

    public static void saveOpdsCoverToBookFolder(Context ctx) {
        // Another one-way marker, like the site cover flag.
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putBoolean(OPDS_COVER_MOVED, true).commit();
        }
    }

    public static boolean isOpdsCoverToBookFolder(Context ctx) {
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean(OPDS_COVER_MOVED, false);
    }

    public static boolean isFirstOpenNewspaper(Context ctx) {
        // Defaults to true, unlike the other flags, so a fresh install reports a first open until
        // saveIsFirstOpenNewspaper stores false.
        return ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).getBoolean(IS_FIRST_OPEN_NP, true);
    }

    public static void saveIsFirstOpenNewspaper(Context ctx) {
        if (ctx != null) {
            ctx.getSharedPreferences(FILENAME, Context.MODE_PRIVATE).edit().putBoolean(IS_FIRST_OPEN_NP, false).commit();
        }
    }

}
