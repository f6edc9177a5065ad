/*
 * Holds the user agent strings for HTTP and WebView. Until initUserAgent runs, the HTTP agent is
 * the plain http.agent property and the WebView suffix is empty. initUserAgent builds a suffix
 * from the device model, system locale and package info. It adds the suffix to http.agent, escapes
 * the result for HTTP use and stores the raw suffix for WebView.
 */
package com.elnoren.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.os.ConfigurationCompat;

import com.elnoren.android.AppBuildConfig;
import com.elnoren.library.util.Checkman;

public class UAUtil {
    
    private static String HTTP_USER_AGENT = System.getProperty("http.agent", "") ;
    private static String WEB_VIEW_USER_AGENT_SUFFIX = "";

    public static String getHTTPUserAgent() {
        return HTTP_USER_AGENT;
    }

    public static String getWebViewUserAgentSuffix() {
        return WEB_VIEW_USER_AGENT_SUFFIX;
    }

    public static void initUserAgent(Context ctx) {
        String userAgentSuffix = getUserAgentSuffix(ctx);
        HTTP_USER_AGENT = encodeUserAgent(System.getProperty("http.agent", "") + userAgentSuffix);
        WEB_VIEW_USER_AGENT_SUFFIX = userAgentSuffix;
    }

    /**
     * Any failure, such as the package lookup throwing, is logged and gives "". The HTTP agent
     * then falls back to http.agent alone.
     */
    private static String getUserAgentSuffix(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            String language = "";
            // language starts empty, so this branch always runs.
            if (Checkman.isBlank(language)) {
                // The user agent keeps the Locale.toString form, such as zh_CN.
                language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).toString();
            }
            // Gives " (device:M1) Language/zh_CN p/X_Y_2.0_android_phone_20_U (@Kalimdor)" for
            // model M1, package p, versionName 2.0 and versionCode 20. Here X and Y stand for the
            // two fixed strings, and U is the study version. Debug or beta builds get the other
            // tag.
            return String.format(" (device:%s) %s %s/%s_%s_%s_android_phone_%s_%s (%s)",
                    Build.MODEL,
                    "Language/" + language,
                    ""+packageInfo.packageName,
                    "GanSuStudy",
                    "1000387",
                    ""+packageInfo.versionName,
                    ""+packageInfo.versionCode,
                    ""+ AppBuildConfig.STUDY_VERSION_UA(),
                    (AppBuildConfig.DEBUG() || AppBuildConfig.BETA()) ? "@Azeroth" : "@Kalimdor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encodeUserAgent(String userAgent) {
        StringBuilder out = new StringBuilder();
        int length = userAgent.length();

        for (int i = 0; i < length; i++) {
            char ch = userAgent.charAt(i);
            if (ch > 0x1F && ch < 0x7F) {
                out.append(ch);
            } else {
                out.append(String.format("\\u%04x", (int) ch));
            }
        }

        return out.toString();
    }

}
