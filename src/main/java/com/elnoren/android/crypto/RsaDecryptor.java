/*
 * Decrypts RSA data with PKCS1 padding, using whichever single key the chosen constructor stored.
 * The other key field stays null.
 */
package com.elnoren.android.crypto;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaDecryptor implements Decryptor {

    private PrivateKey mPrivateKey;
    private PublicKey mPublicKey;

    public RsaDecryptor(PrivateKey privateKey) {
        mPrivateKey = privateKey;
    }

    public RsaDecryptor(PublicKey publicKey) {
        mPublicKey = publicKey;
    }

    @Override
    public Plaintext decrypt(Ciphertext ciphertext) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The private key wins if set, and otherwise the public key is used, which pairs with
        // encryption done under a private key.
        Key key = mPrivateKey != null ? mPrivateKey : mPublicKey;
        cipher.init(Cipher.DECRYPT_MODE, key);
        // With a 2048-bit key the input must be exactly 256 bytes, and the output is at most 245
        // bytes.
        byte[] result = cipher.doFinal(ciphertext.getBytes());
        return new Plaintext(result);
    }

}
