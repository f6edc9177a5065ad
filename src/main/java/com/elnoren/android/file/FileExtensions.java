/*
 * Classifies file extensions against fixed lists of lower-case names. getExtension takes the text
 * after the last dot of a name. Every is* check passes its argument through contains, which
 * compares it without regard to case against one of the arrays. Several lists overlap: "pdz" is in
 * both BOOK and CX_BOOK, and the Office names are also in DOCUMENT, so callers that pick one
 * category must order their checks.
 */
package com.elnoren.android.file;

import java.io.File;

/**
 *  文件扩展名工具类
 */
public class FileExtensions {

    public static final String[] OFFICE_DOC = new String[]{"doc", "docx"};
    public static final String[] OFFICE_XLS = new String[]{"xls", "xlsx"};
    public static final String[] OFFICE_PPT = new String[]{"ppt", "pptx"};
    public static final String[] OFFICE_WPS = new String[]{"wps"};
    public static final String[] DOCUMENT = new String[]{"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps", "txt"};
    public static final String[] IMAGE = new String[]{"jpg", "jpeg", "png", "gif", "bmp", "svg", "webp", "psd"};
    public static final String[] VIDEO = new String[]{"mp4", "m3u8", "m4v", "3gp", "mov", "avi", "mkv", "rm", "rmvb", "wmv", "asf"};
    public static final String[] AUDIO = new String[]{"mp3", "m4a", "ogg", "wav", "wma", "aac", "amr", "flac", "ape"};
    public static final String[] ZIP = new String[]{"zip", "rar"};
    public static final String[] ANDROID_APPLICATION_PACKAGE = new String[]{"apk"};
    /**
     * BOOK repeats every CX_BOOK entry and adds epub.
     */
    public static final String[] BOOK = new String[]{"epub", "pdz", "pdzx", "pdg"};
    public static final String[] CX_BOOK = new String[]{"pdz", "pdzx", "pdg"};

   // depends on {@link #getExtension(String)}
    public static String getExtension(File file) {
        // A null file gives null rather than throwing.
        return file != null ? getExtension(file.getName()) : null;
    }

    // extract extension from fileName
    public static String getExtension(String fileName) {
        if (fileName != null) {
            // Uses the last dot, so "a.tar.gz" gives "gz" and "readme" gives null. "name." also
            // gives null, while ".hidden" gives "hidden", because only a dot in the final position
            // is rejected.
            int index = fileName.lastIndexOf('.');
            if (index != -1 && (index + 1) != fileName.length()) {
                return fileName.substring(index + 1);
            }
        }
        return null;
    }

    // 扩展名是否在 targets 中(忽略大小写)
    public static boolean contains(String extension, String[] targets) {
        if (extension != null && targets != null) {
            for (String target : targets) {
                // Calls equalsIgnoreCase on the list entry, so "JPG" matches "jpg"; a null
                // extension or null list returns false before the loop.
                if (target.equalsIgnoreCase(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDocument(String extension) {
        return contains(extension, DOCUMENT);
    }

    public static boolean isImage(String extension) {
        return contains(extension, IMAGE);
    }

    public static boolean isVideo(String extension) {
        return contains(extension, VIDEO);
    }


    public static boolean isAudio(String extension) {
        return contains(extension, AUDIO);
    }

    public static boolean isZip(String extension) {
        return contains(extension, ZIP);
    }


    public static boolean isAndroidApplicationPackage(String extension) {
        return contains(extension, ANDROID_APPLICATION_PACKAGE);
    }

    public static boolean isBook(String extension) {
        return contains(extension, BOOK);
    }

    public static boolean isCxBook(String extension) {
        return contains(extension, CX_BOOK);
    }

    /**
     * Covers the doc, xls and ppt lists only; wps is checked on its own by isOffieceWps.
     */
    public static boolean isOffice(String extension) {
        return isOfficeDoc(extension)
                || isOfficeXls(extension)
                || isOfficePpt(extension);
    }

    public static boolean isOfficeDoc(String extension) {
        return contains(extension, OFFICE_DOC);
    }

    public static boolean isOfficeXls(String extension) {
        return contains(extension, OFFICE_XLS);
    }

    public static boolean isOfficePpt(String extension) {
        return contains(extension, OFFICE_PPT);
    }

    public static boolean isOffieceWps(String extension) {
        return contains(extension, OFFICE_WPS);
    }
}
