/*
 * Decrypts a Ciphertext with DES, building the secret key from the raw key bytes on every call.
 * The mode and padding are whatever the provider uses for the plain "DES" transformation, so they
 * must match the encrypting side.
 */
package com.elnoren.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesDecryptor implements Decryptor {

    private byte[] mKey;

    public DesDecryptor(byte[] key) {
        mKey = key;
    }

    @Override
    public Plaintext decrypt(Ciphertext ciphertext) throws Exception {
        // DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException if fewer
        // than 8 are present.
        DESKeySpec desKeySpec = new DESKeySpec(mKey);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(ciphertext.getBytes());
        return new Plaintext(result);
    }

}
