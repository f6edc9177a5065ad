/*
 * Decrypts AES data in ECB mode with PKCS5 padding, using the raw key bytes held from
 * construction, and returns the result as a Plaintext.
 */
package com.elnoren.android.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor implements Decryptor {

    private byte[] key;

    public AesDecryptor(byte[] key) {
        this.key = key;
    }

    @Override
    public Plaintext decrypt(Ciphertext ciphertext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long, or cipher.init throws.
        Key key = new SecretKeySpec(this.key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal removes the padding, and it throws if the input length is not a multiple of 16.
        byte[] bytes = cipher.doFinal(ciphertext.getBytes());
        return new Plaintext(bytes);
    }

}
