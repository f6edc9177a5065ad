package com.elnoren.android.provider.columns;

import android.net.Uri;
import android.os.Parcel;

/**
 * One row of MediaStore.Audio.Media: the shared media columns plus the audio ones.
 */
public class AudioColumns extends MediaColumns {

    private int is_music;

    private int is_podcast;

    private int is_ringtone;

    private int is_alarm;

    private int is_notification;

    private int is_audiobook;

    private int artist_id;

    private String album;

    private String artist;

    private String composer;

    private int track;

    private int year;

    private String title_key;

    private String artist_key;

    private String album_key;

    private String album_id;

    private int bookmark;

    public AudioColumns(Uri uri) {
        super(uri);
    }

    /**
     * Reads in the same order writeToParcel writes, after the parent's fields.
     */
    public AudioColumns(Parcel in) {
        super(in);
        is_music = in.readInt();
        is_podcast = in.readInt();
        is_ringtone = in.readInt();
        is_alarm = in.readInt();
        is_notification = in.readInt();
        is_audiobook = in.readInt();
        artist_id = in.readInt();
        album = in.readString();
        artist = in.readString();
        composer = in.readString();
        track = in.readInt();
        year = in.readInt();
        title_key = in.readString();
        artist_key = in.readString();
        album_key = in.readString();
        album_id = in.readString();
        bookmark = in.readInt();
    }

    public static final Creator<AudioColumns> CREATOR = new Creator<AudioColumns>() {
        @Override
        public AudioColumns createFromParcel(Parcel in) {
            return new AudioColumns(in);
        }

        @Override
        public AudioColumns[] newArray(int size) {
            return new AudioColumns[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(is_music);
        dest.writeInt(is_podcast);
        dest.writeInt(is_ringtone);
        dest.writeInt(is_alarm);
        dest.writeInt(is_notification);
        dest.writeInt(is_audiobook);
        dest.writeInt(artist_id);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(composer);
        dest.writeInt(track);
        dest.writeInt(year);
        dest.writeString(title_key);
        dest.writeString(artist_key);
        dest.writeString(album_key);
        dest.writeString(album_id);
        dest.writeInt(bookmark);
    }

    public int getIs_music() {
        return is_music;
    }

    public void setIs_music(int is_music) {
        this.is_music = is_music;
    }

    public int getIs_podcast() {
        return is_podcast;
    }

    public void setIs_podcast(int is_podcast) {
        this.is_podcast = is_podcast;
    }

    public int getIs_ringtone() {
        return is_ringtone;
    }

    public void setIs_ringtone(int is_ringtone) {
        this.is_ringtone = is_ringtone;
    }

    public int getIs_alarm() {
        return is_alarm;
    }

    public void setIs_alarm(int is_alarm) {
        this.is_alarm = is_alarm;
    }

    public int getIs_notification() {
        return is_notification;
    }

    public void setIs_notification(int is_notification) {
        this.is_notification = is_notification;
    }

    public int getIs_audiobook() {
        return is_audiobook;
    }

    public void setIs_audiobook(int is_audiobook) {
        this.is_audiobook = is_audiobook;
    }

    public int getArtist_id() {
        return artist_id;
    }

    public void setArtist_id(int artist_id) {
        this.artist_id = artist_id;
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

    public String getComposer() {
        return composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public int getTrack() {
        return track;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getTitle_key() {
        return title_key;
    }

    public void setTitle_key(String title_key) {
        this.title_key = title_key;
    }

    public String getArtist_key() {
        return artist_key;
    }

    public void setArtist_key(String artist_key) {
        this.artist_key = artist_key;
    }

    public String getAlbum_key() {
        return album_key;
    }

    public void setAlbum_key(String album_key) {
        this.album_key = album_key;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public String toString() {
        return super.toString() + " AudioColumns{" +
                "is_music=" + is_music +
                ", is_podcast=" + is_podcast +
                ", is_ringtone=" + is_ringtone +
                ", is_alarm=" + is_alarm +
                ", is_notification=" + is_notification +
                ", is_audiobook=" + is_audiobook +
                ", artist_id=" + artist_id +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", composer='" + composer + '\'' +
                ", track=" + track +
                ", year=" + year +
                ", title_key='" + title_key + '\'' +
                ", artist_key='" + artist_key + '\'' +
                ", album_key='" + album_key + '\'' +
                ", album_id='" + album_id + '\'' +
                ", bookmark=" + bookmark +
                '}';
    }
}
