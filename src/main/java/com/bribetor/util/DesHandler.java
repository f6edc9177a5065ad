/*
 * Provides one shared Triple DES helper that turns a key string into a SecretKey, encrypts text to
 * Base64 and decrypts Base64 back to text. The constructor replaces the built-in key with a
 * freshly generated one whenever it is not exactly 24 characters. Unless generation fails, the
 * default key therefore differs on each run, and text encrypted with the one-argument methods
 * decrypts only in the same running JVM.
 */
package com.bribetor.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public  class DesHandler {
	private static final String ALGORITHM = "DESede";
	private static final DesHandler desHandler = new DesHandler();
	private String defaultKey = "moa2.5";

	private DesHandler() {
		// The built-in value is not 24 characters long, so this branch always runs. If generation
		// throws, the built-in value stays in place.
		if ("".equals(defaultKey) || defaultKey.length() != 24) {
			try {
				defaultKey = generateKey();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static DesHandler getInstance() {
		return desHandler;
	}
	public String getDefaultKey(){
		return defaultKey;
	}
	
	public String generateKey() throws Exception {

		SecureRandom random = new SecureRandom();
		// 声明KeyGenerator对象
		KeyGenerator keygen;
		// 声明 密钥对象
		SecretKey deskey;
		// 返回生成指定算法的秘密密钥的 KeyGenerator 对象
		keygen = KeyGenerator.getInstance(ALGORITHM);
		keygen.init(random);

		// 生成一个密钥
		deskey = keygen.generateKey();
		
		// The key string is the decimal values of the encoded key bytes, concatenated
		StringBuffer buffer = new StringBuffer(24);
		byte[] bytes = deskey.getEncoded();
		// Each signed byte is appended in decimal, so bytes 12 and -3 give "12-3". The resulting
		// string is therefore usually longer than 24 characters.
		for (byte b : bytes) {
			buffer.append(b);
		}
		return buffer.toString();
	}

	public SecretKey getSecretKey(String key) throws Exception {
		// DESedeKeySpec uses only the first 24 bytes of the string in the default charset and
		// throws if there are fewer. The one- and two-argument encrypt and decrypt methods catch
		// that exception and return null.
		DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

	public String encrypt(String src, String key) {
		try {
			SecretKey secretKey = getSecretKey(key);

			Cipher cipher = Cipher.getInstance(ALGORITHM);

			cipher.init(Cipher.ENCRYPT_MODE, secretKey);// 初始化

			// The text is encoded with the platform default charset, and decrypt rebuilds the
			// string with the same charset, so both sides must share it.
			byte[] encryptMsg = cipher.doFinal(src.getBytes());
			return (new BASE64Encoder()).encode(encryptMsg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public String decrypt(String src, String key) {

		try {
			SecretKey secretKey = getSecretKey(key);

			Cipher cipher = Cipher.getInstance(ALGORITHM);

			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			byte[] decryptMsg = cipher.doFinal((new BASE64Decoder())
					.decodeBuffer(src));
			
			return new String(decryptMsg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Uses the key generated when the singleton was created.
	 */
	public String encrypt(String src) {
		return encrypt(src, defaultKey);
	}
	public String decrypt(String src){
		return decrypt(src,defaultKey);
	}
	public static void main(String[] args) throws Exception{
		String src="我是神!!!";
		DesHandler.getInstance().encrypt(src);
	}
	

}
