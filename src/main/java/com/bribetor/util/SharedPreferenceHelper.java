package com.bribetor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称保存的键值设置(SharedPreferences)。值一律以字符串保存。
 */
public class SharedPreferenceHelper {

	/**
	 * 读取某个设置文件的全部键值；没有时为空表
	 */
	public static Map getParams(Context context, String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		return map;
	}

	/**
	 * 把键值写入设置文件，原有的其他键保留；值为null的键被删除
	 */
	public static void saveParams(Context context, String name, Map params) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Object o : params.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			String key = String.valueOf(entry.getKey());
			if (entry.getValue() == null) {
				editor.remove(key);
			} else {
				editor.putString(key, String.valueOf(entry.getValue()));
			}
		}
		editor.commit();
	}

	/**
	 * 删除设置文件中的一个键
	 */
	public static void removeParams(Context context, String name, String key) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
