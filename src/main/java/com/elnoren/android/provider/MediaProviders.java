/*
 * Copies images and videos into the shared public media collection, and reads the media
 * collections into typed column objects. Each insert path splits on API level. Before Q it copies
 * into an app subfolder of the public Pictures or Movies directory and registers the file's
 * absolute path with MediaStore. From Q on it inserts a pending row with a relative path, streams
 * the bytes to the returned Uri, clears the pending flag, and deletes the row if a step throws.
 * Query methods run on an Async background job, build one object per row through create and
 * fitColumns, apply an optional filter, and post the list to a LiveData. The app subfolder name
 * comes from one mutable static that every insert reads.
 */
package com.elnoren.android.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.android.AppBuildConfig;
import com.elnoren.android.file.FileUtil;
import com.elnoren.android.file.MimeTypes;
import com.elnoren.android.file.UriFile;
import com.elnoren.android.provider.columns.AudioColumns;
import com.elnoren.android.provider.columns.FileColumns;
import com.elnoren.android.provider.columns.ImageColumns;
import com.elnoren.android.provider.columns.MediaColumns;
import com.elnoren.android.provider.columns.VideoColumns;
import com.elnoren.android.provider.filter.MediaFilter;
import com.elnoren.library.async.Async;
import com.elnoren.library.async.AsyncJobCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProviders {
    /**
     * Public directory type used as the parent for images; before Q it is resolved to a real
     * directory, and from Q on it becomes the first part of the relative_path value.
     */
    private static final String MEDIA_PUBLIC_DIRECTORY = Environment.DIRECTORY_PICTURES;
    /**
     * Public directory type for videos, used by insertVideo(File) and by the pre-Q branch of
     * insertVideo(Uri).
     */
    private static final String MEDIA_VIDEO_PUBLIC_DIRECTORY = Environment.DIRECTORY_MOVIES;
    /**
     * Name of the app subfolder inside the public directory. It is static and non-final, so
     * setMediaDirectory changes it for every later insert in the process; when null,
     * getMediaAppDirectory falls back to the package name.
     */
    private static String DIRECTORY_APP_MEDIA = AppBuildConfig.DIRECTORY_APP();

    /**
     * Affects only inserts made after this call; passing null makes later inserts use the package
     * name as the subfolder.
     */
    public static void setMediaDirectory(String directoryApp) {
        DIRECTORY_APP_MEDIA = directoryApp;
    }

    /**
     * Yields the subfolder that inserts place items under; with the field null, an image lands in
     * Pictures/<package name>.
     */
    public static String getMediaAppDirectory(Context context) {
        String directory = DIRECTORY_APP_MEDIA;
        if (directory == null) {
            directory = context.getPackageName();
        }
        return directory;
    }

    /**
     * Copies an existing file into the shared image collection and returns its MediaStore Uri.
     * Returns null when the file is missing, is a directory, or any later step throws. A non-null
     * filename replaces the source file's name as the stored name.
     */
    public static Uri insertImage(Context context, File file, @Nullable String filename) {
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        // Before Q the item is written through a real filesystem path, and MediaStore is told that
        // path through _data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File publicDirectory = Environment.getExternalStoragePublicDirectory(MEDIA_PUBLIC_DIRECTORY);
                File mediaAppDirectory = new File(publicDirectory, getMediaAppDirectory(context));
                // Creates the app subfolder, with any missing parents, the first time an item is
                // stored there.
                if (!mediaAppDirectory.exists()) {
                    mediaAppDirectory.mkdirs();
                }
                File newFile = new File(mediaAppDirectory, filename != null ? filename : file.getName());
                // A name clash is resolved through FileUtil.newFileForIndex instead of overwriting
                // the file already there.
                if (newFile.exists()) {
                    newFile = FileUtil.newFileForIndex(newFile);
                }
                FileUtil.copy(file, newFile);
                //新增内容
                ContentValues values = new ContentValues();
                // datetaken is the time of this insert in milliseconds, not the capture time of
                // the source.
                values.put("datetaken", System.currentTimeMillis());
                // The mime type is looked up from the source file, not from the new name.
                values.put("mime_type", MimeTypes.getFromUri(context, Uri.fromFile(file)));
                // _data points the new row at the copied file so MediaStore indexes that path.
                values.put("_data", newFile.getAbsolutePath());
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Declared outside the try so that, after a failure, the row already inserted can
            // still be deleted below.
            Uri uri = null;
            try {
                // The type comes from the name that will be stored: filename when given, otherwise
                // the source file.
                String mimeType = MimeTypes.getFromUri(context, Uri.fromFile(filename != null ? new File(filename) : file));
                // Only a known type takes the direct copy path; a null type sends the file through
                // decoding instead.
                if (mimeType != null) {
                    ContentValues values = new ContentValues();
                    values.put("_display_name", filename != null ? filename : file.getName());
                    values.put("mime_type", mimeType);
                    values.put("relative_path", MEDIA_PUBLIC_DIRECTORY + File.separator + getMediaAppDirectory(context));
                    // is_pending 1 keeps the row hidden from other apps until the bytes are
                    // written and the flag is cleared.
                    values.put("is_pending", 1);
                    Context applicationContext = context.getApplicationContext();
                    ContentResolver resolver = applicationContext.getContentResolver();
                    // MediaStore chooses the final location from relative_path and _display_name
                    // and returns the new row's Uri.
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // Streams the source file's bytes into the new row; if this throws, the catch
                    // below prints the error and the row is deleted.
                    FileUtil.copy(context, file, uri);
                    // The same ContentValues is reused, so it is cleared first and the update
                    // changes only is_pending.
                    values.clear();
                    values.put("is_pending", 0);
                    // Clearing is_pending publishes the item; only after this step does the method
                    // return the Uri.
                    resolver.update(uri, values, null, null);
                    return uri;
                } else {
                    // Unknown mime type: decode the file and store it as a freshly encoded bitmap
                    Bitmap bitmap = null;
                    try {
                        // decodeFile gives null when the file cannot be decoded as an image.
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // Re-encodes through the Bitmap overload, which stores a JPEG under a
                        // newly generated name; its result, null or not, is returned as is.
                        return insertImage(context, bitmap);
                    } finally {
                        // Runs after the Bitmap overload has finished writing, so the pixel memory
                        // is freed only once it is no longer needed.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception was caught; a row inserted before the failure is
            // removed so no pending, half-written entry stays behind.
            if (uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after a caught failure on either API branch.
        return null;
    }

    /**
     * JPEG is the default encoding for a bare bitmap.
     */
    public static Uri insertImage(Context context, Bitmap bitmap) {
        return insertImage(context, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Encodes a bitmap into a new image under a generated name and returns its Uri, or null on any
     * failure, including an unsupported format. Quality 95 applies to lossy formats; PNG is
     * lossless and ignores it.
     */
    public static Uri insertImage(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File publicDirectory = Environment.getExternalStoragePublicDirectory(MEDIA_PUBLIC_DIRECTORY);
                File mediaAppDirectory = new File(publicDirectory, getMediaAppDirectory(context));
                if (!mediaAppDirectory.exists()) {
                    mediaAppDirectory.mkdirs();
                }
                // The extension drives both the generated file name and the mime type; an
                // unsupported format throws here and the catch below turns it into a null return.
                String extension = getFileExtension(format);
                String mimeType = MimeTypes.getFromExtension(extension);
                // FileUtil.newFileName builds the name from the extension alone; unlike the File
                // overload there is no clash check before writing.
                File newFile = new File(mediaAppDirectory, FileUtil.newFileName(extension));
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(newFile);
                    // compress returns false when encoding fails; throwing then skips the
                    // MediaStore insert.
                    if (!bitmap.compress(format, 95, fos)) {
                        throw new RuntimeException("图片编码失败: " + format.name());
                    }
                } finally {
                    // Closed in finally so the stream is released even when encoding throws; a
                    // failing close is only printed.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //新增内容
                ContentValues values = new ContentValues();
                values.put("datetaken", System.currentTimeMillis());
                values.put("mime_type", mimeType);
                values.put("_data", newFile.getAbsolutePath());
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Kept outside the try so the cleanup below can delete a row inserted before a
            // failure.
            Uri uri = null;
            try {
                ContentValues values = new ContentValues();
                String extension = getFileExtension(format);
                values.put("_display_name", FileUtil.newFileName(extension));
                values.put("mime_type", MimeTypes.getFromExtension(extension));
                values.put("relative_path", MEDIA_PUBLIC_DIRECTORY + File.separator + getMediaAppDirectory(context));
                // The row stays hidden until the encoded bytes have been written and is_pending is
                // reset.
                values.put("is_pending", 1);
                Context applicationContext = context.getApplicationContext();
                ContentResolver resolver = applicationContext.getContentResolver();
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                ParcelFileDescriptor pfd = null;
                OutputStream fos = null;
                try {
                    // Opens the new row's file for writing through the provider, since no
                    // filesystem path is used from Q on.
                    pfd = resolver.openFileDescriptor(uri, "w");
                    fos = new FileOutputStream(pfd.getFileDescriptor());
                    if (!bitmap.compress(format, 95, fos)) {
                        throw new RuntimeException("图片编码失败: " + format.name());
                    }
                } finally {
                    // The stream is closed before its descriptor; each close failure is printed on
                    // its own and does not stop the other close.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (pfd != null) {
                        try {
                            pfd.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The values are cleared so the update changes only is_pending, which publishes
                // the finished image.
                values.clear();
                values.put("is_pending", 0);
                resolver.update(uri, values, null, null);
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; removes the pending row left by a failed
            // encode or write.
            if (uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Maps a compress format to the extension used for the generated name and the mime lookup,
     * e.g. JPEG gives "jpg" and PNG gives "png". WEBP_LOSSY and WEBP_LOSSLESS exist only from R,
     * so they are compared only on R and above; any other format throws.
     */
    @NonNull
    private static String getFileExtension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.JPEG) {
            return "jpg";
        } else if (format == Bitmap.CompressFormat.PNG) {
            return "png";
        } else if (format == Bitmap.CompressFormat.WEBP) {
            return "webp";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && (format == Bitmap.CompressFormat.WEBP_LOSSY || format == Bitmap.CompressFormat.WEBP_LOSSLESS)) {
            return "webp";
        } else {
            throw new RuntimeException("不支持的格式: " + format.name());
        }
    }

    /**
     * Copies an image given by any Uri into the shared collection. A file Uri goes to the File
     * overload. Any Uri that is not a MediaStore image is decoded and re-encoded as JPEG. A
     * MediaStore image keeps its display name and is copied byte for byte. Every failure ends in a
     * null return.
     */
    public static Uri insertImage(Context context, Uri sourceUri) {
        try {
            if (UriFile.isFileUri(sourceUri)) {
                // The Uri's path is used as a filesystem path, and the stored name stays the
                // file's own name.
                return insertImage(context, new File(sourceUri.getPath()), null);
            }
            if (!UriFile.isMediaImageUri(sourceUri)) {
                InputStream inputStream = null;
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    inputStream = contentResolver.openInputStream(sourceUri);
                    // decodeStream gives null for undecodable data; the Bitmap overload then fails
                    // inside its own try and returns null.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return insertImage(context, bitmap);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Gives null when the Uri is not treated as a media Uri or the query returns no row,
            // so nothing is copied.
            MediaColumns columns = queryMedia(context, sourceUri, MediaColumns.SIMPLE_PROJECTION);
            if (columns == null) {
                return null;
            } else {
                String filename = columns.getDisplay_name();
                // The type is taken from the source Uri, not from the display name.
                String mimeType = MimeTypes.getFromUri(context, sourceUri);
                // The display name is reused before Q. As in the File overload, an existing file
                // with that name is never overwritten.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        File publicDirectory = Environment.getExternalStoragePublicDirectory(MEDIA_PUBLIC_DIRECTORY);
                        File mediaAppDirectory = new File(publicDirectory, getMediaAppDirectory(context));
                        if (!mediaAppDirectory.exists()) {
                            mediaAppDirectory.mkdirs();
                        }
                        File newFile = new File(mediaAppDirectory, filename);
                        if (newFile.exists()) {
                            newFile = FileUtil.newFileForIndex(newFile);
                        }
                        // Copies the bytes from the source Uri into the new file before the row is
                        // registered.
                        FileUtil.copy(context, sourceUri, newFile);
                        //新增内容
                        ContentValues values = new ContentValues();
                        values.put("datetaken", System.currentTimeMillis());
                        values.put("mime_type", mimeType);
                        values.put("_data", newFile.getAbsolutePath());
                        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Kept outside the try so a row inserted before a failure can be deleted
                    // below.
                    Uri uri = null;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", filename);
                        values.put("mime_type", mimeType);
                        values.put("relative_path", MEDIA_PUBLIC_DIRECTORY + File.separator + getMediaAppDirectory(context));
                        values.put("is_pending", 1);
                        Context applicationContext = context.getApplicationContext();
                        ContentResolver resolver = applicationContext.getContentResolver();
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // Streams the source content into the new pending row.
                        FileUtil.copy(context, sourceUri, uri);
                        values.clear();
                        values.put("is_pending", 0);
                        resolver.update(uri, values, null, null);
                        return uri;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after a caught exception; deletes the pending row so no empty
                    // entry stays visible.
                    if (uri != null) {
                        try {
                            context.getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch also covers the file and stream routes, e.g. a failing
            // openInputStream, so those return null as well.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Video counterpart of the File image insert, with no decoding fallback: the mime type is
     * stored as looked up, and the Uri is returned or null on any failure.
     */
    public static Uri insertVideo(Context context, File file, @Nullable String filename) {
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                // Videos go under the public Movies directory.
                File publicDirectory = Environment.getExternalStoragePublicDirectory(MEDIA_VIDEO_PUBLIC_DIRECTORY);
                File mediaAppDirectory = new File(publicDirectory, getMediaAppDirectory(context));
                if (!mediaAppDirectory.exists()) {
                    mediaAppDirectory.mkdirs();
                }
                File newFile = new File(mediaAppDirectory, filename != null ? filename : file.getName());
                // An existing file with the same name is kept; FileUtil.newFileForIndex supplies
                // another name.
                if (newFile.exists()) {
                    newFile = FileUtil.newFileForIndex(newFile);
                }
                FileUtil.copy(file, newFile);
                //新增内容
                ContentValues values = new ContentValues();
                // The insert time, not the recording time, is stored as datetaken.
                values.put("datetaken", System.currentTimeMillis());
                // The type comes from the source file, not from the new name.
                values.put("mime_type", MimeTypes.getFromUri(context, Uri.fromFile(file)));
                values.put("_data", newFile.getAbsolutePath());
                // Registered in the video collection, so the row is indexed as video.
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Kept outside the try for the cleanup delete below.
            Uri uri = null;
            try {
                ContentValues values = new ContentValues();
                values.put("_display_name", filename != null ? filename : file.getName());
                // The type comes from filename when given, otherwise from the source file.
                values.put("mime_type", MimeTypes.getFromUri(context, Uri.fromFile(filename != null ? new File(filename) : file)));
                values.put("relative_path", MEDIA_VIDEO_PUBLIC_DIRECTORY + File.separator + getMediaAppDirectory(context));
                // The row stays hidden until the copy finishes and is_pending is reset.
                values.put("is_pending", 1);
                Context applicationContext = context.getApplicationContext();
                ContentResolver resolver = applicationContext.getContentResolver();
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // Streams the video bytes into the pending row.
                FileUtil.copy(context, file, uri);
                values.clear();
                values.put("is_pending", 0);
                // Publishes the video; failures before this point leave uri set for the delete
                // below.
                resolver.update(uri, values, null, null);
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a caught exception; deletes the pending row.
            if (uri != null) {
                try {
                    context.getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Copies a video given by a Uri. A file Uri goes to the File overload and a MediaStore video
     * Uri is copied under its display name; any other Uri returns null without being read.
     * queryMedia runs outside any try, so its exceptions reach the caller.
     */
    public static Uri insertVideo(Context context, Uri sourceUri) {
        if (UriFile.isFileUri(sourceUri)) {
            return insertVideo(context, new File(sourceUri.getPath()), null);
        } else if (UriFile.isMediaVideoUri(sourceUri)) {
            // Null when no row is found, which makes the method return null.
            MediaColumns columns = queryMedia(context, sourceUri, MediaColumns.SIMPLE_PROJECTION);
            if (columns != null) {
                String filename = columns.getDisplay_name();
                String mimeType = MimeTypes.getFromUri(context, sourceUri);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    try {
                        File publicDirectory = Environment.getExternalStoragePublicDirectory(MEDIA_VIDEO_PUBLIC_DIRECTORY);
                        File mediaAppDirectory = new File(publicDirectory, getMediaAppDirectory(context));
                        if (!mediaAppDirectory.exists()) {
                            mediaAppDirectory.mkdirs();
                        }
                        // Reuses the source display name; a clash is resolved by
                        // FileUtil.newFileForIndex instead of overwriting.
                        File newFile = new File(mediaAppDirectory, filename);
                        if (newFile.exists()) {
                            newFile = FileUtil.newFileForIndex(newFile);
                        }
                        // Copies from the source Uri into the new file before the row is
                        // registered.
                        FileUtil.copy(context, sourceUri, newFile);
                        //新增内容
                        ContentValues values = new ContentValues();
                        // The insert time, not the recording time, is stored as datetaken.
                        values.put("datetaken", System.currentTimeMillis());
                        values.put("mime_type", mimeType);
                        values.put("_data", newFile.getAbsolutePath());
                        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Kept outside the try so the pending row can be deleted after a failure.
                    Uri uri = null;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", filename);
                        values.put("mime_type", mimeType);
                        values.put("relative_path", MEDIA_PUBLIC_DIRECTORY + File.separator + getMediaAppDirectory(context));
                        values.put("is_pending", 1);
                        Context applicationContext = context.getApplicationContext();
                        ContentResolver resolver = applicationContext.getContentResolver();
                        // Inserted into the video collection as a hidden, pending row.
                        uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        // Streams the source video into the pending row.
                        FileUtil.copy(context, sourceUri, uri);
                        values.clear();
                        values.put("is_pending", 0);
                        // Publishes the video once the copy has finished.
                        resolver.update(uri, values, null, null);
                        return uri;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only after a caught exception; deletes the pending row.
                    if (uri != null) {
                        try {
                            context.getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Reached for a Uri that is neither a file nor a media video, for a missing row, or after
        // a caught failure.
        return null;
    }

    /**
     * Loads audio rows on a background job and returns a LiveData at once; its value is set once
     * per call, when the job ends. A null or empty projection requests every column, a null
     * sortOrder sorts newest modified first, and a null filter keeps every row.
     */
    public static LiveData<ArrayList<AudioColumns>> queryAudios(Context context, String[] projection, @Nullable String sortOrder, MediaFilter filter) {
        MutableLiveData<ArrayList<AudioColumns>> columns = new MutableLiveData<>();
        Context applicationContext = context.getApplicationContext();
        // The projection is copied before the job starts, so the caller changing its array later
        // cannot affect the query; an empty array is treated like null, which asks for every
        // column.
        String[] projectionCopy = (projection == null || projection.length == 0) ? null : Arrays.copyOf(projection, projection.length);
        Async.scheduler().newJob(() -> {
            ArrayList<AudioColumns> dataList = new ArrayList<>();
            // The query runs on the job's thread, not the caller's.
            Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projectionCopy, null, null, sortOrder == null ? "date_modified DESC" : sortOrder);
            if (cursor != null) {
                // With no projection, the cursor's own column names are used, so every returned
                // column is mapped.
                String[] columnNames = projectionCopy != null ? Arrays.copyOf(projectionCopy, projectionCopy.length) : cursor.getColumnNames();
                if (columnNames != null && columnNames.length != 0) {
                    while (cursor.moveToNext()) {
                        // create sets the Uri, _id and volume; fitColumns then fills the remaining
                        // fields from the same row.
                        AudioColumns audioColumns = create(cursor, AudioColumns.class, "external");
                        fitColumns(cursor, columnNames, audioColumns);
                        // The filter runs after fitting, so it sees every field that was read.
                        if (filter != null ? filter.accept(audioColumns) : true) {
                            dataList.add(audioColumns);
                        }
                    }
                }
                cursor.close();
            }
            return dataList;
        }).execute(new AsyncJobCallback<ArrayList<AudioColumns>>() {
            @Override
            public void onComplete(ArrayList<AudioColumns> object) {
                // postValue may be called off the main thread; observers receive the list on the
                // main thread.
                columns.postValue(object);
            }

            @Override
            public void onError(Throwable e) {
                // Any error in the job yields an empty list, so observers cannot tell a failure
                // from no matching rows.
                columns.postValue(new ArrayList<>());
            }
        });
        // Returned before the job finishes; getValue stays null until a list is posted.
        return columns;
    }

    /**
     * Same flow as queryAudios over the image collection, producing ImageColumns.
     */
    public static LiveData<ArrayList<ImageColumns>> queryImages(Context context, String[] projection, @Nullable String sortOrder, MediaFilter filter) {
        MutableLiveData<ArrayList<ImageColumns>> columns = new MutableLiveData<>();
        Context applicationContext = context.getApplicationContext();
        // Copied so later changes to the caller's array cannot reach the background query; empty
        // means every column.
        String[] projectionCopy = (projection == null || projection.length == 0) ? null : Arrays.copyOf(projection, projection.length);
        Async.scheduler().newJob(() -> {
            ArrayList<ImageColumns> dataList = new ArrayList<>();
            Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionCopy, null, null, sortOrder == null ? "date_modified DESC" : sortOrder);
            if (cursor != null) {
                String[] columnNames = projectionCopy != null ? Arrays.copyOf(projectionCopy, projectionCopy.length) : cursor.getColumnNames();
                if (columnNames != null && columnNames.length != 0) {
                    while (cursor.moveToNext()) {
                        // Builds the object with its images Uri before fitting the row's fields.
                        ImageColumns imageColumns = create(cursor, ImageColumns.class, "external");
                        fitColumns(cursor, columnNames, imageColumns);
                        // A null filter keeps every image.
                        if (filter != null ? filter.accept(imageColumns) : true) {
                            dataList.add(imageColumns);
                        }
                    }
                }
                cursor.close();
            }
            return dataList;
        }).execute(new AsyncJobCallback<ArrayList<ImageColumns>>() {
            @Override
            public void onComplete(ArrayList<ImageColumns> object) {
                columns.postValue(object);
            }

            @Override
            public void onError(Throwable e) {
                // Errors become an empty list, as in queryAudios.
                columns.postValue(new ArrayList<>());
            }
        });
        return columns;
    }

    /**
     * Same flow as queryAudios over the video collection, producing VideoColumns.
     */
    public static LiveData<ArrayList<VideoColumns>> queryVideos(Context context, String[] projection, @Nullable String sortOrder, MediaFilter filter) {
        MutableLiveData<ArrayList<VideoColumns>> columns = new MutableLiveData<>();
        Context applicationContext = context.getApplicationContext();
        // Copied so later changes to the caller's array cannot reach the background query; empty
        // means every column.
        String[] projectionCopy = (projection == null || projection.length == 0) ? null : Arrays.copyOf(projection, projection.length);
        Async.scheduler().newJob(() -> {
            ArrayList<VideoColumns> dataList = new ArrayList<>();
            Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projectionCopy, null, null, sortOrder == null ? "date_modified DESC" : sortOrder);
            if (cursor != null) {
                String[] columnNames = projectionCopy != null ? Arrays.copyOf(projectionCopy, projectionCopy.length) : cursor.getColumnNames();
                if (columnNames != null && columnNames.length != 0) {
                    while (cursor.moveToNext()) {
                        // Builds the object with its video Uri before fitting the row's fields.
                        VideoColumns videoColumns = create(cursor, VideoColumns.class, "external");
                        fitColumns(cursor, columnNames, videoColumns);
                        // A null filter keeps every video.
                        if (filter != null ? filter.accept(videoColumns) : true) {
                            dataList.add(videoColumns);
                        }
                    }
                }
                cursor.close();
            }
            return dataList;
        }).execute(new AsyncJobCallback<ArrayList<VideoColumns>>() {
            @Override
            public void onComplete(ArrayList<VideoColumns> object) {
                columns.postValue(object);
            }

            @Override
            public void onError(Throwable e) {
                // Errors become an empty list, as in queryAudios.
                columns.postValue(new ArrayList<>());
            }
        });
        return columns;
    }

    /**
     * Same flow as queryAudios over the external Files collection, producing FileColumns.
     */
    public static LiveData<ArrayList<FileColumns>> queryFiles(Context context, String[] projection, @Nullable String sortOrder, MediaFilter filter) {
        MutableLiveData<ArrayList<FileColumns>> columns = new MutableLiveData<>();
        Context applicationContext = context.getApplicationContext();
        String[] projectionCopy = (projection == null || projection.length == 0) ? null : Arrays.copyOf(projection, projection.length);
        Async.scheduler().newJob(() -> {
            ArrayList<FileColumns> dataList = new ArrayList<>();
            // The Files collection lists files of every type on the external volume, not only
            // audio, images and video.
            Cursor cursor = applicationContext.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    projectionCopy, null, null, sortOrder == null ? "date_modified DESC" : sortOrder);
            if (cursor != null) {
                String[] columnNames = projectionCopy != null ? Arrays.copyOf(projectionCopy, projectionCopy.length) : cursor.getColumnNames();
                if (columnNames != null && columnNames.length != 0) {
                    while (cursor.moveToNext()) {
                        FileColumns fileColumns = create(cursor, FileColumns.class, "external");
                        fitColumns(cursor, columnNames, fileColumns);
                        // A null filter keeps every file.
                        if (filter != null ? filter.accept(fileColumns) : true) {
                            dataList.add(fileColumns);
                        }
                    }
                }
                cursor.close();
            }
            return dataList;
        }).execute(new AsyncJobCallback<ArrayList<FileColumns>>() {
            @Override
            public void onComplete(ArrayList<FileColumns> object) {
                columns.postValue(object);
            }

            @Override
            public void onError(Throwable e) {
                // Errors become an empty list, as in queryAudios.
                columns.postValue(new ArrayList<>());
            }
        });
        return columns;
    }

    /**
     * Builds the typed object for one row, with its content Uri made from the collection of the
     * row's volume plus _id. For example, _id 42 on volume "external" with ImageColumns gives the
     * external images Uri with 42 appended. A class outside the four known types throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends MediaColumns> T create(Cursor cursor, Class<T> cls, String defaultVolume) {
        // getColumnIndex gives -1 when _id was not part of the projection, and the id then becomes
        // 0.
        int index = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
        long _id = index != -1 ? cursor.getLong(index) : 0;

        index = cursor.getColumnIndex(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.VOLUME_NAME : "external");
        String volumeName = index != -1 ? cursor.getString(index) : null;
        // A missing column or empty value falls back to defaultVolume, which every caller here
        // passes as "external".
        if (volumeName == null || volumeName.length() == 0) {
            volumeName = defaultVolume;
        }

        MediaColumns columns;
        if (AudioColumns.class.isAssignableFrom(cls)) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(volumeName), _id);
            columns = new AudioColumns(uri);
        } else if (ImageColumns.class.isAssignableFrom(cls)) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(volumeName), _id);
            columns = new ImageColumns(uri);
        } else if (VideoColumns.class.isAssignableFrom(cls)) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri(volumeName), _id);
            columns = new VideoColumns(uri);
        } else if (FileColumns.class.isAssignableFrom(cls)) {
            // Files uses getContentUri(volume, id) directly instead of appending the id.
            Uri uri = MediaStore.Files.getContentUri(volumeName, _id);
            columns = new FileColumns(uri);
        } else {
            throw new RuntimeException("创建 MediaColumns 失败: " + cls.getName());
        }

        // Set here before fitColumns runs; a requested _id column later writes the same value, and
        // since the volume is now non-null a volume_name column cannot replace it.
        columns.set_id(_id);
        columns.setVolume_name(volumeName);

        return (T) columns;
    }

    public static MediaColumns queryMedia(@NonNull Context context, Uri uri, @NonNull String[] projection) {
        MediaColumns dst = null;
        if (UriFile.isMediaUri(uri)) {
            Context applicationContext = context.getApplicationContext();
            ContentResolver contentResolver = applicationContext.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read.
                    if (cursor.moveToNext()) {
                        // The first check that matches decides the subtype; a media Uri matching
                        // none gets a plain MediaColumns.
                        if (UriFile.isMediaAudioUri(uri)) {
                            dst = new AudioColumns(uri);
                        } else if (UriFile.isMediaFileUri(uri)) {
                            dst = new FileColumns(uri);
                        } else if (UriFile.isMediaImageUri(uri)) {
                            dst = new ImageColumns(uri);
                        } else if (UriFile.isMediaVideoUri(uri)) {
                            dst = new VideoColumns(uri);
                        } else {
                            dst = new MediaColumns(uri);
                        }
                        List<String> path = uri.getPathSegments();
                        if (path != null && path.size() > 1) {
                            dst.setVolume_name(path.get(0));
                        }
                        // Uses the cursor's own column names rather than the projection argument,
                        // so only columns actually returned are mapped.
                        fitColumns(cursor, cursor.getColumnNames(), dst);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when fitting throws.
                    cursor.close();
                }
            }
        }
        return dst;
    }

    /**
     * Chooses the filler by runtime type; each subtype filler first runs the shared MediaColumns
     * pass and then reads its own fields.
     */
    private static void fitColumns(Cursor cursor, String[] projection, MediaColumns dst) {
        if (dst instanceof ImageColumns) {
            fitImageColumns(cursor, projection, (ImageColumns) dst);
        } else if (dst instanceof AudioColumns) {
            fitAudioColumns(cursor, projection, (AudioColumns) dst);
        } else if (dst instanceof VideoColumns) {
            fitVideoColumns(cursor, projection, (VideoColumns) dst);
        } else if (dst instanceof FileColumns) {
            fitFileColumns(cursor, projection, (FileColumns) dst);
        } else {
            fitMediaColumns(cursor, projection, dst);
        }
    }

    /**
     * For each requested name that the cursor holds, copies the value through the matching setter
     * using the getter for that field's type, e.g. getLong for sizes and dates and getInt for
     * orientation. Names with no case are left for the subtype passes.
     */
    private static void fitMediaColumns(Cursor cursor, String[] projection, MediaColumns dst) {
        for (String name : projection) {
            int index = cursor.getColumnIndex(name);
            // A requested name absent from the cursor is skipped instead of read at index -1.
            if (index == -1) {
                continue;
            }
            switch (name) {
                // Rewrites the id that create already set from the same column.
                case "_id":
                    dst.set_id(cursor.getLong(index));
                    break;
                case "_data":
                    dst.setData(cursor.getString(index));
                    break;
                case "_display_name":
                    dst.setDisplay_name(cursor.getString(index));
                    break;
                case "_size":
                    dst.setSize(cursor.getLong(index));
                    break;
                case "mime_type":
                    dst.setMime_type(cursor.getString(index));
                    break;
                case "date_added":
                    dst.setDate_added(cursor.getLong(index));
                    break;
                case "date_modified":
                    dst.setDate_modified(cursor.getLong(index));
                    break;
                case "title":
                    dst.setTitle(cursor.getString(index));
                    break;
                case "duration":
                    dst.setDuration(cursor.getLong(index));
                    break;
                case "bucket_id":
                    dst.setBucket_id(cursor.getInt(index));
                    break;
                case "bucket_display_name":
                    dst.setBucket_display_name(cursor.getString(index));
                    break;
                case "relative_path":
                    dst.setRelative_path(cursor.getString(index));
                    break;
                case "date_expires":
                    dst.setDate_expires(cursor.getLong(index));
                    break;
                case "orientation":
                    dst.setOrientation(cursor.getInt(index));
                    break;
                case "original_document_id":
                    dst.setOriginal_document_id(cursor.getString(index));
                    break;
                case "datetaken":
                    dst.setDatetaken(cursor.getLong(index));
                    break;
                case "volume_name":
                    // The volume taken from the uri takes precedence
                    if (dst.getVolume_name() == null) {
                        dst.setVolume_name(cursor.getString(index));
                    }
                    break;
                case "instance_id":
                    dst.setInstance_id(cursor.getString(index));
                    break;
                case "document_id":
                    dst.setDocument_id(cursor.getString(index));
                    break;
                case "is_pending":
                    dst.setIs_pending(cursor.getInt(index));
                    break;
                case "owner_package_name":
                    dst.setOwner_package_name(cursor.getString(index));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the shared pass, then a second pass over the same names for audio-only fields; names
     * such as "title" are handled only in the shared pass.
     */
    private static void fitAudioColumns(Cursor cursor, String[] projection, AudioColumns dst) {
        fitMediaColumns(cursor, projection, dst);
        for (String name : projection) {
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                continue;
            }
            switch (name) {
                case "is_music":
                    //boolean 类型
                    dst.setIs_music(cursor.getInt(index));
                    break;
                case "is_podcast":
                    //boolean 类型
                    dst.setIs_podcast(cursor.getInt(index));
                    break;
                case "is_ringtone":
                    //boolean 类型
                    dst.setIs_ringtone(cursor.getInt(index));
                    break;
                case "is_alarm":
                    //boolean 类型
                    dst.setIs_alarm(cursor.getInt(index));
                    break;
                case "is_notification":
                    //boolean 类型
                    dst.setIs_notification(cursor.getInt(index));
                    break;
                case "is_audiobook":
                    //boolean 类型
                    dst.setIs_audiobook(cursor.getInt(index));
                    break;
                case "artist_id":
                    // artist_id is read as an int.
                    dst.setArtist_id(cursor.getInt(index));
                    break;
                case "album":
                    dst.setAlbum(cursor.getString(index));
                    break;
                case "artist":
                    dst.setArtist(cursor.getString(index));
                    break;
                case "composer":
                    dst.setComposer(cursor.getString(index));
                    break;
                case "track":
                    // track and year are read as ints.
                    dst.setTrack(cursor.getInt(index));
                    break;
                case "year":
                    dst.setYear(cursor.getInt(index));
                    break;
                case "title_key":
                    dst.setTitle_key(cursor.getString(index));
                    break;
                case "artist_key":
                    dst.setArtist_key(cursor.getString(index));
                    break;
                case "album_key":
                    dst.setAlbum_key(cursor.getString(index));
                    break;
                case "album_id":
                    dst.setAlbum_id(cursor.getString(index));
                    break;
                case "bookmark":
                    // bookmark is read as an int here but as a long in fitVideoColumns.
                    dst.setBookmark(cursor.getInt(index));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the shared pass, then reads width, height, isprivate and description, which exist only
     * for images among these types.
     */
    private static void fitImageColumns(Cursor cursor, String[] projection, ImageColumns dst) {
        fitMediaColumns(cursor, projection, dst);
        for (String name : projection) {
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                continue;
            }
            switch (name) {
                // Width and height are read as ints.
                case "width":
                    dst.setWidth(cursor.getInt(index));
                    break;
                case "height":
                    dst.setHeight(cursor.getInt(index));
                    break;
                case "isprivate":
                    dst.setIsprivate(cursor.getInt(index));
                    break;
                case "description":
                    dst.setDescription(cursor.getString(index));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the shared pass, then reads the video-only fields, including bookmark as a long.
     */
    private static void fitVideoColumns(Cursor cursor, String[] projection, VideoColumns dst) {
        fitMediaColumns(cursor, projection, dst);
        for (String name : projection) {
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                continue;
            }
            switch (name) {
                case "width":
                    dst.setWidth(cursor.getInt(index));
                    break;
                case "height":
                    dst.setHeight(cursor.getInt(index));
                    break;
                case "isprivate":
                    // The "isprivate" column feeds setIs_private on VideoColumns, a different
                    // setter name from ImageColumns.
                    dst.setIs_private(cursor.getInt(index));
                    break;
                case "description":
                    dst.setDescription(cursor.getString(index));
                    break;
                case "album":
                    dst.setAlbum(cursor.getString(index));
                    break;
                case "artist":
                    dst.setArtist(cursor.getString(index));
                    break;
                case "category":
                    dst.setCategory(cursor.getString(index));
                    break;
                case "tags":
                    dst.setTags(cursor.getString(index));
                    break;
                case "language":
                    dst.setLanguage(cursor.getString(index));
                    break;
                case "resolution":
                    dst.setResolution(cursor.getString(index));
                    break;
                case "bookmark":
                    dst.setBookmark(cursor.getLong(index));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the shared pass, then reads media_type and parent; mime_type and title are written a
     * second time with the same values the shared pass set.
     */
    private static void fitFileColumns(Cursor cursor, String[] projection, FileColumns dst) {
        fitMediaColumns(cursor, projection, dst);
        for (String name : projection) {
            int index = cursor.getColumnIndex(name);
            if (index == -1) {
                continue;
            }
            switch (name) {
                case "media_type":
                    // media_type holds MediaStore's integer media type code, kept as read.
                    dst.setMedia_type(cursor.getInt(index));
                    break;
                case "mime_type":
                    dst.setMime_type(cursor.getString(index));
                    break;
                case "title":
                    dst.setTitle(cursor.getString(index));
                    break;
                case "parent":
                    // parent is read as an int.
                    dst.setParent(cursor.getInt(index));
                    break;
                default:
                    break;
            }
        }
    }
}
