/*
 * Holds an immutable snapshot of one file's Uri, display name, modification time, length, MIME
 * type and directory/file flags, and carries it between components as a Parcelable. Instances are
 * built through the Creator builder or rebuilt from a Parcel. The builder's package-private
 * constructors copy values from a MediaColumns row, a File or a DocumentFile, and its setters fill
 * them by hand. factory() hands out a UriFileFactory, and static checks classify a Uri by scheme,
 * authority and path, which each instance method applies to its own uri.
 */
package com.elnoren.android.file;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;

import com.elnoren.android.provider.columns.MediaColumns;

import java.io.File;
import java.util.List;

public class UriFile implements Parcelable {

    /**
     * One creation method per supported source; async() gives the variants that deliver their
     * results through LiveData.
     */
    public interface Factory {
        UriFile create(Context context, Uri uri);
        UriFile create(MediaColumns mediaColumns);
        UriFile create(File file);
        UriFile create(DocumentFile documentFile);
        AsyncFactory async();
    }

    public interface AsyncFactory {
        LiveData<UriFile> create(Context context, Uri uri);
        LiveData<List<UriFile>> create(Context context, List<Uri> uriList);
    }

    /**
     * Each call returns a new UriFileFactory instance.
     */
    public static Factory factory() {
        return new UriFileFactory();
    }

    private final Uri uri;
    private final String name;
    private final long lastModified;
    private final long length;
    private final String mimeType;
    private final boolean isDirectory;
    private final boolean isFile;

    /**
     * Copies the builder's fields, so later changes to that Creator do not affect instances
     * already built.
     */
    private UriFile(Creator creator) {
        this.uri = creator.uri;
        this.name = creator.name;
        this.lastModified = creator.lastModified;
        this.length = creator.length;
        this.mimeType = creator.mimeType;
        this.isDirectory = creator.isDirectory;
        this.isFile = creator.isFile;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the two booleans carried
     * as bytes (1 for true, 0 for false). Changing the order in one method without the other
     * corrupts the unparcelled values.
     */
    protected UriFile(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.name = in.readString();
        this.lastModified = in.readLong();
        this.length = in.readLong();
        this.mimeType = in.readString();
        this.isDirectory = in.readByte() != 0;
        this.isFile = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.name);
        dest.writeLong(this.lastModified);
        dest.writeLong(this.length);
        dest.writeString(this.mimeType);
        dest.writeByte((byte) (this.isDirectory ? 1 : 0));
        dest.writeByte((byte) (this.isFile ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UriFile> CREATOR = new Parcelable.Creator<UriFile>() {
        @Override
        public UriFile createFromParcel(Parcel source) {
            return new UriFile(source);
        }

        @Override
        public UriFile[] newArray(int size) {
            return new UriFile[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long lastModified() {
        return lastModified;
    }

    public long length() {
        return length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public boolean isFile() {
        return isFile;
    }

    public boolean isFileUri() {
        return isFileUri(uri);
    }

    public boolean isMediaUri() {
        return isMediaUri(uri);
    }

    public boolean isMediaAudioUri() {
        return isMediaAudioUri(uri);
    }

    public boolean isMediaImageUri() {
        return isMediaImageUri(uri);
    }

    public boolean isMediaVideoUri() {
        return isMediaVideoUri(uri);
    }

    public boolean isMediaFileUri() {
        return isMediaFileUri(uri);
    }

    public boolean isResourceUri() {
        return isResourceUri(uri);
    }

    public boolean isDocumentUri(Context context) {
        return isDocumentUri(context, uri);
    }

    public boolean isDocumentTreeUri() {
        return isDocumentTreeUri(uri);
    }

    // 是否为 file 协议的 uri
    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equals(uri.getScheme());
    }

    public static boolean isMediaUri(Uri uri) {
        // Requires scheme "content" and authority "media", the MediaStore provider's authority.
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isMediaAudioUri(Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/audio/media/") > 0;
    }

    public static boolean isMediaImageUri(Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/images/media/") > 0;
    }

    public static boolean isMediaVideoUri(Uri uri) {
        return isMediaUri(uri) && uri.toString().indexOf("/video/media/") > 0;
    }

    public static boolean isMediaFileUri(Uri uri){
        return isMediaUri(uri) && uri.toString().indexOf("/file/") > 0;
    }

    public static boolean isResourceUri(Uri uri) {
        return uri != null && "android.resource".equals(uri.getScheme());
    }

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static boolean isDocumentTreeUri(Uri uri) {
        // Delegates to DocumentsContract; unlike isDocumentUri, the tree check needs no Context.
        return DocumentsContract.isTreeUri(uri);
    }

    /**
     * Fields start as null, 0 and false, so any value never set through a setter or constructor
     * builds as that default.
     */
    public static class Creator {
        Uri uri;
        String name;
        long lastModified;
        long length;
        String mimeType;
        boolean isDirectory;
        boolean isFile;

        public Creator() {
        }

        Creator(MediaColumns mediaColumns) {
            this.uri = mediaColumns.getUri();
            this.name = mediaColumns.getDisplay_name();
            this.lastModified = mediaColumns.getDate_modified();
            this.length = mediaColumns.getSize();
            // The provider's MIME type is preferred; when it is null, the type is derived from the
            // display name's extension.
            this.mimeType = mediaColumns.getMime_type() != null
                    ? mediaColumns.getMime_type()
                    : MimeTypes.getFromExtension(FileExtensions.getExtension(mediaColumns.getDisplay_name()));
            // Media rows are always built as files, never as directories.
            this.isDirectory = false;
            this.isFile = true;
        }

        Creator(File file) {
            // File.lastModified and File.length return 0 for a missing file, so such a file builds
            // with zero time and size and with both flags false.
            this.uri = Uri.fromFile(file);
            this.name = file.getName();
            this.lastModified = file.lastModified();
            this.length = file.length();
            this.mimeType = MimeTypes.getFromExtension(FileExtensions.getExtension(file));
            this.isDirectory = file.isDirectory();
            this.isFile = file.isFile();
        }

        Creator(DocumentFile documentFile) {
            this.uri = documentFile.getUri();
            this.name = documentFile.getName();
            this.lastModified = documentFile.lastModified();
            this.length = documentFile.length();
            // The MIME type comes from the extension of the document's name, not from the
            // DocumentFile's own type.
            this.mimeType = MimeTypes.getFromExtension(FileExtensions.getExtension(documentFile.getName()));
            this.isDirectory = documentFile.isDirectory();
            this.isFile = documentFile.isFile();
        }


        public Creator uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Creator name(String name) {
            this.name = name;
            return this;
        }

        public Creator lastModified(long lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public Creator length(long length) {
            this.length = length;
            return this;
        }

        public Creator mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Creator isDirectory(boolean isDirectory) {
            this.isDirectory = isDirectory;
            return this;
        }

        public Creator isFile(boolean isFile) {
            this.isFile = isFile;
            return this;
        }

        /**
         * Each call creates a new UriFile from the current values, so one Creator can build
         * several instances.
         */
        public UriFile build() {
            return new UriFile(this);
        }
    }
}
