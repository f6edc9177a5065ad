package com.bribetor.util;

import java.util.regex.Pattern;

/**
 * 正则校验：手机号、电话号码、密码、名称
 */
public class RegexlUtils {

	/** 手机号：1开头的11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 电信(CDMA)号段 */
	private static final Pattern CDMA_MOBILE = Pattern.compile("^1(33|49|53|62|7[0347]|8[019]|9[0139])\\d{8}$");
	/** 固定电话：可带区号(0开头3-4位)和分机号 */
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	/** 可拨打的号码：数字，可带开头的+和中间的-，3到20位 */
	private static final Pattern DIAL = Pattern.compile("^\\+?\\d[\\d-]{1,18}\\d$");
	/** 数字、字母、中文 */
	private static final Pattern LETTER_NUMBER_CHINESE = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");

	/**
	 * 是否手机号码
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否电信(CDMA)手机号码
	 */
	public static boolean isCDMAMobile(String mobile) {
		return mobile != null && CDMA_MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否电话号码：手机或固定电话
	 */
	public static boolean isPhone(String phone) {
		return phone != null && (isMobile(phone) || TEL.matcher(phone).matches());
	}

	/**
	 * 号码能否拨打
	 */
	public static boolean phoneValidate(String phone) {
		return phone != null && DIAL.matcher(phone.trim()).matches();
	}

	/**
	 * 密码：8-20位，数字、大写字母、小写字母、特殊字符至少三种
	 */
	public static boolean isValidPassword(String password) {
		if (password == null || password.length() < 8 || password.length() > 20) {
			return false;
		}
		int digit = 0, upper = 0, lower = 0, other = 0;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = 1;
			} else if (c >= 'A' && c <= 'Z') {
				upper = 1;
			} else if (c >= 'a' && c <= 'z') {
				lower = 1;
			} else if (c > ' ' && c < 127) {
				other = 1;
			} else {
				return false;
			}
		}
		return digit + upper + lower + other >= 3;
	}

	/**
	 * 不为空，且只含数字、字母和中文
	 */
	public static boolean letterNumberChinese(String str) {
		return str != null && LETTER_NUMBER_CHINESE.matcher(str).matches();
	}
}
