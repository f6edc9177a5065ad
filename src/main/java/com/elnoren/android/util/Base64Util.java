/*
 * Reads the whole content behind a Uri into memory through the ContentResolver and Base64-encodes
 * it, as bytes or as a String. Both methods run the same steps: open a read-only descriptor, size
 * the buffer from its stat size, read, encode, then close the stream and the descriptor in
 * finally. Any exception, and any unknown or zero size, yields null instead of throwing.
 */
package com.elnoren.android.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import java.io.FileInputStream;

public class Base64Util {

    public static byte[] encode(Context context, Uri uri) {

        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fileInputStream = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // getStatSize reports -1 when the size is unknown. That case and an empty file both
            // return null below.
            long fileSize = parcelFileDescriptor.getStatSize();

            if (fileSize <= 0) {
                return null;
            }

            // The buffer is sized by casting the long size to int, so the whole file is held in
            // memory at once.
            byte[] buffer = new byte[(int) fileSize];
            fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            fileInputStream.read(buffer, 0, (int) fileSize);

            // Base64.DEFAULT output includes line terminators, so callers get wrapped, multi-line
            // text.
            return Base64.encode(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as encode, but the result is a Base64 String with the same DEFAULT line wrapping.
     */
    public static String encodeToString(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fileInputStream = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            long fileSize = parcelFileDescriptor.getStatSize();
            if (fileSize <= 0) {
                return null;
            }

            byte[] buffer = new byte[(int) fileSize];
            fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            fileInputStream.read(buffer, 0, (int) fileSize);
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
