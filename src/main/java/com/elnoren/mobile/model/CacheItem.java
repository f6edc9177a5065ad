/*
 * Describes one cache group: a key, a display title, a total byte size, the files it covers, two
 * flags, and an optional callback run after its files are cleared. It is Parcelable so it can
 * travel in a Bundle or Intent. Its size starts at zero and is filled in later by the service.
 */
package com.elnoren.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CacheItem implements Parcelable {

    private String key;
    private String title;
    private long size;
    private List<CacheFile> fileList;
    private boolean details;
    private boolean deleteInclusive;
    /**
     * Not written to the Parcel, so a copy recreated from a Parcel always has no callback.
     */
    private CacheClearCallback deletedCallback;

    public CacheItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one without
     * the other shifts every later read.
     */
    protected CacheItem(Parcel in) {
        key = in.readString();
        title = in.readString();
        size = in.readLong();
        // A null list written by writeTypedList reads back as null rather than as an empty list.
        fileList = in.createTypedArrayList(CacheFile.CREATOR);
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        details = in.readByte() != 0;
        deleteInclusive = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeTypedList(fileList);
        dest.writeByte((byte) (details ? 1 : 0));
        dest.writeByte((byte) (deleteInclusive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<CacheItem> CREATOR = new Creator<CacheItem>() {
        @Override
        public CacheItem createFromParcel(Parcel in) {
            return new CacheItem(in);
        }

        @Override
        public CacheItem[] newArray(int size) {
            return new CacheItem[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<CacheFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<CacheFile> fileList) {
        this.fileList = fileList;
    }

    public boolean isDetails() {
        return details;
    }

    public void setDetails(boolean details) {
        this.details = details;
    }

    public boolean isDeleteInclusive() {
        return deleteInclusive;
    }

    public void setDeleteInclusive(boolean deleteInclusive) {
        this.deleteInclusive = deleteInclusive;
    }

    public CacheClearCallback getDeletedCallback() {
        return deletedCallback;
    }

    public void setDeletedCallback(CacheClearCallback deletedCallback) {
        this.deletedCallback = deletedCallback;
    }
}
