/*
 * Blocking file helpers for writing a stream or a bitmap to a file, reading a file or a stream as
 * text, and copying files. The writers delete an existing destination and create missing parent
 * directories first. They report failure as false after printing the exception, and they close the
 * streams they open.
 */
package com.elnoren.library.util;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class CFiles {

    /**
     * The input stream is handed over only once the try block starts; from there it is closed in
     * finally on success and failure alike.
     */
    public static boolean write(InputStream is, File dest_file) {
        if (is == null) return false;
        if (dest_file == null) return false;
        if (dest_file.exists() && !dest_file.delete()) return false;
        final File dest_dir = dest_file.getParentFile();
        if (!dest_dir.exists() && !dest_dir.mkdirs()) return false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest_file);
            // Copies in 512 KB chunks until read returns -1; the finally block still runs after
            // return true.
            byte[] buffer = new byte[1024 * 512];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when opening or writing the file threw an IOException.
        return false;
    }

    public static String read(File f) {
        if (f == null) return null;
        if (!f.exists()) return null;
        if (!f.isFile()) return null;
        try {
            // The stream opened here is closed by read(InputStream), which closes its argument on
            // every path after its null check.
            InputStream is = new FileInputStream(f);
            return read(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab", decoded with the platform
     * default charset; on an IOException, the text read so far is returned.
     */
    public static String read(InputStream is) {
        if (is == null) return null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static boolean writeBitmap(Bitmap source, File dest_file, Bitmap.CompressFormat format, int quality) {
        if (source == null) return false;
        if (source.isRecycled()) return false;
        if (dest_file == null) return false;
        if (format == null) return false;
        // A quality outside 1..100 becomes 100, so 0 and 150 both compress at 100.
        if (quality <= 0 || quality > 100) {
            quality = 100;
        }
        if (dest_file.exists() && !dest_file.delete()) return false;
        final File dest_dir = dest_file.getParentFile();
        if (!dest_dir.exists() && !dest_dir.mkdirs()) return false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(dest_file);
            // The result is Bitmap.compress's own success flag; the finally block closes the file
            // either way.
            return source.compress(format, quality, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    // 复制文件
    public static boolean copy(File src, File dst) {
        if (src == null) return false;
        if (dst == null) return false;
        if (!src.exists() || !src.isFile()) return false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // Unlike write, this method does not check the results of deleting dst or creating its
            // directory; a failure there surfaces when the output stream is opened, and it ends as
            // false through the catch, as does any other exception.
            if (dst.exists()) {
                dst.delete();
            }
            File dstFile = dst.getParentFile();
            if (!dstFile.exists()) {
                dstFile.mkdirs();
            }
            in = new FileInputStream(src);
            byte[] buffer = new byte[1024 * 512];
            out = new FileOutputStream(dst);
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
