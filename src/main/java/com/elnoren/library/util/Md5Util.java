/*
 * Computes MD5 digests as lowercase hexadecimal strings from a string, a file or a stream. The
 * 16-character forms take the middle of the 32-character digest. Each md516 overload calls its
 * matching md5 overload, and each md5 overload formats the 16 digest bytes with "%02x". Errors
 * never propagate; they yield null instead.
 */
package com.elnoren.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * md5相关的算法
 */
public class Md5Util {

    private Md5Util() {

    }

    public static String md5(String s) {
        String ret = null;
        if (s != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes() without a charset uses the platform default, so the digest of
                // non-ASCII text depends on that default.
                md5.update(s.getBytes());
                byte[] bytes = md5.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    // "%02x" on a Byte prints two hex digits for negative values too, so the
                    // result is always 32 characters.
                    sb.append(String.format("%02x", bytes[i]));
                }
                ret = sb.toString();
            } catch (Exception e) {

            }
        }
        return ret;
    }

    public static String md5(File file) {
        String ret = null;
        if (file != null) {
            FileInputStream in = null;
            try {
                MessageDigest md5 = null;
                // A missing path or a directory leaves ret null without any exception.
                if (file.exists() && file.isFile()) {
                    md5 = MessageDigest.getInstance("MD5");
                    in = new FileInputStream(file);
                    // 空文件时不能用长度为0的缓冲区，否则read永远返回0
                    byte[] buff = new byte[file.length() > 0 && file.length() < 256 * 1024 ? (int)file.length() : 256 * 1024];
                    int len = -1;
                    // Reads until -1. A 10-byte file uses a 10-byte buffer; a 1 MiB file takes at
                    // least four reads of up to 256 KiB each.
                    while ((len = in.read(buff)) != -1) {
                        md5.update(buff, 0, len);
                    }
                    byte[] bytes = md5.digest();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < bytes.length; i++) {
                        sb.append(String.format("%02x", bytes[i]));
                    }
                    ret = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether hashing succeeded or threw; errors from close are
                // ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return ret;
    }

    public static String md5(InputStream in) {
        String ret = null;
        if (in != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] buff = new byte[256 * 1024];
                int len = -1;
                while ((len = in.read(buff)) != -1) {
                    md5.update(buff, 0, len);
                }
                // The stream is consumed to its end and closed here, so the caller cannot reuse it
                // afterwards.
                in.close();
                byte[] bytes = md5.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytes.length; i++) {
                    sb.append(String.format("%02x", bytes[i]));
                }
                ret = sb.toString();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    public static String md516(String s) {
        String ret = null;
        try {
            String md32 = md5(s);
            if (md32 != null && md32.length() == 32) {
                // Characters 8 through 23 of the hex digest, the middle 16 of 32; a null digest
                // leaves the result null.
                ret = md32.substring(8, 24);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static String md516(File file) {
        String ret = null;
        try {
            String md32 = md5(file);
            if (md32 != null && md32.length() == 32) {
                ret = md32.substring(8, 24);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static String md516(InputStream in) {
        String ret = null;
        try {
            String md32 = md5(in);
            if (md32 != null && md32.length() == 32) {
                ret = md32.substring(8, 24);
            }
        } catch (Exception e) {

        }
        return ret;
    }
}
