package com.elnoren.android.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * Encrypt/decrypt (AES, DES, RSA) and RSA signatures through the DES facade.
 */
@RunWith(RobolectricTestRunner.class)
public class DESTest {

    private static final String TEXT = "智教甘肃 hello 123";

    private static KeyPair rsaKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    @Test
    public void textEncryptedByOneHelperDecryptsWithItsPair() throws Exception {
        byte[] aesKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] desKey = "12345678".getBytes(StandardCharsets.UTF_8);
        KeyPair keys = rsaKeys();
        RsaPublicKey publicKey = new RsaPublicKey(keys.getPublic());
        RsaPrivateKey privateKey = new RsaPrivateKey(keys.getPrivate());

        Encryptor[] encryptors = {DES.aesEncryptor(aesKey), DES.desEncryptor(desKey), DES.desEncryptor(desKey, desKey),
                DES.rsaEncryptor(publicKey), DES.rsaEncryptor(privateKey)};
        Decryptor[] decryptors = {DES.aesDecryptor(aesKey), DES.desDecryptor(desKey), DES.desDecryptor(desKey, desKey),
                DES.rsaDecryptor(privateKey), DES.rsaDecryptor(publicKey)};
        for (int i = 0; i < encryptors.length; i++) {
            Ciphertext ciphertext = encryptors[i].encrypt(new Plaintext(TEXT));
            // The text travels as hex or base64; both forms give the same bytes back.
            Ciphertext fromHex = Ciphertext.create_Hex(ciphertext.getBytes_Hex());
            Ciphertext fromBase64 = Ciphertext.create_base64(ciphertext.getBytes_Base64());
            assertArrayEquals(ciphertext.getBytes(), fromHex.getBytes());
            assertEquals(TEXT, decryptors[i].decrypt(fromBase64).getBytesString());
        }
    }

    @Test
    public void signatureVerifiesAndATamperedTextFails() throws Exception {
        KeyPair keys = rsaKeys();
        Signature signature = DES.signature(keys.getPrivate());
        SignValidator validator = DES.signValidator(keys.getPublic());

        String md5Sign = signature.MD5withRSA(TEXT);
        String sha1Sign = signature.SHA1withRSA(TEXT);
        assertTrue(validator.MD5withRSA(TEXT, md5Sign));
        assertTrue(validator.SHA1withRSA(TEXT, sha1Sign));
        assertFalse(validator.MD5withRSA(TEXT + "!", md5Sign));
        assertFalse(validator.SHA1withRSA(TEXT, md5Sign));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anOddHexTextIsRefused() {
        Ciphertext.create_Hex("abc");
    }
}
