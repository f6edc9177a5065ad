/*
 * Static wrappers around Android SharedPreferences that read, write, remove and clear values in a
 * private preferences file. Each operation comes in a pair: the shorter overload takes its file
 * name from appSpName (the application package name) and forwards to the overload that takes
 * spName explicitly. Every typed put goes through the private puts method, which picks the editor
 * call from the runtime type of the boxed value and commits with apply. The typed getters, remove
 * and clean act only on a non-null context and a spName passing Checkman.isNotEmpty, and they
 * print and swallow exceptions; on failure the getters return the caller's default.
 */
package com.elnoren.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Android SharedPreferences数据存储工具类。
 */


@Deprecated
public class SPUtil {

    // 禁止外部创建实例
    private SPUtil() {

    }

    /**
     * 持久化数据名称默认为应用包名
     *
     * @param context android.content.Context实例
     * @return 应用包名
     */
    public static String appSpName(Context context) {
        // Because the default name is the package name, every short overload in this class works
        // on one shared file per application.
        return context.getPackageName();
    }

    /**
     * 持久化数据修改句柄，请同时调用{@link SharedPreferences.Editor#apply()}提交数据变化
     *
     * @param context android.content.Context实例
     * @param spName  持久化数据名称
     * @return 私有权限的持久化数据修改句柄
     */
    public static SharedPreferences.Editor spEditor(Context context, String spName) {
        // Nothing reaches the preferences file until the caller commits this editor; the edits
        // stay pending inside it until then.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
    }

    public static void clean(Context context) {
        clean(context, appSpName(context));
    }

    /**
     * Removes every key in the named file. apply updates the in-memory preferences at once and
     * writes to disk asynchronously. A null context or a spName failing the check makes this a
     * silent no-op.
     */
    public static void clean(Context context, String spName) {
        try {
            if (context != null && Checkman.isNotEmpty(spName)) {
                context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(Context context, String key) {
        remove(context, appSpName(context), key);
    }

    /**
     * Unlike puts, this does not check key itself, so the key is handed to the editor as given.
     */
    public static void remove(Context context, String spName, String key) {
        try {
            if (context != null && Checkman.isNotEmpty(spName)) {
                context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().remove(key).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putString(Context context, String key, String value) {
        putString(context, appSpName(context), key, value);
    }

    /**
     * A null value is not stored as null: puts turns it into a removal of the key.
     */
    public static void putString(Context context, String spName, String key, String value) {
        puts(context, spName, key, value);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        putStringSet(context, appSpName(context), key, value);
    }

    public static void putStringSet(Context context, String spName, String key, Set<String> value) {
        puts(context, spName, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, appSpName(context), key, value);
    }

    /**
     * The boolean is boxed to Boolean on its way into puts, so the primitive overloads can never
     * reach the null branch there.
     */
    public static void putBoolean(Context context, String spName, String key, boolean value) {
        puts(context, spName, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, appSpName(context), key, value);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        puts(context, spName, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, appSpName(context), key, value);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        puts(context, spName, key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        putFloat(context, appSpName(context), key, value);
    }

    public static void putFloat(Context context, String spName, String key, float value) {
        puts(context, spName, key, value);
    }

    /**
     * Shared write path for all put overloads. It checks the target, then tests the runtime class
     * of value against String, Set, Boolean, Integer, Long and Float in that order. A value of any
     * other class matches no branch, and nothing is written.
     */
    private static void puts(final Context context, final String spName, final String key, final Object value) {
        try {
            SharedPreferences.Editor editor = null;
            // The editor stays null unless context is non-null and both spName and key pass
            // Checkman.isNotEmpty; the null check below turns any failed check into an early
            // return.
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
            }
            if (editor == null) {
                return;
            }
            if (value == null) {
                // Deletion goes through remove, which opens its own editor, so the editor created
                // above is dropped without being committed.
                remove(context, spName, key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value).apply();
            } else if (value instanceof Set) {
                // Only putStringSet passes a Set here, so its signature is what types the elements
                // as String.
                editor.putStringSet(key, (Set<String>) value).apply();
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (boolean) value).apply();
            } else if (value instanceof Integer) {
                editor.putInt(key, (int) value).apply();
            } else if (value instanceof Long) {
                editor.putLong(key, (long) value).apply();
            } else if (value instanceof Float) {
                editor.putFloat(key, (float) value).apply();
            }
        } catch (Throwable e) {
            // Throwable rather than Exception is caught, so even Errors raised while writing are
            // printed and swallowed.
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, appSpName(context), key, defaultValue);
    }

    /**
     * Returns defaultValue when the check fails, when the key is absent, or when the read throws.
     */
    public static String getString(Context context, String spName, String key, String defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                // SharedPreferences throws ClassCastException when the key holds a value of
                // another type; the catch below turns that into defaultValue too.
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        return getStringSet(context, appSpName(context), key, defaultValue);
    }

    public static Set<String> getStringSet(Context context, String spName, String key, Set<String> defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getStringSet(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, appSpName(context), key, defaultValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getInt(context, appSpName(context), key, defaultValue);
    }

    /**
     * For example, getInt on a key that was written with putLong hits the ClassCastException path
     * and yields defaultValue.
     */
    public static int getInt(Context context, String spName, String key, int defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLong(context, appSpName(context), key, defaultValue);
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return getFloat(context, appSpName(context), key, defaultValue);
    }

    public static float getFloat(Context context, String spName, String key, float defaultValue) {
        try {
            if (context != null && Checkman.isNotEmpty(spName) && Checkman.isNotEmpty(key)) {
                return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Map<String, ?> getAll(Context context) {
        return getAll(context, appSpName(context));
    }

    /**
     * Unlike the other methods, this one has no try/catch, so exceptions from getSharedPreferences
     * or getAll reach the caller.
     */
    public static Map<String, ?> getAll(Context context, String spName) {
        // Callers get this empty HashMap when context is null or spName fails the check.
        Map<String, ?> res = new HashMap<>();
        if (context != null && Checkman.isNotEmpty(spName)) {
            res = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll();
        }
        return res;
    }
}
