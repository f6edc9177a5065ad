package com.bribetor.util;

import android.app.Application;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 客户端配置:读取随应用发布的 assets/nma_config.properties(服务地址、平台编码、分页条数、本地目录、超时等)。
 * 同名的 JVM 系统属性(System.getProperty)优先于文件中的值,用于把 server.url 等指向另一台服务器。
 * 文件在第一次取值时读入,此后不再重读。
 */
public class ConfigurationHelper {

	/** 配置文件名(assets 下) */
	public static final String CONFIG_FILE = "nma_config.properties";

	private static Properties properties;

	private static synchronized Properties getProperties() {
		if (properties == null) {
			Properties loaded = new Properties();
			InputStream in = null;
			try {
				in = currentApplication().getAssets().open(CONFIG_FILE);
				loaded.load(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("读取配置文件 " + CONFIG_FILE + " 出错", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			properties = loaded;
		}
		return properties;
	}

	/**
	 * 当前进程的 Application(各处静态调用时没有 Context 传入)
	 */
	private static Application currentApplication() throws Exception {
		return (Application) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null);
	}

	/**
	 * 取文本配置,没有该项时返回 null
	 */
	public static String getPropertyByStr(String key) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		return getProperties().getProperty(key);
	}

	/**
	 * 取整数配置
	 */
	public static int getPropertyByInt(String key) {
		return Integer.parseInt(getPropertyByStr(key).trim());
	}

	/**
	 * 基地编码:"_" + platform.code
	 */
	public static String getVerCode() {
		return "_" + getPropertyByStr("platform.code");
	}
}
