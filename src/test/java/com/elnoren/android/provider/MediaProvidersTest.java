package com.elnoren.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.await;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.elnoren.android.provider.columns.ImageColumns;
import com.elnoren.android.provider.columns.MediaColumns;
import com.elnoren.android.provider.filter.FileExtensionMediaFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Saving a picture into the shared MediaStore and listing it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaProvidersTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Plays the platform's MediaStore: rows per collection and a file per row. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private static String collection(Uri uri) {
            String path = uri.getPath();
            return path.replaceAll("/\\d+$", "");
        }

        private ContentValues row(Uri uri) {
            for (ContentValues row : rows) {
                if (uri.getLastPathSegment().equals(String.valueOf(row.getAsLong("_id")))
                        && collection(uri).equals(row.getAsString("collection"))) {
                    return row;
                }
            }
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", rows.size() + 1L);
            row.put("collection", uri.getPath());
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            ContentValues row = row(uri);
            if (row == null) return 0;
            row.putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return rows.remove(row(uri)) ? 1 : 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) {
                if (row.getAsString("collection").equals(uri.getPath()) || row == row(uri)) found.add(row);
            }
            Set<String> names = new LinkedHashSet<>();
            if (projection != null) {
                for (String name : projection) names.add(name);
            } else {
                for (ContentValues row : found) names.addAll(row.keySet());
            }
            MatrixCursor cursor = new MatrixCursor(names.toArray(new String[0]));
            for (ContentValues row : found) {
                List<Object> values = new ArrayList<>();
                for (String name : names) values.add(row.get(name));
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            ContentValues row = row(uri);
            return row != null ? row.getAsString("mime_type") : null;
        }

        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + uri.getPath().replace('/', '_'));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaProviders.setMediaDirectory("zhijiao");
    }

    @Test
    public void savedPictureIsPublishedAndListedWithItsType() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);

        Uri uri = MediaProviders.insertImage(context, bitmap, Bitmap.CompressFormat.PNG);

        assertNotNull(uri);
        byte[] png = java.nio.file.Files.readAllBytes(MediaStoreProvider.file(uri).toPath());
        assertEquals(30, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        MediaColumns row = MediaProviders.queryMedia(context, uri, MediaColumns.SIMPLE_PROJECTION);
        assertTrue(row instanceof ImageColumns);
        assertEquals("image/png", row.getMime_type());
        assertEquals("Pictures/zhijiao", row.getRelative_path());
        assertTrue(row.getDisplay_name().endsWith(".png"));

        List<ImageColumns> images = await(MediaProviders.queryImages(context, null, null, null));
        assertEquals(1, images.size());
        assertEquals(uri, images.get(0).getUri());
        assertEquals(0, images.get(0).getIs_pending());
        List<ImageColumns> jpegs = await(MediaProviders.queryImages(context, null, null,
                new FileExtensionMediaFilter(new String[]{"jpg"}, null)));
        assertTrue(jpegs.isEmpty());
    }
}
