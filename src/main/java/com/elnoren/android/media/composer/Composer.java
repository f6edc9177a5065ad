package com.elnoren.android.media.composer;

import java.util.UUID;

/**
 * One queued job of the shared {@link ComposerTracker}. Each composer gets its own tag, by which
 * {@link MediaComposer#get(String)} finds it while it is queued or running.
 */
public abstract class Composer {
    private final String tag = UUID.randomUUID().toString();

    public String getTag() {
        return tag;
    }

    public abstract boolean isRunning();

    public abstract void cancel();

    abstract void setCallback(ComposerCallback composerCallback);

    abstract void start();
}
