/*
 * Builds FileDirectory chains rooted at the app's cache, files, external files and external cache
 * directories, with each extra name adding one nested level. Every overload that takes moduleDir
 * first nests moduleDir under the root, then nests each non-null entry of types in order through
 * the private dir helper. FileDirectory's child constructor calls getDirectory on its parent, so
 * every level above the last is created while the chain is built. The last level is created only
 * when its own getDirectory is called.
 */
package com.elnoren.android.file;

import android.content.Context;

/***
 *  Android 文件体系
 */
public class FileDirs {

    public static final String DIR_VIDEO = "video";
    public static final String DIR_IMAGE = "image";
    public static final String DIR_AUDIO = "audio";
    public static final String DIR_LOG = "log";
    public static final String DIR_TEMP = "temp";

    /**
     * 在缓存目录 {@link Context#getCacheDir()} 下按 moduleDir 及 types 逐级创建子目录,
     * 如 /baseDir/image/news
     *
     * @param moduleDir
     * @param types
     * @return
     */
    public static FileDirectory cacheDir(Context context, String moduleDir, String... types) {
        // For moduleDir "news" and types "image", this yields cacheDir/news/image, and
        // cacheDir/news already exists on return.
        return dir(cacheDir(context).createDirectory(moduleDir), types);
    }
    
    // 创建缓存目录
    public static FileDirectory cacheDir(Context context) {
        return new FileDirectory(context.getCacheDir());
    }

    // 内部存储目录下的子目录
    public static FileDirectory dir(Context context, String moduleDir, String... types) {
        return dir(dir(context).createDirectory(moduleDir), types);
    }

    // 创建内部存储目录
    public static FileDirectory dir(Context context) {
        return new FileDirectory(context.getFilesDir());
    }

    public static FileDirectory externalDir(Context context) {
        return new FileDirectory(context.getExternalFilesDir(null));
    }

    public static FileDirectory externalCacheDir(Context context) {
        return new FileDirectory(context.getExternalCacheDir());
    }

    public static FileDirectory externalDir(Context context, String moduleDir, String... types) {
        return dir(externalDir(context).createDirectory(moduleDir), types);
    }

    public static FileDirectory externalCacheDir(Context context, String moduleDir, String... types) {
        return dir(externalCacheDir(context).createDirectory(moduleDir), types);
    }

    /**
     * Null entries are skipped, so ("a", null, "b") gives a/b; a null or empty types leaves the
     * given directory as the result.
     */
    private static FileDirectory dir(FileDirectory directory, String... types) {
        if (types != null) {
            for (String type : types) {
                if (type != null) {
                    directory = directory.createDirectory(type);
                }
            }
        }
        return directory;
    }
}
