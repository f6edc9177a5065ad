/*
 * Thin wrappers over android.util.Log for five levels, each with a fixed-tag form and a caller-tag
 * form. A null message is logged as "NULL", because Log rejects null messages.
 */
package com.bribetor.util;

import android.util.Log;

public class LogUtils {
    private static final String LOG_PREFIX = "nma_log_";

    /**
     * Example: LogUtils.class gives "nma_log_LogUtils"; the one-argument methods use "nma"
     * instead.
     */
    public static String makeLogTag(Class cls) {
        return LOG_PREFIX + cls.getSimpleName();
    }

    public static void d(String msg) {
        Log.d("nma", msg == null ? "NULL" : msg);

    }

	public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "NULL" : msg);

	}

    public static void i(String msg) {
        Log.i("nma", msg == null ? "NULL" : msg);

    }

	public static void i(String tag, String msg) {
        Log.i(tag, msg == null ? "NULL" : msg);

	}

    public static void v(String msg) {
        Log.v("nma", msg == null ? "NULL" : msg);

    }

	public static void v(String tag, String msg) {
        Log.v(tag, msg == null ? "NULL" : msg);

	}

    public static void e(String msg) {
        Log.e("nma", msg == null ? "NULL" : msg);

    }

	public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "NULL" : msg);

	}
	public static void w(String msg) {
        Log.w("nma", msg == null ? "NULL" : msg);

    }

	public static void w(String tag, String msg) {
        Log.w(tag, msg == null ? "NULL" : msg);

	}
}
