/*
 * Wraps one Mp4Composer transcoding job for a video uri, using size, bitrate, mute, flip and
 * rotation settings from the builder. Building queues the job through ComposerManager.apply. The
 * tracker later calls setCallback and then start, which runs compose on a new thread. compose
 * fills in missing settings with checkOutputSpec and starts Mp4Composer. Its listener posts every
 * event to the main thread, where each end event first clears mIsRunning and notifies the tracker;
 * user listener calls are skipped once the lifecycle owner is destroyed.
 */
package com.elnoren.android.media.composer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.lifecycle.Lifecycle;

import com.elnoren.android.file.FileDirs;
import com.elnoren.android.file.FileUtil;
import com.elnoren.android.media.MediaMetadata;
import com.elnoren.android.media.MediaUtil;
import com.daasuu.mp4compose.Rotation;
import com.daasuu.mp4compose.composer.Mp4Composer;

import java.io.File;

public class VideoComposer extends Composer {
    /**
     * Candidate limits for the shorter output side, used only when no explicit size is given.
     */
    public static final int ACCEPT_SIZE_540 = 540;
    public static final int ACCEPT_SIZE_720 = 720;
    public static final int ACCEPT_SIZE_1080 = 1080;

    /**
     * Main-looper handler, so the user listener and the tracker callback both run on the main
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Uri uri;
    /**
     * These are non-final because checkOutputSpec replaces zero or null values before encoding.
     */
    private File outputFile;
    private int width;
    private int height;
    private int videoBitrate;
    private int acceptSize;
    private final boolean mute;
    private final boolean flipVertical;
    private final boolean flipHorizontal;
    private final int rotate;

    private final ComposeListener composeListener;

    /**
     * mIsRunning is set in start and cleared by each end event. mCanceled makes cancel act only
     * once and also stops a queued job from starting.
     */
    private boolean mIsRunning, mCanceled;
    private ComposerCallback mComposerCallback;
    /**
     * Null until compose starts the job. cancel uses its presence to choose how to report the
     * cancellation.
     */
    private Mp4Composer mMp4Composer;

