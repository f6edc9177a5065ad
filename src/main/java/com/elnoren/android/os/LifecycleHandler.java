/*
 * Handler tied to a LifecycleOwner, using the main looper by default. It refuses to queue messages
 * once the owner is destroyed and drops messages whose delivery finds the owner below CREATED. On
 * ON_DESTROY it clears its whole queue.
 */
package com.elnoren.android.os;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 跟Lifecycle绑定使用的Handler
 */
public class LifecycleHandler extends Handler {

    private final LifecycleOwner lifecycleOwner;

    public LifecycleHandler(LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner, Looper.getMainLooper());
    }

    public LifecycleHandler(LifecycleOwner lifecycleOwner, Looper looper) {
        super(looper);
        this.lifecycleOwner = lifecycleOwner;

        Lifecycle lifecycle = this.lifecycleOwner.getLifecycle();
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // A null token removes every pending callback and message for this handler,
                    // not just matching ones.
                    removeCallbacksAndMessages(null);
                }
            }
        });
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        Lifecycle.State currentState = lifecycleOwner.getLifecycle().getCurrentState();
        // Below CREATED means INITIALIZED or DESTROYED; in those states the message is discarded,
        // not handled, so no work reaches the callback after destruction.
        if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
            super.dispatchMessage(msg);
        }
    }

    @Override
    public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
        Lifecycle.State currentState = lifecycleOwner.getLifecycle().getCurrentState();
        // Only DESTROYED ranks below INITIALIZED, so sending is refused solely after destruction.
        // The false return follows the Handler convention for a message that was not enqueued.
        if (currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        } else {
            return false;
        }
    }

}
