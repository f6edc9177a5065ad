/*
 * Holds what a scan produced: the source image size and one or more decoded codes, each with its
 * text and corner points, plus a private flag marking a manually entered value. Results from an
 * image come from the three-argument constructor; typed values come from the two-argument one. The
 * class and its nested Scan are Parcelable so a result can cross component boundaries, and
 * toString formats everything for display or logging.
 */
package com.elnoren.android.scan;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class ScanResult implements Parcelable {
    private final boolean input;
    public final int imageWidth;
    public final int imageHeight;
    public final Scan[] scans;

    public ScanResult(int imageWidth, int imageHeight, Scan[] scans) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.scans = scans;
        this.input = false;
    }

    /**
     * Wraps a single typed value as one Scan with a zero image size and four points at (0, 0), so
     * code that reads four corner points, such as toString, still finds them.
     */
    public ScanResult(String scan, boolean input) {
        this.imageWidth = 0;
        this.imageHeight = 0;
        this.scans = new Scan[]{new Scan(scan, new Point[]{new Point(), new Point(), new Point(), new Point()})};
        this.input = input;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: width, height, the Scan array,
     * then the input byte.
     */
    protected ScanResult(Parcel in) {
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.scans = in.createTypedArray(Scan.CREATOR);
        this.input = in.readByte() != 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        // writeTypedArray writes a length before the elements, so a null array is restored as null
        // by createTypedArray on the reading side.
        dest.writeTypedArray(this.scans, flags);
        dest.writeByte((byte) (this.input ? 1 : 0));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("image size: ").append(imageWidth).append("x").append(imageHeight).append("\n");
        // The private input flag is exposed only through this text and the parcel.
        sb.append("input: ").append(this.input);
        sb.append("\nscans: ");
        // A null scans array prints nothing after the heading; each present Scan is read at corner
        // indexes 0 to 3, so it needs at least four points.
        if (this.scans != null) {
            for (int i = 0; i < scans.length; i++) {
                Scan scan = scans[i];
                sb.append("\n").append(scan.content).append("\n");
                sb.append("[(").append(scan.cornerPoints[0].x).append(", ").append(scan.cornerPoints[0].y).append("), ");
                sb.append("(").append(scan.cornerPoints[1].x).append(", ").append(scan.cornerPoints[1].y).append("), ");
                sb.append("(").append(scan.cornerPoints[2].x).append(", ").append(scan.cornerPoints[2].y).append("), ");
                sb.append("(").append(scan.cornerPoints[3].x).append(", ").append(scan.cornerPoints[3].y).append(")]");
            }
        }
        return sb.toString();
    }

    public static class Scan implements Parcelable {
        public final String content;
        public final Point[] cornerPoints;

        /**
         * The array is stored as given, so changes the caller later makes to it show through this
         * Scan.
         */
        public Scan(String content, Point[] cornerPoints) {
            this.content = content;
            this.cornerPoints = cornerPoints;
        }

        protected Scan(Parcel in) {
            this.content = in.readString();
            this.cornerPoints = in.createTypedArray(Point.CREATOR);
        }

        public static final Creator<Scan> CREATOR = new Creator<Scan>() {
            @Override
            public Scan createFromParcel(Parcel in) {
                return new Scan(in);
            }

            @Override
            public Scan[] newArray(int size) {
                return new Scan[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeTypedArray(this.cornerPoints, flags);
        }
    }
}
