/*
 * Called by a composer when it ends, so the tracker can move on to the next queued one.
 */
package com.elnoren.android.media.composer;

public interface ComposerCallback {
    void onComposeFinished(Composer composer);
}
