/*
 * Provides a RequestBody backed by exactly one of three sources, chosen by the constructor: a
 * content Uri, a File, or a byte array. contentLength() and writeTo() test the sources in the same
 * order: uri, then file, then bytes. Writing reads up to one segment at a time into the sink's
 * buffer and flushes after each read, so about one segment is held in memory at a time.
 */
package com.elnoren.android.cxhttp;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 文件、Uri、Bytes RequestBody，按段写入
 */
public class FileBody extends RequestBody {
    /**
     * 1048576 bytes is 1024 * 1024.
     */
    private static final int SEGMENT_SIZE = 1048576;//1MB

    private final Context context;
    private final Uri uri;
    private final File file;
    private final byte[] bytes;
    private final MediaType mediaType;

    public FileBody(Context context, Uri uri, String mediaType) {
        // Keeps the application context so that the body does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.uri = uri;
        // A null media type makes contentType() return null. An unparsable string also gives null,
        // because MediaType.parse returns null in that case.
        this.mediaType = mediaType != null ? MediaType.parse(mediaType) : null;
        this.file = null;
        this.bytes = null;
    }

    public FileBody(File file, String mediaType) {
        this.file = file;
        this.mediaType = mediaType != null ? MediaType.parse(mediaType) : null;
        this.context = null;
        this.uri = null;
        this.bytes = null;
    }

    public FileBody(byte[] bytes, String mediaType) {
        this.bytes = bytes;
        this.mediaType = mediaType != null ? MediaType.parse(mediaType) : null;
        this.context = null;
        this.uri = null;
        this.file = null;
    }

    @Override
    public long contentLength() throws IOException {
        try {
            if (uri != null) {
                try (ParcelFileDescriptor afd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                    return afd.getStatSize();
                }
            } else if (file != null) {
                return file.length();
            } else {
                return bytes.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return super.contentLength();
        }
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(uri != null ? context.getContentResolver().openInputStream(uri) :
                file != null ? new FileInputStream(file) : new ByteArrayInputStream(bytes))) {
            // source.read returns -1 at end of stream. Each flush pushes the segment just read
            // downstream before the next read.
            while (source.read(sink.getBuffer(), SEGMENT_SIZE) != -1) {
                sink.flush();
            }
        }
    }
}
