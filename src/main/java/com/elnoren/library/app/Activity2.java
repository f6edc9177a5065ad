/*
 * Declares how an activity returns the activity before it and sends numbered messages with a
 * Bundle, first to its own handler and then to registered receivers.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 支持Activity之间通讯
 */
public interface Activity2 {
    /**
     * 获取前一个Activity
     */
    Activity previousActivity();

    void sendMessage(int what, Bundle data);

    void addMessageReceiver(ActivityMessageReceiver dataReceiver);

    void removeMessageReceiver(ActivityMessageReceiver dataReceiver);

    void clearMessageReceiver();

    /**
     * 接收消息，返回true表示消息已处理，不再分发给其它接收者
     */
    boolean onReceiveMessage(int what, Bundle data);
}
