package com.elnoren.android.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

/**
 * Checks the base64 signatures that {@link Signature} makes, with the matching public key.
 */
public class SignValidator {

    private PublicKey publicKey;

    public SignValidator(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public boolean MD5withRSA(String content, String sign) throws Exception {
        return verify("MD5withRSA", content, sign);
    }

    public boolean SHA1withRSA(String content, String sign) throws Exception {
        return verify("SHA1withRSA", content, sign);
    }

    private boolean verify(String algorithm, String content, String sign) throws Exception {
        java.security.Signature sig = java.security.Signature.getInstance(algorithm);
        sig.initVerify(publicKey);
        sig.update(content.getBytes(StandardCharsets.UTF_8));
        return sig.verify(Base64.decode(sign, Base64.DEFAULT));
    }

}
