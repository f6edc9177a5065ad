/*
 * Turns a Plaintext into a Ciphertext, and each implementation chooses its own algorithm and key.
 */
package com.elnoren.android.crypto;

public interface Encryptor {

    Ciphertext encrypt(Plaintext plaintext) throws Exception;

}
