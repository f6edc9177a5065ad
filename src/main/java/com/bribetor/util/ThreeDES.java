package com.bribetor.util;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密。
 * 密钥文本取 UTF-8 字节,固定为 24 字节:长的截取前 24 字节,短的在后面补 0。
 * 文本加密结果为不换行的 Base64。
 */
public class ThreeDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final int KEY_LENGTH = 24;
	private static final String CHARSET = "UTF-8";

	/**
	 * 密钥字节固定为 24 字节
	 */
	private static SecretKey toKey(byte[] keybyte) {
		byte[] key = new byte[KEY_LENGTH];
		System.arraycopy(keybyte, 0, key, 0, Math.min(keybyte.length, KEY_LENGTH));
		return new SecretKeySpec(key, ALGORITHM);
	}

	/**
	 * 加密
	 * @param keybyte 密钥
	 * @param src 明文
	 */
	public static byte[] encryptMode(byte[] keybyte, byte[] src) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKey(keybyte));
		return cipher.doFinal(src);
	}

	/**
	 * 解密
	 * @param keybyte 密钥
	 * @param src 密文
	 */
	public static byte[] decryptMode(byte[] keybyte, byte[] src) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKey(keybyte));
		return cipher.doFinal(src);
	}

	/**
	 * 加密文本,结果为 Base64
	 */
	public static String encryptThreeDESECB(String src, String key) throws Exception {
		return encryptThreeDESECB(src, key, false);
	}

	/**
	 * 加密文本
	 * @param src 明文
	 * @param key 密钥
	 * @param urlEncode 是否再对 Base64 结果做 URL 编码(UTF-8)
	 */
	public static String encryptThreeDESECB(String src, String key, boolean urlEncode) throws Exception {
		byte[] encrypted = encryptMode(key.getBytes(CHARSET), src.getBytes(CHARSET));
		String result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
		return urlEncode ? URLEncoder.encode(result, CHARSET) : result;
	}

	/**
	 * 解密 encryptThreeDESECB 加密的文本
	 * @param key 密钥
	 * @param src Base64 密文
	 */
	public static String getDecode(String key, String src) throws Exception {
		byte[] decrypted = decryptMode(key.getBytes(CHARSET), Base64.decode(src, Base64.DEFAULT));
		return new String(decrypted, CHARSET);
	}

	/**
	 * 十六进制文本转字节
	 */
	public static byte[] hex2Byte(String hex) {
		int length = hex.length() / 2;
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}
}
