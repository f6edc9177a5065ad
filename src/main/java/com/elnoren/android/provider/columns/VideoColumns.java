package com.elnoren.android.provider.columns;

import android.net.Uri;
import android.os.Parcel;

/**
 * One row of MediaStore.Video.Media: the shared media columns plus the video ones.
 */
public class VideoColumns extends MediaColumns {

    private int width;

    private int height;

    private int is_private;

    private String description;

    private String album;

    private String artist;

    private String category;

    private String tags;

    private String language;

    private String resolution;

    private long bookmark;

    public VideoColumns(Uri uri) {
        super(uri);
    }

    /**
     * Reads in the same order writeToParcel writes, after the parent's fields.
     */
    public VideoColumns(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
        is_private = in.readInt();
        description = in.readString();
        album = in.readString();
        artist = in.readString();
        category = in.readString();
        tags = in.readString();
        language = in.readString();
        resolution = in.readString();
        bookmark = in.readLong();
    }

    public static final Creator<VideoColumns> CREATOR = new Creator<VideoColumns>() {
        @Override
        public VideoColumns createFromParcel(Parcel in) {
            return new VideoColumns(in);
        }

        @Override
        public VideoColumns[] newArray(int size) {
            return new VideoColumns[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(is_private);
        dest.writeString(description);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(category);
        dest.writeString(tags);
        dest.writeString(language);
        dest.writeString(resolution);
        dest.writeLong(bookmark);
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

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getBookmark() {
        return bookmark;
    }

    public void setBookmark(long bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public String toString() {
        return super.toString() + " VideoColumns{" +
                "width=" + width +
                ", height=" + height +
                ", is_private=" + is_private +
                ", description='" + description + '\'' +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", category='" + category + '\'' +
                ", tags='" + tags + '\'' +
                ", language='" + language + '\'' +
                ", resolution='" + resolution + '\'' +
                ", bookmark=" + bookmark +
                '}';
    }
}
