package com.elnoren.android.media.composer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.elnoren.android.media.MediaMetadata;
import com.elnoren.android.media.MediaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.MainLooper;

/**
 * Video compression through MediaComposer (queued, results on the main thread) and the video
 * metadata it sizes the output from.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaComposerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private File output;
    private Exception failure;

    private final VideoComposer.ComposeListener listener = new VideoComposer.ComposeListener() {
        @Override
        public void onProgress(double progress) {
        }

        @Override
        public void onCurrentWrittenVideoTime(long timeUs) {
        }

        @Override
        public void onCompleted(File outputFile) {
            output = outputFile;
            events.add("completed");
        }

        @Override
        public void onCanceled() {
            events.add("canceled");
        }

        @Override
        public void onFailed(Exception exception) {
            failure = exception;
            events.add("failed");
        }
    };

    /** A 1920x1080 video filmed in portrait (rotation 90), 8 Mbit/s, 10 s. */
    private Uri video() throws Exception {
        File file = new File(context.getCacheDir(), "movie.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Uri uri = Uri.fromFile(file);
        DataSource source = DataSource.toDataSource(context, uri);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "8000000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        return uri;
    }

    private void awaitEvent() {
        MainLooper.waitUntil(Duration.ofSeconds(5), Duration.ZERO, () -> !events.isEmpty());
    }

    @Test
    public void videoMetadataGivesTheDisplayedSizeAndTheOutputEstimate() throws Exception {
        Uri uri = video();

        MediaMetadata metadata = MediaMetadata.extract(context, uri);

        assertEquals(1080, metadata.videoWidth);
        assertEquals(1920, metadata.videoHeight);
        assertEquals(90, metadata.videoRotation);
        assertEquals(10000, metadata.duration);
        // 540x960 at 3 bits per pixel per second for 10 s
        assertEquals(540 * 960 * 3 * 10 / 8, MediaUtil.calcVideoOutputFileSize(context, uri, VideoComposer.ACCEPT_SIZE_540));
    }

    @Test
    public void videoIsComposedIntoTheComposerCacheDirectory() throws Exception {
        Uri uri = video();

        Composer composer = MediaComposer.with(context).videoUri(uri)
                .acceptSize(VideoComposer.ACCEPT_SIZE_540).listener(listener).start();
        assertSame(composer, MediaComposer.get(composer.getTag()));
        awaitEvent();

        assertEquals("[completed]", events.toString());
        assertEquals(MediaComposer.DIR_COMPOSER, output.getParentFile().getName());
        assertTrue(output.getName().endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(new File(uri.getPath()).toPath()), Files.readAllBytes(output.toPath()));
        assertNull(MediaComposer.get(composer.getTag()));
    }

    @Test
    public void anUnreadableVideoReportsFailure() throws Exception {
        MediaComposer.with(context).videoUri(Uri.fromFile(new File(context.getCacheDir(), "gone.mp4")))
                .size(640, 360).videoBitrate(1000000).listener(listener).start();
        awaitEvent();

        assertEquals("[failed]", events.toString());
        assertTrue(failure instanceof java.io.FileNotFoundException);
    }
}
