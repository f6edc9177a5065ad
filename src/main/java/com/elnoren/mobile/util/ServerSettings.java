package com.elnoren.mobile.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the servers the shell asks: the unit list of the home tab and the version check
 * of the about screen. Read from the asset "shell.properties"; a JVM system property of the same
 * name takes precedence (the tests and the start command point them at their local stand-ins).
 */
public class ServerSettings {
    public static final String UNIT_LIST_SERVER = "shell.unitlist.server";
    public static final String VERSION_SERVER = "shell.version.server";
    private static final String FILE = "shell.properties";

    private static final Properties sProperties = new Properties();

    private ServerSettings() {
    }

    public static synchronized void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            sProperties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized String get(String key) {
        String value = System.getProperty(key);
        return TextUtils.isEmpty(value) ? sProperties.getProperty(key) : value;
    }

    /**
     * The server address with any trailing slash removed, followed by path.
     */
    public static String url(String key, String path) {
        String base = get(key);
        if (base == null) {
            base = "";
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
