/*
 * Creates date-stamped and numbered file names and copies data between files, directory trees,
 * content Uris and streams. It also picks an icon resource for an extension, reports external
 * storage sizes and reads whole files or Uris into memory. Every copy overload ends in
 * copy(InputStream, OutputStream), which closes both streams itself, so callers close only the
 * ParcelFileDescriptors they opened. Directory copies walk the tree breadth first and rebuild each
 * file's relative path under the destination, and copyFile leaves existing targets untouched.
 */
package com.elnoren.android.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import com.elnoren.android.res.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Objects;
import java.util.Queue;

/**
 *
 *   {@link File} 实例创建和复制工具类
 */
public class FileUtil {

    /**
     *  根据文件扩展名，创建一个新文件名，命名规则为 年四位数值，月，日，小时，
     *  分钟，秒 ，毫秒
     * @param extension
     * @return
     */
    public static String newFileName(String extension) {
        // A null pattern makes the two-argument overload use "yyyyMMddHHmmssSSS", which runs from
        // a four-digit year down to milliseconds.
        return newFileName(null, extension);
    }

    /**
     *  按日期格式创建文件名称
     * @param pattern  default  date pattern ="yyyyMMddHHmmssSSS"
     * @param extension
     * @return
     */
    public static String newFileName(String pattern, String extension) {
        if (pattern == null) {
            pattern = "yyyyMMddHHmmssSSS";
        }

        String connect = "";
        // extension must be non-null since startsWith is called on it; "jpg" and ".jpg" both end
        // the name in ".jpg", so exactly one dot separates stamp and extension.
        if (!extension.startsWith(".")) {
            connect = ".";
        }

        SimpleDateFormat formater = new SimpleDateFormat(pattern);
        return formater.format(new Date()) + connect + extension;
    }

    // 文件已存在时，在同一目录下生成带序号的新文件名，如 name (1).ext
    public static File newFileForIndex(File file) {
        // A file that does not exist is returned as a new File on its absolute path.
        if (!file.exists()) {
            return new File(file.getAbsolutePath());
        } else {
            String fileName = "";
            String extension = "";

            // Splits at the first dot, so "archive.tar.gz" becomes name "archive" and extension
            // "tar.gz", giving "archive (1).tar.gz". "notes" gives "notes (1)", and "notes." keeps
            // an empty extension, which also gives "notes (1)".
            int extIndex = file.getName().indexOf('.');
            if (extIndex == -1) {           // 文件名中没有点，即没有扩展名
                fileName = file.getName();
            } else {
                fileName = file.getName().substring(0, extIndex);   // 文件名在点前面
                extIndex = extIndex + 1;
                if (extIndex != file.getName().length()) {
                    extension = file.getName().substring(extIndex); // 文件类型在点后面的
                }
            }

            String newName = newName(fileName, extension, 1);       // 初始序号

            // index tracks the number currently in newName, so each clash moves to the next
            // number.
            int index = 1;

            // If the parent is null or cannot be listed, the first candidate "name (1)" is
            // returned without checking. The listing is taken once, so files created after it are
            // not seen.
            File[] files = file.getParentFile() != null ? file.getParentFile().listFiles() : null;
            if (files != null) {
                boolean exists = true;
                // 列表顺序不固定，重复检查直到名称不再冲突
                while (exists) {
                    exists = false;
                    for (File f : files) {
                        if (Objects.equals(f.getName(), newName)) { // 名称已存在，序号加一
                            newName = newName(fileName, extension, ++index);
                            exists = true;
                        }
                    }
                }
            }
            return new File(file.getParentFile(), newName);
        }
    }

    // 以文件名、序号和扩展名命名
    private static String newName(String fileName, String extension, int index) {
        // ("photo", "jpg", 2) gives "photo (2).jpg"; an empty extension drops the dot.
        return fileName + " (" + index + ")" + (extension.isEmpty() ? "" : "." + extension);
    }

