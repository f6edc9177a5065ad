/*
 * Encrypts log plaintext with AES using the byte key given at construction; encrypt delegates to
 * aesEncrypt, and a static helper also offers RSA encryption with a public key.
 */
package com.elnoren.android.log;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LogEncryptor implements LogCipher.Encryptor {
  private byte[] key;

  public LogEncryptor(byte[] key) {
    this.key = key;
  }

  @Override public LogCipher.Ciphertext encrypt(LogCipher.Plaintext plaintext) throws Exception {
    return aesEncrypt(key, plaintext);
  }

  static LogCipher.Ciphertext rsaEncrypt(PublicKey publicKey, LogCipher.Plaintext plaintext)
      throws Exception {
    // "RSA" alone uses the provider's default mode and padding, and the plaintext must fit in a
    // single RSA block.
    Cipher cipher = Cipher.getInstance("RSA");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    byte[] bytes = cipher.doFinal(plaintext.getBytes());
    return new LogCipher.Ciphertext(bytes);
  }

  static LogCipher.Ciphertext aesEncrypt(byte[] key, LogCipher.Plaintext plaintext)
      throws Exception {
    // ECB mode takes no IV; the key must be 16, 24 or 32 bytes, or init throws.
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
    byte[] bytes = cipher.doFinal(plaintext.getBytes());
    return new LogCipher.Ciphertext(bytes);
  }
}
