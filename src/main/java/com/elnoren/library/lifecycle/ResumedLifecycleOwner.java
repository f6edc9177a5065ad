/*
 * Provides one shared LifecycleOwner whose lifecycle is marked RESUMED at construction and then
 * held there, so observers bound to it stay active for the life of the process.
 */
package com.elnoren.library.lifecycle;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class ResumedLifecycleOwner implements LifecycleOwner {

    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this) {

        @Override
        public void markState(@NonNull Lifecycle.State state) {
            // Every state other than RESUMED is ignored, so no later markState call can move this
            // owner to STOPPED or DESTROYED and detach its observers.
            if (state == State.RESUMED) {
                super.markState(state);
            }
        }

    };

    public static ResumedLifecycleOwner get() {
        return SingletonHolder.INSTANCE;
    }

    private ResumedLifecycleOwner() {
        mLifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static final ResumedLifecycleOwner INSTANCE = new ResumedLifecycleOwner();
    }

}
