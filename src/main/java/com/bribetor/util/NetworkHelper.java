package com.bribetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.content.Intent;

/**
 * 网络状态与网络开关
 */
public class NetworkHelper {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 打开/关闭Wifi
	 */
	public static void toggleWifi(Context context, boolean enabled) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			wm.setWifiEnabled(enabled);
		}
	}

	/**
	 * 打开/关闭移动数据：应用不能直接切换，转到系统的移动网络设置页
	 */
	public static void toggle3G(Context context, boolean enabled) {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