    // 复制文件（单个文件 or 一个目录文件）
    // 目录：保持相对路径。src源路径：/foot    dst 目标路径 /dir1/dir2
    //  文件路径 /foot/foot1.text  截取直接转化成 foot1.text
    // 单个文件直接复制 。
    public static void copy(File src, File dst) throws Exception {
        // A src that is not a directory, including one that does not exist, goes straight to
        // copyFile.
        if (src.isDirectory()) {                        // 源文件是 目录文件夹
            Queue<File> queue = new ArrayDeque<>();
            queue.add(src);
            while (queue.size() != 0) {             // 逐层遍历目录
                File childFile = queue.poll();         // 取队列的首元素，
                File[] files = childFile.listFiles();
                // Empty or unlistable directories are skipped. Destination folders appear only as
                // parents of copied files, so directories holding no files are not recreated under
                // dst.
                if (files == null || files.length == 0) continue;
                for (File file : files) {           // 依次处理目录子文件
                    if (file.isDirectory()) {
                        queue.add(file);
                    } else {
                        // 找到相对路径  /foot/foot1.txt - /foot
                        File destFile = new File(dst.getAbsolutePath() + file.getAbsolutePath().substring(src.getAbsolutePath().length()));
                        File destParentFile = destFile.getParentFile();
                        if (destParentFile != null && !destParentFile.exists()) {
                            destParentFile.mkdirs();
                        }
                        copyFile(file, destFile);
                    }
                }
            }
        } else {        // 单个文件复制
            copyFile(src, dst);
        }
    }

    // 复制文件，目标已存在时跳过
    private static void copyFile(File src, File dst) throws Exception {
        // An existing dst is left as is, so running the copy again only fills in missing files.
        if (dst.exists()) return;
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        FileInputStream is = new FileInputStream(src);
        FileOutputStream os;
        try {
            os = new FileOutputStream(dst);
        } catch (Exception e) {
            // Opening the output failed, so the input is closed here; once both streams are open,
            // copy(is, os) owns and closes them.
            is.close();
            throw e;
        }
        copy(is, os);
    }

