/*
 * Builds the header block written at the top of log files, describing the app, the device and a
 * key. The constructor gathers AppInfo from the package manager and DeviceInfo from Build
 * constants plus a caller-supplied uid. string() formats these into five lines: a fixed version
 * line, the application id, the app details, the device details and the key. Fields on each detail
 * line are separated by "/".
 */
package com.elnoren.android.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Locale;

class HeaderLog extends Log {
  public final AppInfo appInfo;
  public final DeviceInfo deviceInfo;
  public final String key;

  public HeaderLog(Context context, String uid, String key) {
    this.appInfo = new AppInfo(context);
    this.deviceInfo = new DeviceInfo(uid);
    this.key = key;
  }

  /**
   * There is no trailing newline; any null field, such as version after a failed package lookup,
   * appears as the text "null".
   */
  @Override public String string() {
    return new StringBuilder("version: 2.1").append("\n")
        .append("applicationId: ")
        .append(appInfo.applicationId)
        .append("\n")
        .append("applicationInformation: version: ")
        .append(appInfo.version)
        .append("/versionCode: ")
        .append(appInfo.versionCode)
        .append("/firstInstallTime: ")
        .append(appInfo.firstInstallTime)
        .append("/lastUpdateTime: ")
        .append(appInfo.lastUpdateTime)
        .append("\n")
        .append("deviceInformation: brand: ")
        .append(deviceInfo.brand)
        .append("/model: ")
        .append(deviceInfo.model)
        .append("/version: ")
        .append(deviceInfo.version)
        .append("/sdk: ")
        .append(deviceInfo.sdk)
        .append("/abis: ")
        .append(deviceInfo.abis)
        .append("/hardware: ")
        .append(deviceInfo.hardware)
        .append("/deviceId: ")
        .append(deviceInfo.deviceId)
        .append("\n")
        .append("key: ")
        .append(key)
        .toString();
  }

  public static class AppInfo {
    public final String applicationId;
    public final String version;
    public final int versionCode;
    public final String firstInstallTime;
    public final String lastUpdateTime;

    /**
     * If the package lookup fails, applicationId is still set, while version and both times are
     * null and versionCode is 0.
     */
    public AppInfo(Context context) {
      PackageInfo pi = null;

      applicationId = context.getPackageName();
      try {
        pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      version = pi != null ? pi.versionName : null;
      versionCode = pi != null ? pi.versionCode : 0;
      // The pattern has no separator between the day and the hour, so the date digits run straight
      // into the time.
      firstInstallTime = pi != null
          ? new SimpleDateFormat("yyyyMMddHH:mm:ss.SSS", Locale.US).format(pi.firstInstallTime)
          : null;
      lastUpdateTime = pi != null
          ? new SimpleDateFormat("yyyyMMddHH:mm:ss.SSS", Locale.US).format(pi.lastUpdateTime)
          : null;
    }
  }

  public static class DeviceInfo {
    /**
     * These values are read from Build when the object is constructed.
     */
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final String version = Build.VERSION.RELEASE;
    public final int sdk = Build.VERSION.SDK_INT;
    public final String abis;
    public final String hardware = Build.HARDWARE;
    public final String deviceId;

    public DeviceInfo(String uid) {
      // ABIs are joined with ", ", so {"arm64-v8a", "armeabi-v7a"} becomes "arm64-v8a,
      // armeabi-v7a"; a null array gives an empty string.
      String[] supportedABIs = Build.SUPPORTED_ABIS;
      StringBuilder builder = new StringBuilder();
      if (supportedABIs != null) {
        for (int i = 0; i < supportedABIs.length; i++) {
          builder.append(supportedABIs[i]);
          if (i < supportedABIs.length - 1) {
            builder.append(", ");
          }
        }
      }
      abis = builder.toString();

      deviceId = uid;
    }
  }
}
