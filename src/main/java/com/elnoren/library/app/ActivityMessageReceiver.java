/*
 * Callback for a message an activity sends, with its code and data.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 接收Activity发出的消息的接口
 */
public interface ActivityMessageReceiver {
    void onReceive(Activity activity, int what, Bundle data);
}
