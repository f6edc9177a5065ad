package com.elnoren.android.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.elnoren.android.provider.MediaProviders;
import com.elnoren.android.provider.columns.MediaColumns;

import java.io.File;

/**
 * Builds {@link UriFile}s from a Uri, a MediaStore row, a File or a DocumentFile.
 */
class UriFileFactory implements UriFile.Factory {

    /**
     * A file Uri reads the file; a MediaStore Uri reads its row; any other content Uri is read as
     * a document. Returns null when the Uri cannot be read.
     */
    static UriFile createUriFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if (UriFile.isFileUri(uri)) {
                String path = uri.getPath();
                return path != null ? new UriFile.Creator(new File(path)).build() : null;
            }
            if (UriFile.isMediaUri(uri)) {
                MediaColumns columns = MediaProviders.queryMedia(context, uri, MediaColumns.SIMPLE_PROJECTION);
                return columns != null ? new UriFile.Creator(columns).build() : null;
            }
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                DocumentFile documentFile = UriFile.isDocumentTreeUri(uri)
                        ? DocumentFile.fromTreeUri(context, uri)
                        : DocumentFile.fromSingleUri(context, uri);
                return documentFile != null ? new UriFile.Creator(documentFile).build() : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UriFile create(Context context, Uri uri) {
        return createUriFile(context, uri);
    }

    @Override
    public UriFile create(MediaColumns mediaColumns) {
        return new UriFile.Creator(mediaColumns).build();
    }

    @Override
    public UriFile create(File file) {
        return new UriFile.Creator(file).build();
    }

    @Override
    public UriFile create(DocumentFile documentFile) {
        return new UriFile.Creator(documentFile).build();
    }

    @Override
    public UriFile.AsyncFactory async() {
        return new UriFileAsyncFactory();
    }
}
