/*
 * Encrypts a Plaintext with AES in ECB mode with PKCS5 padding, using the raw key bytes held from
 * construction, and returns the bytes as a Ciphertext.
 */
package com.elnoren.android.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor implements Encryptor {

    private byte[] key;

    public AesEncryptor(byte[] key) {
        this.key = key;
    }

    @Override
    public Ciphertext encrypt(Plaintext plaintext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        Key key = new SecretKeySpec(this.key, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Padding always adds 1 to 16 bytes, so a 20-byte plaintext gives 32 bytes and a 16-byte
        // one also gives 32.
        byte[] bytes = cipher.doFinal(plaintext.getBytes());
        return new Ciphertext(bytes);
    }

}
