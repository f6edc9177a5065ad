/*
 * Adds an item to a collection for as long as a LifecycleOwner lives. The item is added now, and
 * an observer registered on the owner's lifecycle removes it again on ON_DESTROY.
 */
package com.elnoren.android.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Collection;

public class Collections {

    private Collections() {
        // no instance
    }

    public static <T> void addItem(LifecycleOwner lifecycleOwner, Collection<T> target, T item) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // Every state except DESTROYED is at least INITIALIZED, so nothing is added or observed
        // once the owner is destroyed.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            target.add(item);
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    target.remove(item);
                }
            });
        }
    }

}
