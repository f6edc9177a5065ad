/*
 * Callback for app-level switches: first launch, moving to the background and returning to the
 * foreground, each with the activity involved.
 */
package com.elnoren.library.app;

import android.app.Activity;

public interface AppFrontBackSwitchListener {
    /**
     * 应用第一次启动时调用
     */
    void onAppStartup(Activity activity);

    /**
     * 当从前台进入后台时调用
     */
    void onAppBackground(Activity activity);

    /**
     * 当从后台进入前台时调用
     */
    void onAppForeground(Activity activity);
}
