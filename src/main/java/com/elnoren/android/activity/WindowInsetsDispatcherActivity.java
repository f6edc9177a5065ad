/*
 * Lets an implementing activity publish its system window insets as LiveData. listenWindowInsets
 * creates a MediatorLiveData for the instance in the shared static DISPATCHERS map. It then
 * installs an apply-insets listener on the given view that copies the four system window insets
 * into a new Insets object and sets it as the value. When the instance is a LifecycleOwner, the
 * map entry is removed on destroy. getWindowInsets returns null until listenWindowInsets has run
 * for that instance.
 */
package com.elnoren.android.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.HashMap;

/**
 * 此接口用于Activity分发WindowInsets。
 * */
@Deprecated
public interface WindowInsetsDispatcherActivity {

    @Deprecated
    class Insets {
        public final Rect systemWindowInsets = new Rect();
    }

    /**
     * Static and shared by every implementing instance, keyed by the instance itself.
     */
    HashMap<WindowInsetsDispatcherActivity, MediatorLiveData<Insets>> DISPATCHERS = new HashMap<>();

    default LiveData<Insets> getWindowInsets() {
        return DISPATCHERS.get(this);
    }

    default void listenWindowInsets(View contentView) {
        // A later call for the same instance returns here, so the view passed later gets no
        // listener.
        if (DISPATCHERS.containsKey(this)) {
            return;
        }
        DISPATCHERS.put(this, new MediatorLiveData<>());
        // Only LifecycleOwner instances get their entry removed on ON_DESTROY; for other
        // implementers the entry remains in the map.
        if (this instanceof LifecycleOwner) {
            ((LifecycleOwner) this).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    DISPATCHERS.remove(this);
                }
            });
        }
        contentView.setOnApplyWindowInsetsListener((v, insets) -> {
            Insets newInsets = new Insets();
            newInsets.systemWindowInsets.left = insets.getSystemWindowInsetLeft();
            newInsets.systemWindowInsets.top = insets.getSystemWindowInsetTop();
            newInsets.systemWindowInsets.right = insets.getSystemWindowInsetRight();
            newInsets.systemWindowInsets.bottom = insets.getSystemWindowInsetBottom();

            // The entry is looked up on each dispatch instead of being captured, so insets that
            // arrive after ON_DESTROY removed it are dropped.
            MediatorLiveData<Insets> liveData = DISPATCHERS.get(this);
            if (liveData != null) {
                liveData.setValue(newInsets);
            }
            // The insets are returned as received, in place of the view's own onApplyWindowInsets
            // handling.
            return insets;
        });
    }
}
