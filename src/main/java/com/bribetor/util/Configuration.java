package com.bribetor.util;

/**
 * 客户端配置的取值入口,与 ConfigurationHelper 读同一份配置。
 */
public class Configuration {

	/**
	 * 取文本配置,没有该项时返回 null
	 */
	public static String getPropertyByStr(String key) {
		return ConfigurationHelper.getPropertyByStr(key);
	}
}
