package com.elnoren.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file or directory of a cache item. The clear executor is not written to the parcel.
 */
public class CacheFile implements Parcelable {
    private String name;
    private String path;
    private long size;
    private CacheFileClearExecutor clearExecutor;

    public CacheFile() {
    }

    protected CacheFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CacheFile> CREATOR = new Creator<CacheFile>() {
        @Override
        public CacheFile createFromParcel(Parcel in) {
            return new CacheFile(in);
        }

        @Override
        public CacheFile[] newArray(int size) {
            return new CacheFile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public CacheFileClearExecutor getClearExecutor() {
        return clearExecutor;
    }

    public void setClearExecutor(CacheFileClearExecutor clearExecutor) {
        this.clearExecutor = clearExecutor;
    }
}
