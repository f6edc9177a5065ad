/*
 * Turns a Ciphertext back into a Plaintext, and each implementation chooses its own algorithm and
 * key.
 */
package com.elnoren.android.crypto;

public interface Decryptor {

    Plaintext decrypt(Ciphertext ciphertext) throws Exception;

}
