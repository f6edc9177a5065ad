/*
 * Holds version and upgrade state as static fields shared across the process. This covers server
 * and local version numbers and names, the prompt and forced-upgrade flags, and the download URLs
 * and names, all readable and writable from anywhere.
 */
package com.elnoren.mobile.widget;

public class Global {
	public static int checkUpdate = 1;

	// 最新版本号
	public static int serverVersion = 1;

	// 本地最新版本号
	public static int localVersion;

	// 本地最新版本名称
	public static String localVerName = "";

	public static String verName = "";

	// 是否提示升级
	public static int isForcedSwitch;

	// 是否强制升级//true 强制，false可选
	public static boolean isForcedUpdate;

	// 需要升级时，下载新版
	public static String switchApkUrl = "";

	// Apk地址
	public static String downloadUrl = "";

	// 升级信息
	public static String updateInfo = "";

	// 是否需要升级
	public static boolean isSwitchApk;

	// Apk名称
	public static String apkName = "";

	// 软件名称
	public static String appName = "";

}
