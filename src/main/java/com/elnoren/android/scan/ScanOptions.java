/*
 * Carries two switches for a scan screen, manual input and gallery picking, built through Builder
 * and passed between components as a Parcelable.
 */
package com.elnoren.android.scan;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanOptions implements Parcelable {
    public final boolean input;
    public final boolean gallery;

    private ScanOptions(ScanOptions.Builder builder) {
        this.input = builder.input;
        this.gallery = builder.gallery;
    }

    public static final class Builder {
        boolean input;
        /**
         * Defaults when not copied: input off, gallery on.
         */
        boolean gallery = true;

        public Builder() {
        }

        /**
         * A null source keeps those defaults instead of throwing, so callers can pass options that
         * may be absent.
         */
        public Builder(ScanOptions scanOptions) {
            if (scanOptions != null) {
                this.input = scanOptions.input;
                this.gallery = scanOptions.gallery;
            }
        }

        public Builder setInput(boolean input) {
            this.input = input;
            return this;
        }

        public Builder setGallery(boolean gallery) {
            this.gallery = gallery;
            return this;
        }

        public ScanOptions build() {
            return new ScanOptions(this);
        }
    }

    /**
     * Reads the two flags in the same order writeToParcel writes them; changing one order without
     * the other swaps input and gallery.
     */
    protected ScanOptions(Parcel in) {
        this.input = in.readByte() != 0;
        this.gallery = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (this.input ? 1 : 0));
        dest.writeByte((byte) (this.gallery ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanOptions> CREATOR = new Creator<ScanOptions>() {
        @Override
        public ScanOptions createFromParcel(Parcel in) {
            return new ScanOptions(in);
        }

        @Override
        public ScanOptions[] newArray(int size) {
            return new ScanOptions[size];
        }
    };


}