    // 拷贝 uri 内容到指定文件
    public static void copy(Context context, Uri src, File dst) throws Exception {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        // srcFd is closed in the finally, and the streams built on its descriptor are closed by
        // copy(InputStream, OutputStream).
        ParcelFileDescriptor srcFd = resolver.openFileDescriptor(src, "r");
        try {
            if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }
            copy(new FileInputStream(srcFd.getFileDescriptor()), new FileOutputStream(dst));
        } finally {
            try {
                srcFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // src 源文件, dst 目标 uri
    public static void copy(Context context, File src, Uri dst) throws Exception {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        ParcelFileDescriptor dstFd = null;
        try {
            // Opened in "w" mode; if the open throws, dstFd stays null and the finally skips
            // closing it.
            dstFd = resolver.openFileDescriptor(dst, "w");
            copy(new FileInputStream(src), new FileOutputStream(dstFd.getFileDescriptor()));
        } finally {
            if (dstFd != null) {
                try {
                    dstFd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copy(Context context, Uri src, Uri dst) throws Exception {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();

        ParcelFileDescriptor srcFd = null;
        ParcelFileDescriptor dstFd = null;
        try {
            srcFd = resolver.openFileDescriptor(src, "r");
            dstFd = resolver.openFileDescriptor(dst, "w");
            copy(new FileInputStream(srcFd.getFileDescriptor()), new FileOutputStream(dstFd.getFileDescriptor()));
        } finally {
            // Each descriptor is closed in its own try, so a failing close of dstFd still lets
            // srcFd be closed; close errors are printed, not thrown.
            if (dstFd != null) {
                try {
                    dstFd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (srcFd != null) {
                try {
                    srcFd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  输入流拷贝到输出流，完成后关闭两个流
     */
    public static void copy(InputStream is, OutputStream os) throws Exception {
        try {
            // Reads in 512 KiB (524288-byte) chunks until read returns -1.
            byte[] bytes = new byte[1024 * 512];
            int size;
            while ((size = is.read(bytes)) != -1) {
                os.write(bytes, 0, size);
            }
        } finally {
            // Closes the output before the input, each in its own try so one failing close does
            // not block the other. Only exceptions from the read/write loop propagate; close
            // errors are printed.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过文件扩展名获取适合显示的icon
     */
    public static int getIconForExtension(String extension) {

        // Checks run in this order and the first match wins, so "pdz" takes the CX_BOOK branch and
        // wps shares the word icon. The list checks ignore case, but "pdf", "epub", "txt", "que"
        // and "ti" are compared exactly with Objects.equals, so "DOC" gets the word icon while
        // "PDF" gets the default one.
        if (FileExtensions.isOfficeDoc(extension) ||
                FileExtensions.isOffieceWps(extension)) {
            return R.mipmap.cx_ic_file_word_75dp;
        }

        if (FileExtensions.isOfficeXls(extension)) {
            return R.mipmap.cx_ic_file_excel_75dp;
        }

        if (FileExtensions.isOfficePpt(extension)) {
            return R.mipmap.cx_ic_file_ppt_75dp;
        }

        if (FileExtensions.isImage(extension)) {
            return R.mipmap.cx_ic_file_image_75dp;
        }

        if (FileExtensions.isVideo(extension)) {
            return R.mipmap.cx_ic_file_video_75dp;
        }

        if (FileExtensions.isAudio(extension)) {
            return R.mipmap.cx_ic_file_audio_75dp;
        }

        if (FileExtensions.isZip(extension)) {
            return R.mipmap.cx_ic_file_zip_75dp;
        }

        if (FileExtensions.isCxBook(extension)) {
            return R.mipmap.cx_ic_file_pdz_75dp;
        }

        if (Objects.equals(extension, "pdf")) {
            return R.mipmap.cx_ic_file_pdf_75dp;
        }

        if (Objects.equals(extension, "epub")) {
            return R.mipmap.cx_ic_file_epub_75dp;
        }

        if (Objects.equals(extension, "txt")) {
            return R.mipmap.cx_ic_file_txt_75dp;
        }

        if (Objects.equals(extension, "que")) {
            return R.mipmap.cx_ic_file_que_75dp;
        }

        if (Objects.equals(extension, "ti")) {
            return R.mipmap.cx_ic_file_que_75dp;
        }

        // A null or unrecognised extension gets this generic icon.
        return R.mipmap.cx_ic_file_75dp;
    }

    // 外部存储总空间，获取失败返回 0
    public static long getStorageTotalBytes(Context context) {
        long totalBytes = 0;
        try {
            // Measures the volume holding getExternalFilesDir(null). Any failure, including that
            // call returning null, is caught and leaves the result at 0. getStorageAvailableBytes
            // works the same way.
            StatFs statFs = new StatFs(context.getExternalFilesDir(null).getPath());
            totalBytes = statFs.getTotalBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalBytes;
    }

    public static long getStorageAvailableBytes(Context context) {
        long availableBytes = 0;
        try {
            StatFs statFs = new StatFs(context.getExternalFilesDir(null).getPath());
            availableBytes = statFs.getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableBytes;
    }

    public static byte[] readAllBytes(File file) throws Exception {
        // The array is sized from file.length() cast to int and filled by one read call; a missing
        // file makes the FileInputStream constructor throw before any read.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream ism = null;
        try {
            ism = new FileInputStream(file);
            ism.read(bytes);
        } finally {
            if (ism != null) {
                try {
                    ism.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public static byte[] readAllBytes(Context context, Uri uri) throws Exception {

        ContentResolver resolver = context.getContentResolver();

        ParcelFileDescriptor fd = null;
        FileInputStream fis = null;

        try {
            fd = resolver.openFileDescriptor(uri, "r");
            // getStatSize returns a negative value when the size is not known, for example for a
            // descriptor that is not a regular file.
            long statSize = fd.getStatSize();

            fis = new FileInputStream(fd.getFileDescriptor());
            // With no known size, the data is streamed into a ByteArrayOutputStream; copy closes
            // fis there, and the finally closes it again.
            if (statSize < 0) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                copy(fis, bos);
                return bos.toByteArray();
            }
            // With a known size such as 2048, the array has exactly that many bytes and is filled
            // by one read.
            byte[] bytes = new byte[(int) statSize];
            fis.read(bytes);
            return bytes;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
