/*
 * Binds composers to an optional lifecycle owner and feeds them into a shared ComposerTracker
 * queue. videoUri returns a VideoComposer.Builder. Building that composer calls apply, which
 * records it as current, queues it and asks the tracker to run. When the owner reaches ON_DESTROY,
 * the current composer is canceled if it is running and then dropped from the queue. VideoComposer
 * reads getLifecycleOwner to skip listener calls after that point.
 */
package com.elnoren.android.media.composer;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class ComposerManager {
    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final ComposerTracker composerTracker;        // Context 需传递给 Composer 同一个 ComposerTracker 实例
    private Composer composer;

    public ComposerManager(Context context, LifecycleOwner lifecycleOwner, ComposerTracker composerTracker) {
        this.context = context.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
        this.composerTracker = composerTracker;
        if (lifecycleOwner != null) {
            // lifecycleOwner 销毁时，取消并移除当前 composer
            lifecycleOwner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // cancel running composer
                    if (composer != null) {
                        if (composer.isRunning()) {
                            composer.cancel();
                        }
                        // Removing it from the list means the tracker, which always takes the list
                        // head, can no longer pick it up.
                        composerTracker.removeComposer(composer);
                    }
                }
            });
        }
    }

    public VideoComposer.Builder videoUri(Uri uri) {
        return new VideoComposer.Builder(context, this)
                .uri(uri);
    }

    LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    void apply(Composer composer) {
        // Only the latest composer is remembered, so the destroy handler acts on that one alone.
        this.composer = composer;
        composerTracker.addComposer(composer);
        composerTracker.runComposer();
    }
}
