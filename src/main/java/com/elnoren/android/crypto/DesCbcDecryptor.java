/*
 * Decrypts DES-CBC ciphertext with PKCS5 padding, using the key and IV given at construction. Each
 * call builds a new Cipher, so calls share no cipher state.
 */
package com.elnoren.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCbcDecryptor implements Decryptor {

    private byte[] mKey;
    private byte[] mIv;

    public DesCbcDecryptor(byte[] key, byte[] iv) {
        mKey = key;
        mIv = iv;
    }

    @Override
    public Plaintext decrypt(Ciphertext ciphertext) throws Exception {
        SecretKeySpec key = new SecretKeySpec(mKey, "DES");
        IvParameterSpec iv = new IvParameterSpec(mIv);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        // doFinal strips the PKCS5 padding and throws if the input length is not a multiple of 8
        // or the padding bytes are invalid.
        byte[] result = cipher.doFinal(ciphertext.getBytes());
        return new Plaintext(result);
    }

}
