package com.elnoren.mobile.webview;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * Shares the file the camera writes for a page's file input (paths in xml/webclient_file_paths).
 * Its own class, so that it has its own entry in the manifest beside other FileProviders.
 */
public class WebFileProvider extends FileProvider {

    public static String authority(Context context) {
        return context.getPackageName() + ".webclient.fileprovider";
    }
}
