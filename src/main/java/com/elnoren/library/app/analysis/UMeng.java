package com.elnoren.library.app.analysis;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面的使用时长由Activity的onResume/onPause统计
 */
public class UMeng {

    private UMeng() {
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
