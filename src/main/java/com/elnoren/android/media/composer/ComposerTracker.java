/*
 * Runs queued composers one at a time in insertion order. runComposer starts the list head only
 * when nothing is running. It installs a callback that removes the finished composer, clears the
 * flag and calls runComposer again for the next one. The list is copy-on-write, so
 * MediaComposer.get can iterate it while callbacks remove entries.
 */
package com.elnoren.android.media.composer;

import java.util.concurrent.CopyOnWriteArrayList;

class ComposerTracker {
    protected final CopyOnWriteArrayList<Composer> mComposerList = new CopyOnWriteArrayList<>();
    private boolean isRunning;

    void addComposer(Composer composer) {
        if (!mComposerList.contains(composer)) {
            mComposerList.add(composer);
        }
    }

    void removeComposer(Composer composer) {
        mComposerList.remove(composer);
    }

    void runComposer() {
        synchronized (ComposerTracker.class) {
            // 只能运行一个队列
            if (isRunning) return;

            Composer composer = mComposerList.isEmpty() ? null : mComposerList.get(0);
            if (composer != null) {
                composer.setCallback(finishedComposer -> {
                    mComposerList.remove(finishedComposer);
                    isRunning = false;
                    runComposer();      // 压缩完成后，迭代处理后续 composer
                });
                isRunning = true;
                composer.start();
            }
        }
    }
}
