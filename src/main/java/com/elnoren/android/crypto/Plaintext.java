/*
 * Holds data to be encrypted, or data that has been decrypted, in two forms at once: bytes and
 * their UTF-8 string. Each constructor derives the second form from the first. writeToParcel and
 * the Parcel constructor move both fields in the same order, so that order must stay matched.
 */
package com.elnoren.android.crypto;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;

public class Plaintext implements Parcelable {

    private byte[] bytes;
    private String bytesString;

    public Plaintext(byte[] bytes) {
        this.bytes = bytes;
        // Bytes that are not valid UTF-8 decode to replacement characters, so getBytesString may
        // not encode back to the same bytes, for example after decrypting binary data.
        this.bytesString = new String(bytes, StandardCharsets.UTF_8);
    }

    public Plaintext(String bytesString) {
        this.bytesString = bytesString;
        this.bytes = bytesString.getBytes(StandardCharsets.UTF_8);
    }

    protected Plaintext(Parcel in) {
        bytes = in.createByteArray();
        // Must read in the same order writeToParcel writes: first the array, then the string.
        bytesString = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
        dest.writeString(bytesString);
    }

    public static final Creator<Plaintext> CREATOR = new Creator<Plaintext>() {
        @Override
        public Plaintext createFromParcel(Parcel in) {
            return new Plaintext(in);
        }

        @Override
        public Plaintext[] newArray(int size) {
            return new Plaintext[size];
        }
    };


    public byte[] getBytes() {
        return bytes;
    }

    public String getBytesString() {
        return bytesString;
    }

}
