/*
 * Null-tolerant checks for strings and collections, click throttling that delegates to
 * AntiFastUtil, network state queries through ConnectivityManager, and null-safe equality. The
 * varargs checks report empty or blank when the array itself is null or empty, or when any single
 * element is.
 */
package com.elnoren.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Collection;
import java.util.Objects;

public class Checkman {

    /** 防快速点击使用的 TAG */
    public static final String PUBLIC_TAG_CLICK = "PUBLIC_TAG_CLICK";
    /** 防快速点击的时间阈值，默认 300 ms */
    public static final long   FAST_TIME        = 300;

    private Checkman() {
    }

    @Deprecated
    public static boolean isEmpty(CharSequence c) {
        // Only null or zero length counts as empty, so "  " is not empty here.
        return c == null || c.length() == 0;
    }
    /**
     * A single CharSequence argument binds to the one-argument overload; isEmpty("a", "") is true
     * because one element is empty.
     */
    public static boolean isEmpty(CharSequence... c) {
        if (c == null) return true;
        if (c.length == 0) return true;
        for (CharSequence e : c) {
            if (isEmpty(e)) return true;
        }
        return false;
    }

    public static boolean isNotEmpty(CharSequence c) {
        // Trims first, so whitespace-only text returns false.
        return c != null && c.toString().trim().length() > 0;
    }
    public static boolean isNotEmpty(CharSequence... c) {
        // No trimming happens here: isNotEmpty("a", " ") is true because the negated varargs
        // isEmpty tests only length.
        return !isEmpty(c);
    }


    @Deprecated
    public static boolean isBlank(CharSequence c) {
        return c == null || c.toString().trim().length() == 0;
    }
    /**
     * True if any element is null or whitespace-only, so isNotBlank("a", " ") is false.
     */
    public static boolean isBlank(CharSequence... c) {
        if (c == null) return true;
        if (c.length == 0) return true;
        for (CharSequence e : c) {
            if (isBlank(e)) return true;
        }
        return false;
    }

    public static boolean isNotBlank(CharSequence c) {
        return !isBlank(c);
    }
    public static boolean isNotBlank(CharSequence... c) {
        return !isBlank(c);
    }


    /**
     * A null element or an empty collection makes the whole call true.
     */
    public static boolean isEmpty(Collection... c) {
        if (c == null) return true;
        if (c.length == 0) return true;
        for (Collection collection : c) {
            if (collection == null) return true;
            if (collection.isEmpty()) return true;
        }
        return false;
    }
    public static boolean isNotEmpty(Collection... c) {
        return !isEmpty(c);
    }

    /**
     * 是否快速点击
     */
    public static boolean isFastClick() {
        // isFastClick() and isFastClick(long) share one tag and therefore one last-click time; the
        // threshold passed in only decides whether this call is too soon.
        return isFast(PUBLIC_TAG_CLICK, FAST_TIME);
    }
    /**
     * 是否快速点击
     */
    public static boolean isFastClick(long fast_time) {
        return isFast(PUBLIC_TAG_CLICK, fast_time);
    }
    /**
     * 是否快速点击
     */
    public static boolean isFast(String tag, long fast) {
        return AntiFastUtil.isFast(tag, fast);
    }

    /**
     * 是否有网络，包括 wifi 和 移动网络
     */
    public static boolean isNetworkConnected(Context context) {
        // context must be non-null; the lookup goes through its application context.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        try {
            // Any Throwable from this query is printed and treated as no network.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * wifi 是否已连接
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        // On API 23 and above, the check uses the transports of the active network's capabilities;
        // older versions compare the legacy NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前网络是否为移动网络
     */
    @Deprecated
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // Same version split as isWiFiConnected, testing for the cellular transport instead.
            return networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; a null on only one side is unequal, because String.equalsIgnoreCase
        // returns false for a null argument.
        return a != null ? a.equalsIgnoreCase(b) : b == null;
    }

}
