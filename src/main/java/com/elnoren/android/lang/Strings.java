/*
 * Small null-tolerant string checks plus a byte-to-hex converter.
 */
package com.elnoren.android.lang;

import java.nio.charset.StandardCharsets;

/**
 * 工具类
 */
public class Strings {
    private final static byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);

    private Strings() {
    }

    public static boolean isEmpty(CharSequence v) {
        return v == null || v.length() == 0;
    }

    /**
     * Null, empty, or text made only of characters that String.trim removes all count as blank.
     */
    public static boolean isBlank(CharSequence value) {
        return value == null || value.toString().trim().length() == 0;
    }

    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so byte 0x1F gives '1' from
            // the high nibble and 'F' from the low nibble 15, and byte -1 gives "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }
}
