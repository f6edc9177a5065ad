/*
 * A MediaColumns row extended with the parent and media-type columns. Its PROJECTION copies the
 * parent projection and appends the two column names, so its length follows the SDK-sized parent
 * array. The parcel form writes the parent's fields first, then parent and media_type. The Parcel
 * constructor reads them back in that same order, so the two sides must stay aligned.
 */
package com.elnoren.android.provider.columns;

import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import java.util.Arrays;

public class FileColumns extends MediaColumns{

    public static final String[] PROJECTION;

    private static final int FILE_COLUMNS_COUNT = 2;

    static {
        // Example: on Android 10 and later the parent projection has 21 entries, so the copy has
        // 23 slots and the new names land at 21 and 22. Below Android 10 it is 8 plus 2, at slots
        // 8 and 9.
        PROJECTION = Arrays.copyOf(MediaColumns.PROJECTION, MediaColumns.PROJECTION.length + FILE_COLUMNS_COUNT);
        int index = MediaColumns.PROJECTION.length;

        PROJECTION[index] = MediaStore.Files.FileColumns.PARENT;
        PROJECTION[index + 1] = MediaStore.Files.FileColumns.MEDIA_TYPE;
    }

    private int parent;

    private int media_type;

    public FileColumns(Uri uri) {
        super(uri);
    }

    /**
     * super(in) must run first, since the parent's fields come first in the parcel.
     */
    public FileColumns(Parcel in) {
        super(in);
        parent = in.readInt();
        media_type = in.readInt();
    }

    /**
     * Without this CREATOR, the parent's CREATOR would build a plain MediaColumns and the two
     * extra ints would never be read.
     */
    public static final Creator<FileColumns> CREATOR = new Creator<FileColumns>() {
        @Override
        public FileColumns createFromParcel(Parcel in) {
            return new FileColumns(in);
        }

        @Override
        public FileColumns[] newArray(int size) {
            return new FileColumns[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(parent);
        dest.writeInt(media_type);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    @Override
    public String toString() {
        // Appends this class's block to the parent's full output.
        return super.toString() + " FileColumns{" +
                "parent=" + parent +
                ", media_type=" + media_type +
                '}';
    }
}
