package com.elnoren.android.log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Encryption of disk log entries: an AES key per process (see {@link LogProvider}) and the texts
 * it turns into each other. The texts are the crypto package's, under the names the log code uses.
 */
public interface LogCipher {

    /**
     * An encryptor for the key as {@link #generateKey(int)} makes it (its UTF-8 bytes are the AES
     * key).
     */
    static Encryptor encryptor(String key) {
        return new LogEncryptor(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A random key of the given number of letters and digits, e.g. 16 for AES-128.
     */
    static String generateKey(int length) {
        final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    interface Encryptor {
        Ciphertext encrypt(Plaintext plaintext) throws Exception;
    }

    class Plaintext extends com.elnoren.android.crypto.Plaintext {
        public Plaintext(String text) {
            super(text);
        }
    }

    class Ciphertext extends com.elnoren.android.crypto.Ciphertext {
        public Ciphertext(byte[] bytes) {
            super(bytes);
        }

        @Override
        public Ciphertext gzip() throws IOException {
            return new Ciphertext(super.gzip().getBytes());
        }
    }
}
