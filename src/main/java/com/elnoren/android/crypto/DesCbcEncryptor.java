/*
 * Encrypts plaintext with DES in CBC mode with PKCS5 padding, using the key and IV stored at
 * construction. A new Cipher is set up on each call, and DesCbcDecryptor given the same key and IV
 * reverses the output.
 */
package com.elnoren.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCbcEncryptor implements Encryptor {

    private byte[] mKey;
    private byte[] mIv;

    public DesCbcEncryptor(byte[] key, byte[] iv) {
        mKey = key;
        mIv = iv;
    }

    @Override
    public Ciphertext encrypt(Plaintext plaintext) throws Exception {
        SecretKeySpec key = new SecretKeySpec(mKey, "DES");
        IvParameterSpec iv = new IvParameterSpec(mIv);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // Padding adds 1 to 8 bytes, so 13 bytes of plaintext become 16 bytes of ciphertext, and
        // 16 bytes become 24.
        byte[] result = cipher.doFinal(plaintext.getBytes());
        return new Ciphertext(result);
    }

}
