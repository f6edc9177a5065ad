/*
 * Parcelable value object for one media row, keyed by a content Uri, with one field per MediaStore
 * column. The two static projections list column names for queries and are sized by SDK when the
 * class loads: 8 base columns before Android 10, and 21 or 15 from Android 10 on. Field values
 * arrive through setters after construction from a Uri, or all at once from a Parcel.
 * writeToParcel and the Parcel constructor share one fixed field order, which FileColumns extends
 * by writing and reading its own fields after these.
 */
package com.elnoren.android.provider.columns;

import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaColumns implements Parcelable {

    /**
     * The size is fixed at class load: 8 slots before Android 10 (Q), 21 from Q on. The static
     * block below must fill exactly that many, because any unfilled slot would stay null.
     */
    public static final String[] PROJECTION = new String[Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? 8 : 21];

    static {
        // Indices 0 to 7 are the same on every SDK. A query using this projection returns its
        // columns in this index order.
        PROJECTION[0] = MediaStore.MediaColumns._ID;
        PROJECTION[1] = MediaStore.MediaColumns.DATA;
        PROJECTION[2] = MediaStore.MediaColumns.SIZE;
        PROJECTION[3] = MediaStore.MediaColumns.DISPLAY_NAME;
        PROJECTION[4] = MediaStore.MediaColumns.TITLE;
        PROJECTION[5] = MediaStore.MediaColumns.DATE_ADDED;
        PROJECTION[6] = MediaStore.MediaColumns.DATE_MODIFIED;
        PROJECTION[7] = MediaStore.MediaColumns.MIME_TYPE;
        // Uses the same condition as the array size, so slots 8 to 20 are written exactly when
        // they exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PROJECTION[8] = MediaStore.MediaColumns.DATE_TAKEN;
            PROJECTION[9] = MediaStore.MediaColumns.IS_PENDING;
            PROJECTION[10] = MediaStore.MediaColumns.DATE_EXPIRES;
            PROJECTION[11] = MediaStore.MediaColumns.OWNER_PACKAGE_NAME;
            PROJECTION[12] = MediaStore.MediaColumns.VOLUME_NAME;
            PROJECTION[13] = MediaStore.MediaColumns.RELATIVE_PATH;
            PROJECTION[14] = MediaStore.MediaColumns.BUCKET_ID;
            PROJECTION[15] = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME;
            PROJECTION[16] = MediaStore.MediaColumns.DOCUMENT_ID;
            PROJECTION[17] = MediaStore.MediaColumns.INSTANCE_ID;
            PROJECTION[18] = MediaStore.MediaColumns.ORIGINAL_DOCUMENT_ID;
            PROJECTION[19] = MediaStore.MediaColumns.DURATION;
            PROJECTION[20] = MediaStore.MediaColumns.ORIENTATION;
        }
    }

    /**
     * Lighter projection with the same 8 base columns and, from Q on, 7 more for 15 in all. It
     * leaves out is_pending, date_expires, volume_name, both bucket columns and instance_id.
     */
    public static final String[] SIMPLE_PROJECTION = new String[Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? 8 : 15];

    static {
        SIMPLE_PROJECTION[0] = MediaStore.MediaColumns._ID;
        SIMPLE_PROJECTION[1] = MediaStore.MediaColumns.DATA;
        SIMPLE_PROJECTION[2] = MediaStore.MediaColumns.SIZE;
        SIMPLE_PROJECTION[3] = MediaStore.MediaColumns.DISPLAY_NAME;
        SIMPLE_PROJECTION[4] = MediaStore.MediaColumns.TITLE;
        SIMPLE_PROJECTION[5] = MediaStore.MediaColumns.DATE_ADDED;
        SIMPLE_PROJECTION[6] = MediaStore.MediaColumns.DATE_MODIFIED;
        SIMPLE_PROJECTION[7] = MediaStore.MediaColumns.MIME_TYPE;
        // Must stay in step with the size check above. If the condition changes without the size,
        // this block writes past the end of the array or leaves null slots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SIMPLE_PROJECTION[8] = MediaStore.MediaColumns.DATE_TAKEN;
            SIMPLE_PROJECTION[9] = MediaStore.MediaColumns.OWNER_PACKAGE_NAME;
            SIMPLE_PROJECTION[10] = MediaStore.MediaColumns.RELATIVE_PATH;
            SIMPLE_PROJECTION[11] = MediaStore.MediaColumns.DOCUMENT_ID;
            SIMPLE_PROJECTION[12] = MediaStore.MediaColumns.ORIGINAL_DOCUMENT_ID;
            SIMPLE_PROJECTION[13] = MediaStore.MediaColumns.DURATION;
            SIMPLE_PROJECTION[14] = MediaStore.MediaColumns.ORIENTATION;
        }
    }

    /**
     * Set only by the Uri constructor or from a parcel; there is no setter for it.
     */
    private Uri uri;

    private long _id;

    /**
     * The annotation only marks the field. It is still parcelled, printed and accessible like the
     * others.
     */
    @Deprecated
    private String data;

    private long size;

    private String display_name;

    private String title;

    private long date_added;

    private long date_modified;

    /**
     * Holds the DATE_TAKEN value, a column that only the Android 10+ projections request.
     */
    private long datetaken;

    private String mime_type;

    private int is_pending;

    private long date_expires;

    private String owner_package_name;

    private String volume_name;

    private String relative_path;

    private int bucket_id;

    private String bucket_display_name;

    private String document_id;

    private String instance_id;

    private String original_document_id;

    private long duration;

    private int orientation;

    /**
     * Only the URI is set here. Every other field keeps its default, 0 or null, until a setter
     * assigns it.
     */
    public MediaColumns(Uri uri) {
        this.uri = uri;
    }

    /**
     * Protected so that subclasses can chain to it. Fields are read in exactly the order
     * writeToParcel writes them, so adding, removing or reordering a field means changing both
     * methods together. Subclasses read their own fields after this returns.
     */
    protected MediaColumns(Parcel in) {
        // Uri's class loader lets the nested Parcelable be resolved. A uri written as null reads
        // back as null.
        uri = in.readParcelable(Uri.class.getClassLoader());
        _id = in.readLong();
        data = in.readString();
        size = in.readLong();
        display_name = in.readString();
        title = in.readString();
        date_added = in.readLong();
        date_modified = in.readLong();
        datetaken = in.readLong();
        mime_type = in.readString();
        is_pending = in.readInt();
        date_expires = in.readLong();
        owner_package_name = in.readString();
        volume_name = in.readString();
        relative_path = in.readString();
        bucket_id = in.readInt();
        bucket_display_name = in.readString();
        document_id = in.readString();
        instance_id = in.readString();
        original_document_id = in.readString();
        duration = in.readLong();
        orientation = in.readInt();
    }

    /**
     * Builds plain MediaColumns only. A subclass with extra parcelled fields needs its own CREATOR
     * so that those fields are read.
     */
    public static final Creator<MediaColumns> CREATOR = new Creator<MediaColumns>() {
        @Override
        public MediaColumns createFromParcel(Parcel in) {
            return new MediaColumns(in);
        }

        @Override
        public MediaColumns[] newArray(int size) {
            return new MediaColumns[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire format shared with the Parcel constructor: uri first, then each long,
     * String or int field in declaration order, with each field's type matching its read call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed through to the Uri's own parcelling.
        dest.writeParcelable(uri, flags);
        dest.writeLong(_id);
        dest.writeString(data);
        dest.writeLong(size);
        dest.writeString(display_name);
        dest.writeString(title);
        dest.writeLong(date_added);
        dest.writeLong(date_modified);
        dest.writeLong(datetaken);
        dest.writeString(mime_type);
        dest.writeInt(is_pending);
        dest.writeLong(date_expires);
        dest.writeString(owner_package_name);
        dest.writeString(volume_name);
        dest.writeString(relative_path);
        dest.writeInt(bucket_id);
        dest.writeString(bucket_display_name);
        dest.writeString(document_id);
        dest.writeString(instance_id);
        dest.writeString(original_document_id);
        dest.writeLong(duration);
        dest.writeInt(orientation);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The accessors below read and write fields directly with no validation. Setters accept any
     * value, including null strings, which then parcel and print as null.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate_added() {
        return date_added;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public long getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    public long getDatetaken() {
        return datetaken;
    }

    public void setDatetaken(long datetaken) {
        this.datetaken = datetaken;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public int getIs_pending() {
        return is_pending;
    }

    public void setIs_pending(int is_pending) {
        this.is_pending = is_pending;
    }

    public long getDate_expires() {
        return date_expires;
    }

    public void setDate_expires(long date_expires) {
        this.date_expires = date_expires;
    }

    public String getOwner_package_name() {
        return owner_package_name;
    }

    public void setOwner_package_name(String owner_package_name) {
        this.owner_package_name = owner_package_name;
    }

    public String getVolume_name() {
        return volume_name;
    }

    public void setVolume_name(String volume_name) {
        this.volume_name = volume_name;
    }

    public String getRelative_path() {
        return relative_path;
    }

    public void setRelative_path(String relative_path) {
        this.relative_path = relative_path;
    }

    public int getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(int bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getBucket_display_name() {
        return bucket_display_name;
    }

    public void setBucket_display_name(String bucket_display_name) {
        this.bucket_display_name = bucket_display_name;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(String instance_id) {
        this.instance_id = instance_id;
    }

    public String getOriginal_document_id() {
        return original_document_id;
    }

    public void setOriginal_document_id(String original_document_id) {
        this.original_document_id = original_document_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Strings appear in quotes and numbers bare, so a null string shows as 'null' inside quotes.
     * FileColumns appends its own block after this output.
     */
    @Override
    public String toString() {
        return "MediaColumns{" +
                "uri=" + uri +
                ", _id=" + _id +
                ", data='" + data + '\'' +
                ", size=" + size +
                ", display_name='" + display_name + '\'' +
                ", title='" + title + '\'' +
                ", date_added=" + date_added +
                ", date_modified=" + date_modified +
                ", datetaken=" + datetaken +
                ", mime_type='" + mime_type + '\'' +
                ", is_pending=" + is_pending +
                ", date_expires=" + date_expires +
                ", owner_package_name='" + owner_package_name + '\'' +
                ", volume_name='" + volume_name + '\'' +
                ", relative_path='" + relative_path + '\'' +
                ", bucket_id=" + bucket_id +
                ", bucket_display_name='" + bucket_display_name + '\'' +
                ", document_id='" + document_id + '\'' +
                ", instance_id='" + instance_id + '\'' +
                ", original_document_id='" + original_document_id + '\'' +
                ", duration=" + duration +
                ", orientation=" + orientation +
                '}';
    }
}
