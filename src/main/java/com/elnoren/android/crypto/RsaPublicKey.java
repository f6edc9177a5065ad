/*
 * Wraps an RSA PublicKey, parsed either from Base64 text of an X.509 SubjectPublicKeyInfo DER
 * encoding or taken as an existing key object. Parse failures are rethrown as RuntimeException.
 */
package com.elnoren.android.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaPublicKey {

    public final PublicKey publicKey;

    public RsaPublicKey(String publicKey) {
        // Expects only the Base64 body, and any PEM header and footer lines must be removed first.
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            this.publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public RsaPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

}
