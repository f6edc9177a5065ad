/*
 * Wraps an RSA PrivateKey, parsed either from Base64 text of a PKCS#8 DER encoding or taken as an
 * existing key object. Parse failures are rethrown as RuntimeException, so callers need no checked
 * handling.
 */
package com.elnoren.android.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaPrivateKey {

    public final PrivateKey privateKey;

    public RsaPrivateKey(String privateKey) {
        // Base64.DEFAULT tolerates line breaks, but PEM header lines must be stripped first, and
        // invalid Base64 makes decode throw IllegalArgumentException.
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            this.privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public RsaPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

}
