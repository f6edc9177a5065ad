/* Stand-in for Mp4Composer-android (com.daasuu.mp4compose, not served by any registry; a video
   renderer/codec): a plain stand-in that lets the app run. It does not re-encode: it copies the
   source video to the output file and reports progress, completion, cancel and failure. Only the
   members the app calls. */
package com.daasuu.mp4compose.composer;

import android.content.Context;
import android.net.Uri;

import com.daasuu.mp4compose.Rotation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final Uri srcUri;
    private final String destPath;
    private final Context context;
    private Listener listener;
    private volatile boolean canceled;

    public Mp4Composer(Uri srcUri, String destPath, Context context) {
        this.srcUri = srcUri;
        this.destPath = destPath;
        this.context = context;
    }

    /** Kept for the caller's chain; the copy keeps the source size. */
    public Mp4Composer size(int width, int height) {
        return this;
    }

    /** Kept for the caller's chain; the copy keeps the source bitrate. */
    public Mp4Composer videoBitrate(int bitrate) {
        return this;
    }

    /** Kept for the caller's chain; the copy keeps the sound. */
    public Mp4Composer mute(boolean mute) {
        return this;
    }

    /** Kept for the caller's chain; the copy is not flipped. */
    public Mp4Composer flipVertical(boolean flipVertical) {
        return this;
    }

    /** Kept for the caller's chain; the copy is not flipped. */
    public Mp4Composer flipHorizontal(boolean flipHorizontal) {
        return this;
    }

    /** Kept for the caller's chain; the copy is not rotated. */
    public Mp4Composer rotation(Rotation rotation) {
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Copies on a worker thread; the listener hears from that thread.
     */
    public Mp4Composer start() {
        new Thread(this::copy, "Mp4Composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void copy() {
        File dest = new File(destPath);
        try (InputStream in = context.getContentResolver().openInputStream(srcUri)) {
            if (in == null) {
                throw new IOException("cannot open " + srcUri);
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long total = Math.max(in.available(), 1);
            long written = 0;
            try (OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (canceled) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    written += len;
                    if (listener != null) {
                        listener.onProgress(Math.min(1d, written / (double) total));
                    }
                }
            }
            if (canceled) {
                dest.delete();
                if (listener != null) listener.onCanceled();
                return;
            }
            if (listener != null) {
                listener.onProgress(1d);
                listener.onCompleted();
            }
        } catch (Exception e) {
            dest.delete();
            if (listener != null) listener.onFailed(e);
        }
    }
}
