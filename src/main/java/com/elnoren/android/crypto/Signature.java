/*
 * Signs strings with the stored private key and returns the signature as Android Base64 text. Both
 * methods hash the UTF-8 bytes of the content, and they differ only in the digest algorithm.
 */
package com.elnoren.android.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

public class Signature {

    private PrivateKey privateKey;

    public Signature(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public String MD5withRSA(String content) throws Exception {
        java.security.Signature sig = java.security.Signature.getInstance("MD5withRSA");
        sig.initSign(privateKey);
        sig.update(content.getBytes(StandardCharsets.UTF_8));
        // DEFAULT encoding ends with a newline, so the verifying side must decode this text with a
        // line-break-tolerant decoder.
        return Base64.encodeToString(sig.sign(), Base64.DEFAULT);
    }

    /**
     * A verifier must use SHA1withRSA and the same UTF-8 bytes of the content, or checking fails.
     */
    public String SHA1withRSA(String content) throws Exception {
        java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
        sig.initSign(privateKey);
        sig.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(sig.sign(), Base64.DEFAULT);
    }

}
