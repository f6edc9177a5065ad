/*
 * Static helpers for an Android app. cursorToObject fills a new bean from the current Cursor row
 * by calling one-argument setters that it finds by reflection; getMethodsMap builds the setter
 * table and caches it per class, and MethodDD picks the Cursor getter that matches each setter's
 * parameter type. The remaining methods are independent: getParent walks up the view tree, v wraps
 * findViewById with a generic cast, SaveConfig and the Get*Config methods write and read values in
 * a private SharedPreferences file, and deleteFile removes a file or a directory tree.
 */
package com.elnoren.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class Util {
	private static final String TAG = Util.class.getSimpleName();
	/**
	 * Cache from bean class to its setter table, keyed by the lowercased setter name without
	 * "set". A class is scanned only once, on its first use. This is a plain static HashMap with
	 * no locking.
	 */
	private static HashMap<Class<?>, HashMap<String, MethodDD>> typeMap = new HashMap<Class<?>, HashMap<String, MethodDD>>();

	/**
	 * The cursor must already be positioned on a row. Every name in cols must match a supported
	 * setter, or the call throws. Each value is read from the column with that name and passed to
	 * the setter.
	 */
	public static <T> T cursorToObject(Class<T> clzz, Cursor cursor, String[] cols) {
		T instance = null;
		try {
			// This needs an accessible no-argument constructor. If that fails, the error is only
			// logged and instance stays null.
			instance = clzz.newInstance();
		} catch (Exception e) {
			Log.e(TAG, (String) null, e);
		}
		HashMap<String, MethodDD> methodMap = getMethodsMap(clzz);
		for (String col : cols) {
			// Matching ignores case, and underscores are not removed. For example, column
			// "userName" becomes "username" and matches setUserName, but "user_name" does not
			// match.
			MethodDD method = methodMap.get(col.toLowerCase(Locale.getDefault()));
			if (method == null) {
				// This is thrown rather than logged, so one unmatched column stops the whole
				// mapping and no object is returned.
				throw new IllegalAccessError("Can't find \"" + col + "\"+ setter for " + clzz + ".");
			}
			try {
				// A failing read or invoke, for example when getColumnIndex gives -1 for a missing
				// column, is logged and the loop goes on with the next column.
				method.method.invoke(instance, method.value(cursor, col));
			} catch (Exception e) {
				Log.e(TAG, (String) null, e);
			}
		}
		return instance;
	}

	/**
	 * Keeps only public methods, including inherited ones, whose name starts with "set", that take
	 * exactly one parameter, and whose parameter type MethodDD supports. If two such setters
	 * reduce to the same key, the one getMethods lists last replaces the earlier one.
	 */
	private static HashMap<String, MethodDD> getMethodsMap(Class<?> clzz) {
		HashMap<String, MethodDD> methods = typeMap.get(clzz);
		if (methods == null) {
			methods = new HashMap<String, MethodDD>();
			for (Method method : clzz.getMethods()) {
				String name = method.getName();
				if (name.startsWith("set")) {
					Class<?>[] types = method.getParameterTypes();
					if (types.length == 1) {
						name = name.substring(3).toLowerCase(Locale.getDefault());
						MethodDD dd = MethodDD.create(method, types[0]);
						if (dd != null) {
							methods.put(name, dd);
						}
					}
				}
			}
			typeMap.put(clzz, methods);
		}
		return methods;
	}

	/**
	 * Holds a setter together with the Cursor getter that produces an argument of the setter's
	 * parameter type.
	 */
	abstract static class MethodDD {
		Method method;

		MethodDD(Method method) {
			this.method = method;
		}

		/**
		 * Chooses the reader by comparing the parameter type's Class.getName against primitive
		 * names, java.lang.String and byte[].
		 */
		static MethodDD create(Method method, Class<?> type) {
			if ("int".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getInt(cursor.getColumnIndex(col));
					}
				};
			}
			if ("java.lang.String".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getString(cursor.getColumnIndex(col));
					}
				};
			}
			if ("float".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getFloat(cursor.getColumnIndex(col));
					}
				};
			}
			if ("short".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getShort(cursor.getColumnIndex(col));
					}
				};
			}
			if ("long".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getLong(cursor.getColumnIndex(col));
					}
				};
			}
			// "[B" is what Class.getName returns for byte[], so this branch reads the column with
			// getBlob.
			if ("[B".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getBlob(cursor.getColumnIndex(col));
					}
				};
			}
			if ("double".equals(type.getName())) {
				return new MethodDD(method) {
					Object value(Cursor cursor, String col) {
						return cursor.getDouble(cursor.getColumnIndex(col));
					}
				};
			}
			// Boxed types such as Integer, and also boolean, get no reader. Their setters are left
			// out of the map, so a column aimed at them fails in cursorToObject.
			return null;
		}

		abstract Object value(Cursor cursor, String col);
	}

	public static View getParent(View v) {
		return getParent(v, 0);
	}

	/**
	 * deep 0 gives the direct parent and -1 gives the root view. A positive n climbs n levels
	 * above the parent, so deep 1 gives the grandparent. The result is null if the chain ends
	 * first.
	 */
	public static View getParent(View v, int deep) {
		if (deep < -1)
			throw new IllegalArgumentException("deep must be >= -1 ");
		if (0 == deep) {
			return (View) v.getParent();
		} else if (-1 == deep) {
			return v.getRootView();
		} else {
			ViewParent retView = v.getParent();
			// Trace for deep 2: retView starts at the parent, then len 1 moves to the grandparent,
			// then len 2 moves to the great-grandparent and returns it.
			for (int len = 1; retView != null; len++) {
				retView = retView.getParent();
				if (len == deep) {
					return (View) retView;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T v(final View view, final int resId) {
		return (T) view.findViewById(resId);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T v(final Activity activity, final int resId) {
		return (T) activity.findViewById(resId);
	}

	/**
	 * 保存配置
	 */
	public static void SaveConfig(Context context, String fileName,
			String key, Object value) {
		// The storage call is chosen by the value's runtime class name, lowercased. A value of any
		// other class writes nothing, but commit still runs. A null value throws here.
		String type = value.getClass().getName().toLowerCase(Locale.ROOT);
		SharedPreferences.Editor settings = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE).edit();
		if ("java.lang.integer".equals(type)) {
			settings.putInt(key, (Integer) value);
		} else if ("java.lang.boolean".equals(type)) {
			settings.putBoolean(key, (Boolean) value);
		} else if ("java.lang.string".equals(type)) {
			settings.putString(key, (String) value);
		} else if ("java.lang.float".equals(type)) {
			settings.putFloat(key, (Float) value);
		} else if ("java.lang.long".equals(type)) {
			settings.putLong(key, (Long) value);
		}
		// commit writes synchronously on the calling thread.
		settings.commit();
	}

	public static int GetIntConfig(Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		// Returns 0 both when the key is absent and when the stored value is 0.
		if (settings.contains(key)) {
			return settings.getInt(key, 0);
		} else {
			return 0;
		}
	}

	public static String GetStringConfig(Context context, String fileName,
			String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	public static boolean GetBooleanConfig(Context context, String fileName, String key) {
		SharedPreferences settings = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/**
	 * Directories are emptied depth-first before they are deleted. Returns 1 whenever the path
	 * existed, even if a delete fails, and 0 when it did not.
	 */
	public int deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				file.delete();
			}
			return 1;
		} else {
			Log.d("debug", "file not exist:" + file);
			return 0;
		}
	}
}
