/*
 * Encrypts a Plaintext with DES, building the secret key from the raw key bytes on every call. The
 * mode and padding are whatever the provider uses for the plain "DES" transformation, so
 * DesDecryptor must run on a provider with the same behaviour.
 */
package com.elnoren.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor implements Encryptor {

    private byte[] mKey;

    public DesEncryptor(byte[] key) {
        mKey = key;
    }

    @Override
    public Ciphertext encrypt(Plaintext plaintext) throws Exception {
        // Only the first 8 bytes of the key are used, and a shorter array makes DESKeySpec throw.
        DESKeySpec desKeySpec = new DESKeySpec(mKey);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = secretKeyFactory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(plaintext.getBytes());
        return new Ciphertext(result);
    }

}
