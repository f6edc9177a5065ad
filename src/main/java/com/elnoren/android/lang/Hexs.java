package com.elnoren.android.lang;

/**
 * 字节数组与十六进制字符串互转
 */
public class Hexs {

    /**
     * Two upper-case digits per byte (see {@link Strings#bytesToHex(byte[])}); null gives null.
     */
    public static String bytesToHex(byte[] bytes) {
        return bytes != null ? Strings.bytesToHex(bytes) : null;
    }

    /**
     * Reads either case. A string of odd length or with a non-hex digit throws
     * IllegalArgumentException; null gives null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (i * 2));
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
