package com.elnoren.android.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 文件 MIME 类型
 */
public class MimeTypes {

    /**
     * The platform's type for an extension ("jpg", ".jpg" or a whole name "a.jpg"), or null when
     * none is known.
     */
    public static String getFromExtension(String extension) {
        if (extension == null) {
            return null;
        }
        int index = extension.lastIndexOf('.');
        if (index != -1) {
            extension = extension.substring(index + 1);
        }
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * A content Uri asks its provider; any other Uri goes by the extension of its path.
     */
    public static String getFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String type = context.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        return getFromExtension(FileExtensions.getExtension(uri.getLastPathSegment()));
    }
}
