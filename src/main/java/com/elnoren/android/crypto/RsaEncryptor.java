/*
 * Encrypts with RSA and PKCS1 padding, using whichever single key the chosen constructor stored.
 * The other key field stays null.
 */
package com.elnoren.android.crypto;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaEncryptor implements Encryptor {

    private PrivateKey mPrivateKey;
    private PublicKey mPublicKey;

    public RsaEncryptor(PublicKey publicKey) {
        mPublicKey = publicKey;
    }

    public RsaEncryptor(PrivateKey privateKey) {
        mPrivateKey = privateKey;
    }

    @Override
    public Ciphertext encrypt(Plaintext plaintext) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The public key is used when set, and otherwise the private key is used.
        Key key = mPublicKey != null ? mPublicKey : mPrivateKey;
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding limits the input to the modulus size minus 11 bytes, so a 2048-bit key
        // takes at most 256 - 11 = 245 bytes and always outputs 256.
        byte[] result = cipher.doFinal(plaintext.getBytes());
        return new Ciphertext(result);
    }

}
