package com.bribetor.util;

import android.content.Context;

/**
 * 记录每个页面的使用指南是否已经显示过
 */
public class GuideUtil {

	private static final String PREF_NAME = "NMA_GUIDE";

	/**
	 * 该页面(键)的指南是否已显示过
	 */
	public static boolean activityIsGuided(Context context, String key) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	/**
	 * 记为已显示
	 */
	public static void setIsGuided(Context context, String key) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
	}
}
