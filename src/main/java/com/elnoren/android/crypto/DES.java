/*
 * Static factories that pair each key type with the matching Encryptor, Decryptor or signing
 * class, so callers depend only on the interfaces. The RSA methods take the wrapper key classes
 * and unwrap their public fields. The DES overloads that also take an iv return the Cbc classes,
 * and the others return the plain DES classes.
 */
package com.elnoren.android.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;

public class DES {

    public static Encryptor rsaEncryptor(RsaPublicKey publicKey) {
        return new RsaEncryptor(publicKey.publicKey);
    }

    public static Decryptor rsaDecryptor(RsaPrivateKey privateKey) {
        return new RsaDecryptor(privateKey.privateKey);
    }

    /**
     * Encrypts with the private key and is meant to pair with rsaDecryptor(RsaPublicKey).
     */
    public static Encryptor rsaEncryptor(RsaPrivateKey privateKey) {
        return new RsaEncryptor(privateKey.privateKey);
    }

    public static Decryptor rsaDecryptor(RsaPublicKey publicKey) {
        return new RsaDecryptor(publicKey.publicKey);
    }

    public static Signature signature(PrivateKey privateKey) {
        return new Signature(privateKey);
    }

    /**
     * Takes a raw PublicKey rather than the RsaPublicKey wrapper, so unwrap it with its publicKey
     * field.
     */
    public static SignValidator signValidator(PublicKey publicKey) {
        return new SignValidator(publicKey);
    }

    public static Encryptor aesEncryptor(byte[] key) {
        return new AesEncryptor(key);
    }

    public static Decryptor aesDecryptor(byte[] key) {
        return new AesDecryptor(key);
    }

    public static Encryptor desEncryptor(byte[] key) {
        return new DesEncryptor(key);
    }

    public static Encryptor desEncryptor(byte[] key, byte[] iv) {
        return new DesCbcEncryptor(key, iv);
    }

    public static Decryptor desDecryptor(byte[] key) {
        return new DesDecryptor(key);
    }

    public static Decryptor desDecryptor(byte[] key, byte[] iv) {
        return new DesCbcDecryptor(key, iv);
    }

}
