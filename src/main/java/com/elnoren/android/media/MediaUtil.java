/*
 * Size and bitrate arithmetic for transcoding: it scales a video so its shorter side fits a limit,
 * caps the bitrate for the new size, and estimates the output in bytes. calcVideoOutputFileSize
 * chains all three on metadata read from a uri.
 */
package com.elnoren.android.media;

import android.content.Context;
import android.net.Uri;
import android.util.Size;

import com.elnoren.android.util.StorageUnit;

public class MediaUtil {
    /**
     * 宽、高均大于 acceptSize 时，将较短边缩放到 acceptSize 并保持比例
     */
    public static Size calcVideoOutputSize(int videoWidth, int videoHeight, int acceptSize) {
        if (acceptSize <= 0 || videoWidth <= acceptSize || videoHeight <= acceptSize) {
            return new Size(videoWidth, videoHeight);
        }
        if (videoWidth < videoHeight) {
            return new Size(acceptSize, videoHeight * acceptSize / videoWidth);
        } else {
            return new Size(videoWidth * acceptSize / videoHeight, acceptSize);
        }
    }

    /**
     * @return size of byte
     */
    public static long calcVideoFileSize(int bitrate, long duration) {
        // Bitrate is bits per second and duration is milliseconds. Example: 2,000,000 for 10,000
        // ms gives 20,000,000 bits before the conversion to bytes.
        return StorageUnit.BITS.toBytes((long) (bitrate * duration / 1000.0));
    }

    public static long calcVideoOutputFileSize(Context context, Uri uri, int acceptSize) {
        MediaMetadata metadata = MediaMetadata.extract(context, uri);
        Size outputSize = calcVideoOutputSize(metadata.videoWidth, metadata.videoHeight, acceptSize);
        int outputBitrate = calcVideoOutputBitrate(metadata.videoWidth, metadata.videoHeight, metadata.bitrate, outputSize.getWidth(), outputSize.getHeight());
        return calcVideoFileSize(outputBitrate, metadata.duration);
    }

    public static int calcVideoOutputBitrate(int videoWidth, int videoHeight, int bitrate, int outputWidth, int outputHeight) {
        int videoBitrate = (int) (outputWidth * 3.0F * outputHeight);
        // The cap is three times the output pixel count, 1,555,200 for 960x540. The cap wins when
        // upscaling, when the source bitrate is 0, or when the source bitrate is at or above the
        // cap; otherwise the source bitrate is kept.
        return videoWidth * videoHeight < outputWidth * outputHeight || bitrate == 0 || bitrate >= videoBitrate ? videoBitrate : bitrate;
    }
}
