package com.elnoren.android.provider.columns;

import android.net.Uri;
import android.os.Parcel;

/**
 * One row of MediaStore.Images.Media: the shared media columns plus the image ones.
 */
public class ImageColumns extends MediaColumns {

    private int width;

    private int height;

    private int isprivate;

    private String description;

    public ImageColumns(Uri uri) {
        super(uri);
    }

    /**
     * Reads in the same order writeToParcel writes, after the parent's fields.
     */
    public ImageColumns(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
        isprivate = in.readInt();
        description = in.readString();
    }

    public static final Creator<ImageColumns> CREATOR = new Creator<ImageColumns>() {
        @Override
        public ImageColumns createFromParcel(Parcel in) {
            return new ImageColumns(in);
        }

        @Override
        public ImageColumns[] newArray(int size) {
            return new ImageColumns[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(isprivate);
        dest.writeString(description);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIsprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return super.toString() + " ImageColumns{" +
                "width=" + width +
                ", height=" + height +
                ", isprivate=" + isprivate +
                ", description='" + description + '\'' +
                '}';
    }
}
