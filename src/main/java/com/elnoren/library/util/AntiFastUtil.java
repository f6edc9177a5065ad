/*
 * Throttles events per tag by keeping the last accepted time for each tag in one static map, read
 * and updated under the class lock.
 */
package com.elnoren.library.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

//【连发操作】
class AntiFastUtil {

    private static Map<String, Long> mTags = new HashMap<>();

    private AntiFastUtil() {
    }

    /**
     * 判断是否快速点击
     *
     * @param tag   分组标记
     * @param fast  快速点击阈值
     */
    public static synchronized boolean isFast(final String tag, final long fast) {
        final long now = SystemClock.elapsedRealtime();
        if (!mTags.containsKey(tag)) {
            mTags.put(tag, now);
            return false;
        }
        // With fast set to 300 and an acceptance at 1000, a call at 1200 returns true and keeps
        // 1000; a call at 1300 returns false and records 1300.
        if (now - mTags.get(tag) < fast) {
            return true;
        }
        mTags.put(tag, now);
        return false;
    }

}
