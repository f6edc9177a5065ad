/*
 * Encrypts a phone number with AES using a key built from the bytes of SECRET_KEY and returns the
 * ciphertext as Base64 text; decryptPhoneNumber reverses this. Text is read only if the same key
 * was used. Both methods turn strings into bytes with the platform default charset.
 */
package com.elnoren.mobile.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PhoneNumberEncryptor {

    private static final String AES_ALGORITHM = "AES";
    /**
     * Its byte length must be 16, 24 or 32, or cipher.init throws.
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY_";

    public static String encryptPhoneNumber(String phoneNumber) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), AES_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encrypted = cipher.doFinal(phoneNumber.getBytes());
        // Base64.DEFAULT wraps lines and ends with a newline; decoding with DEFAULT accepts them.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public static String decryptPhoneNumber(String encryptedPhoneNumber) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
        SecretKeySpec secretKeySpec = new SecretKeySpec(SECRET_KEY.getBytes(), AES_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decrypted = cipher.doFinal(Base64.decode(encryptedPhoneNumber, Base64.DEFAULT));
        return new String(decrypted);
    }
}