    private final ComposerManager composerManager;
    private Mp4Composer.Listener mListener = new Mp4Composer.Listener() {
        @Override
        public void onProgress(double progress) {
            HANDLER.post(() -> {
                // Progress is dropped once the owner is destroyed, so no callback reaches a dead
                // screen.
                if (composerManager.getLifecycleOwner() != null && composerManager.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                if (composeListener != null) {
                    composeListener.onProgress(progress);
                }
            });
        }

        @Override
        public void onCurrentWrittenVideoTime(long timeUs) {
            HANDLER.post(() -> {
                if (composerManager.getLifecycleOwner() != null && composerManager.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                if (composeListener != null) {
                    composeListener.onCurrentWrittenVideoTime(timeUs);
                }
            });
        }

        @Override
        public void onCompleted() {
            HANDLER.post(() -> {
                mIsRunning = false;
                // The tracker is notified before the destroyed check, so the queue still advances
                // after the owner is gone.
                mComposerCallback.onComposeFinished(VideoComposer.this);
                if (composerManager.getLifecycleOwner() != null && composerManager.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                if (composeListener != null) {
                    composeListener.onCompleted(outputFile);
                }
            });
        }

        @Override
        public void onCanceled() {
            HANDLER.post(() -> {
                mIsRunning = false;
                // a queued composer canceled before it was started has no callback yet
                if (mComposerCallback != null) {
                    mComposerCallback.onComposeFinished(VideoComposer.this);
                }
                if (composerManager.getLifecycleOwner() != null && composerManager.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                if (composeListener != null) {
                    composeListener.onCanceled();
                }
            });
        }

        @Override
        public void onFailed(Exception exception) {
            HANDLER.post(() -> {
                mIsRunning = false;
                mComposerCallback.onComposeFinished(VideoComposer.this);
                if (composerManager.getLifecycleOwner() != null && composerManager.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
                if (composeListener != null) {
                    composeListener.onFailed(exception);
                }
            });
        }
    };

    /**
     * Ends by calling apply, so constructing the object queues it; encoding waits until the
     * tracker reaches it.
     */
    private VideoComposer(Builder builder) {
        composerManager = builder.composerManager;
        context = builder.context.getApplicationContext();
        uri = builder.uri;
        outputFile = builder.outputFile;
        width = builder.width;
        height = builder.height;
        videoBitrate = builder.videoBitrate;
        acceptSize = builder.acceptSize;
        mute = builder.mute;
        flipVertical = builder.flipVertical;
        flipHorizontal = builder.flipHorizontal;
        rotate = builder.rotate;
        composeListener = builder.composeListener;
        composerManager.apply(this);
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (!mCanceled) {
                mCanceled = true;
                if (mMp4Composer != null) {
                    mMp4Composer.cancel();
                } else {
                    mListener.onCanceled();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    void setCallback(ComposerCallback composerCallback) {
        mComposerCallback = composerCallback;
    }

    @Override
    void start() {
        // The lock on the class object serializes start calls across all VideoComposer instances.
        synchronized (VideoComposer.class) {
            if (mCanceled) {
                // canceled while queued: hand the slot back to the tracker without encoding
                HANDLER.post(() -> mComposerCallback.onComposeFinished(VideoComposer.this));
                return;
            }
            // 避免重复运行
            if (mIsRunning) return;
            mIsRunning = true;
            new Thread(() -> {
                // This re-checks the flag on the worker thread before any encoding work begins.
                if (!mIsRunning) return;
                compose();
            }).start();
        }
    }

    private void compose() {
        try {
            // May read metadata from the uri, which is why this runs off the main thread.
            checkOutputSpec();
            Mp4Composer composer = new Mp4Composer(uri, outputFile.getPath(), context)
                    .size(width, height)
                    .videoBitrate(videoBitrate)
                    .mute(mute)
                    .flipVertical(flipVertical)
                    .flipHorizontal(flipHorizontal)
                    .rotation(Rotation.fromInt(rotate))
                    .listener(mListener);
            // Shares the lock with cancel. A cancel that arrives after the job is built but before
            // it starts sees mMp4Composer as null and reports onCanceled itself, so returning here
            // leaves nothing unreported.
            synchronized (this) {
                if (mCanceled) return;
                mMp4Composer = composer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures in checkOutputSpec or in building the job reach the listener and tracker
            // through the same onFailed path.
            mListener.onFailed(e);
        }
    }

    private void checkOutputSpec() {
        if (outputFile == null) {
            // The default output is a newly named mp4 file in the external cache "composer"
            // directory.
            File directory = FileDirs.externalCacheDir(context, MediaComposer.DIR_COMPOSER).getDirectory();
            outputFile = new File(directory, FileUtil.newFileName("mp4"));
        }
        // Metadata is read only when size or bitrate is missing; with both given, no extraction
        // happens.
        if (width == 0 || height == 0 || videoBitrate == 0) {
            MediaMetadata videoMetadata = MediaMetadata.extract(context, uri);
            if (width == 0 || height == 0) {
                // Example: with no size or limit, a 1920x1080 source becomes 960x540, and its
                // bitrate is then capped at 1,555,200 unless the source bitrate is lower.
                acceptSize = acceptSize > 0 ? acceptSize : ACCEPT_SIZE_540;
                Size outputSize = MediaUtil.calcVideoOutputSize(videoMetadata.videoWidth, videoMetadata.videoHeight, acceptSize);
                width = outputSize.getWidth();
                height = outputSize.getHeight();
                videoBitrate = 0;       // reset bitrate so it is recalculated for the new size
            }
            // This also covers an explicit size given without a bitrate.
            if (videoBitrate == 0) {
                videoBitrate = MediaUtil.calcVideoOutputBitrate(videoMetadata.videoWidth, videoMetadata.videoHeight, videoMetadata.bitrate, width, height);
            }
        }
    }

    /**
     * Package-private fields are read directly by the VideoComposer constructor. Zero width,
     * height or bitrate and a null output file mean the value is derived at compose time.
     */
    public static class Builder {
        Context context;
        ComposerManager composerManager;
        Uri uri;
        File outputFile;
        int width;
        int height;
        int videoBitrate;
        int acceptSize;
        boolean mute;
        boolean flipVertical;
        boolean flipHorizontal;
        int rotate;
        ComposeListener composeListener;

        /**
         * Builders are obtained only through ComposerManager.videoUri, which supplies the manager
         * and the uri.
         */
        Builder(Context context, ComposerManager composerManager) {
            this.context = context.getApplicationContext();
            this.composerManager = composerManager;
        }

        Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder outputFile(File outputFile) {
            this.outputFile = outputFile;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder videoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder acceptSize(int acceptSize) {
            this.acceptSize = acceptSize;
            return this;
        }

        public Builder mute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder flipVertical(boolean flipVertical) {
            this.flipVertical = flipVertical;
            return this;
        }

        public Builder flipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
            return this;
        }

        /**
         * The value is passed to Rotation.fromInt when the job is built.
         */
        public Builder rotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder listener(ComposeListener composeListener) {
            this.composeListener = composeListener;
            return this;
        }

        /**
         * Constructing the composer queues it immediately; the returned object can be canceled
         * before or during encoding.
         */
        public VideoComposer start() {
            return new VideoComposer(this);
        }
    }

    /**
     * All methods are called on the main thread and are skipped once the owner's lifecycle is
     * destroyed.
     */
    public interface ComposeListener {
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted(File outputFile);

        void onCanceled();

        void onFailed(Exception exception);
    }
}
