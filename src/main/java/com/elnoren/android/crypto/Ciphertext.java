/*
 * Holds the raw bytes produced by an Encryptor or consumed by a Decryptor. Static factories build
 * an instance from hex, from Android Base64 or from java.util Base64 text, and matching getters
 * turn the bytes back into those forms. gzip and gunzip compress or expand the bytes into a new
 * instance and leave this one unchanged. The class is Parcelable, so it can be passed through an
 * Android Parcel, where the byte array is its only content.
 */
package com.elnoren.android.crypto;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.elnoren.android.lang.Hexs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Ciphertext implements Parcelable {

    /**
     * Kept as given, with no copy made, so changes to the caller's array show through getBytes.
     */
    private byte[] bytes;


    public static Ciphertext create_Hex(String bytes_hex) {
        return new Ciphertext(Hexs.hexToBytes(bytes_hex));
    }

    /**
     * Base64.DEFAULT accepts text that includes line breaks, so it can read what getBytes_Base64
     * writes.
     */
    public static Ciphertext create_base64(String bytes_base64) {
        return create_base64(bytes_base64, Base64.DEFAULT);
    }

    public static Ciphertext create_base64(String bytes_base64, int flags) {
        return new Ciphertext(Base64.decode(bytes_base64, flags));
    }

    /**
     * Uses the basic JDK decoder, which throws IllegalArgumentException on line breaks or on any
     * character outside the Base64 alphabet.
     */
    public static Ciphertext create_base64_java(String bytes_base64_java) {
        return new Ciphertext(java.util.Base64.getDecoder().decode(bytes_base64_java));
    }


    public Ciphertext(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Reads back exactly the one array that writeToParcel writes.
     */
    protected Ciphertext(Parcel in) {
        bytes = in.createByteArray();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    public static final Creator<Ciphertext> CREATOR = new Creator<Ciphertext>() {
        @Override
        public Ciphertext createFromParcel(Parcel in) {
            return new Ciphertext(in);
        }

        @Override
        public Ciphertext[] newArray(int size) {
            return new Ciphertext[size];
        }
    };


    /**
     * The gzip stream must be closed before toByteArray, because close writes the last compressed
     * block and the trailer.
     */
    public Ciphertext gzip() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
        gzipOutputStream.write(bytes);
        gzipOutputStream.close();
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return new Ciphertext(bytes);
    }

    /**
     * Reads the expanded data in chunks of up to 512 * 1024 = 524288 bytes until read returns -1,
     * then collects all of it into a new Ciphertext. Input that is not gzip data makes the
     * GZIPInputStream constructor throw.
     */
    public Ciphertext gunzip() throws Exception {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[512 * 1024];
        int len;
        try {
            while ((len = gzipInputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
        } finally {
            // Closed in finally, so the stream is released even when a read fails on corrupt data.
            gzipInputStream.close();
        }
        byte[] newBytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        byteArrayInputStream.close();
        return new Ciphertext(newBytes);
    }


    public byte[] getBytes() {
        return bytes;
    }

    public String getBytes_Hex() {
        return Hexs.bytesToHex(bytes);
    }

    /**
     * DEFAULT output contains line breaks, including one at the end, so compare these strings with
     * care.
     */
    public String getBytes_Base64() {
        return getBytes_Base64(Base64.DEFAULT);
    }

    public String getBytes_Base64(int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    /**
     * The basic JDK encoder writes no line breaks, so this string can differ from getBytes_Base64
     * for the same bytes.
     */
    public String getBytes_Base64_java() {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

}
