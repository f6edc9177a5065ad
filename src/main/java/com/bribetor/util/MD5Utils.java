package com.bribetor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 文本(UTF-8)的 MD5,32 位大写十六进制
	 */
	public String getMD5ofStr(String inbuf) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes("UTF-8"));
			char[] result = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				result[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
				result[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
			}
			return new String(result);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
