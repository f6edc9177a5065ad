/*
 * Reads a video's dimensions, rotation, duration and bitrate from a content uri through
 * MediaMetadataRetriever and packs them into an immutable Parcelable value. extract fills a
 * Builder one key at a time, and build then copies the builder into the final fields. The Parcel
 * constructor and writeToParcel move the same seven values in one fixed order. getVideoFrameAtTime
 * is a separate helper that opens its own retriever to grab a single frame.
 */
package com.elnoren.android.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public class MediaMetadata implements Parcelable {
    /**
     * Display-oriented width: the stored width, or the stored height when rotation is 90 or 270.
     */
    public final int videoWidth;
    public final int videoHeight;
    /**
     * Rotation in degrees as read from the metadata, 0 when the key is absent.
     */
    public final int videoRotation;
    /**
     * Width exactly as the container metadata reports it, before any rotation swap.
     */
    public final int metaVideoWidth;
    public final int metaVideoHeight;
    public final int bitrate;       // bits-per-second
    public final long duration;    // milliseconds

    /**
     * Any key the retriever does not report stays 0. Any exception, such as an unreadable uri or a
     * non-numeric value, is printed and swallowed. The result then holds whatever was set before
     * the failure plus zeros, so this never returns null.
     */
    public static MediaMetadata extract(Context context, Uri uri) {
        Builder builder = new Builder();
        // try-with-resources makes close release the retriever on success and on failure, before
        // build runs.
        try (MyMediaMetadataRetriever retriever = new MyMediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            String tmp;
            int metaVideoWidth = 0;
            int metaVideoHeight = 0;
            if ((tmp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) != null) {
                metaVideoWidth = Integer.parseInt(tmp);
            }
            builder.setMetaVideoWidth(metaVideoWidth);
            if ((tmp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)) != null) {
                metaVideoHeight = Integer.parseInt(tmp);
            }
            builder.setMetaVideoHeight(metaVideoHeight);

            int videoRotation = 0;
            if ((tmp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) != null) {
                videoRotation = Integer.parseInt(tmp);
            }
            builder.setVideoRotation(videoRotation);

            // Example: stored 1920x1080 with rotation 90 gives videoWidth 1080 and videoHeight
            // 1920, while rotation 0 or 180 keeps 1920x1080.
            int videoWidth = metaVideoWidth, videoHeight = metaVideoHeight;
            if (videoRotation == 90 || videoRotation == 270) {
                int temp = videoWidth;
                //noinspection SuspiciousNameCombination
                videoWidth = videoHeight;
                videoHeight = temp;
            }
            builder.setVideoWidth(videoWidth);
            builder.setVideoHeight(videoHeight);

            long duration = 0L;
            if ((tmp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) != null) {
                // Duration is parsed as a long in milliseconds, and bitrate below as an int in
                // bits per second.
                duration = Long.parseLong(tmp);
            }
            builder.setDuration(duration);

            int bitrate = 0;
            if ((tmp = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)) != null) {
                bitrate = Integer.parseInt(tmp);
            }
            builder.setBitrate(bitrate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * Returns the frame the retriever picks when no time is given, or null on any failure. The
     * retriever is released in finally whether or not a frame was obtained.
     */
    public static Bitmap getVideoFrameAtTime(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // release declares IOException, so it needs its own catch inside finally.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private MediaMetadata(Builder builder) {
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.metaVideoWidth = builder.metaVideoWidth;
        this.metaVideoHeight = builder.metaVideoHeight;
        this.videoRotation = builder.videoRotation;
        this.duration = builder.duration;
        this.bitrate = builder.bitrate;
    }

    /**
     * Must read in the same order writeToParcel writes: five ints, then the long duration, then
     * bitrate.
     */
    protected MediaMetadata(Parcel in) {
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        videoRotation = in.readInt();
        metaVideoWidth = in.readInt();
        metaVideoHeight = in.readInt();
        duration = in.readLong();
        bitrate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(videoRotation);
        dest.writeInt(metaVideoWidth);
        dest.writeInt(metaVideoHeight);
        dest.writeLong(duration);
        dest.writeInt(bitrate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Creator<MediaMetadata> CREATOR = new Creator<MediaMetadata>() {
        @Override
        public MediaMetadata createFromParcel(Parcel in) {
            return new MediaMetadata(in);
        }

        @Override
        public MediaMetadata[] newArray(int size) {
            return new MediaMetadata[size];
        }
    };

    /**
     * Unset fields default to 0. build copies the current values into a new MediaMetadata, so
     * later setter calls do not change instances already built.
     */
    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int metaVideoWidth;
        private int metaVideoHeight;
        private int videoRotation;
        private int bitrate;       // bits-per-second
        private long duration;

        public Builder setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setMetaVideoWidth(int metaVideoWidth) {
            this.metaVideoWidth = metaVideoWidth;
            return this;
        }

        public Builder setMetaVideoHeight(int metaVideoHeight) {
            this.metaVideoHeight = metaVideoHeight;
            return this;
        }

        public Builder setVideoRotation(int videoRotation) {
            this.videoRotation = videoRotation;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public MediaMetadata build() {
            return new MediaMetadata(this);
        }
    }
}
