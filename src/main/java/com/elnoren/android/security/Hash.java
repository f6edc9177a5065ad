/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex through
 * Strings.bytesToHex. Digest lookup failures propagate through the declared Exception.
 */
package com.elnoren.android.security;

import com.elnoren.android.lang.Strings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Hash {

    private Hash() {
        // no instance
    }

    public static String md5(final String data) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(data.getBytes(StandardCharsets.UTF_8));
        byte[] digest = messageDigest.digest();
        return Strings.bytesToHex(digest).toLowerCase();
    }

}
