/*
 * Logging helpers: one renders a throwable's stack trace as a string, the other trims a log file's
 * directory in the background. clearLogDir records each parent directory in a shared static set,
 * so cleanup starts at most once per directory while the class stays loaded. The clear method then
 * deletes files other than the given one that are too old or that keep the directory over its size
 * limit, oldest first.
 */
package com.elnoren.android.log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

class Util {

    protected static Set<String> sCleanDir = new HashSet<>();

    public static String getStackTraceString(Throwable tr) {
        // Null yields an empty string rather than throwing.
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static void clearLogDir(final File file,
                                   final long dirMaxLength, final int maxDays) {
        File parentFile = file.getParentFile();
        if (parentFile == null) {
            return;
        }

        // The outer test skips locking once a directory is recorded; the repeated test under the
        // lock stops two callers from both starting a cleanup.
        if (!sCleanDir.contains(parentFile.getAbsolutePath())) {
            synchronized (DiskLogWriter.class) {
                if (!sCleanDir.contains(parentFile.getAbsolutePath())) {
                    sCleanDir.add(parentFile.getAbsolutePath());
                    clear(file, dirMaxLength, maxDays);
                }
            }
        }
    }

    private static void clear(final File file,
                              final long dirMaxLength, final int maxDays) {
        // Runs on a new thread, so clearLogDir returns before any file is deleted.
        new Thread(() -> {
            File dir = file.getParentFile();
            if (dir == null) {
                return;
            }

            long dirLength = dirLength(dir);
            // An empty or unreadable directory needs no cleanup.
            if (dirLength == 0) {
                return;
            }

            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            // Oldest first, so size trimming removes the oldest files until the total fits; e.g. a
            // limit of 100 with files of 60, 50 and 40 bytes deletes only the 60-byte one.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            Calendar calendar = Calendar.getInstance();
            // The cutoff is now minus maxDays; with maxDays 0, any file last modified before this
            // moment counts as expired.
            calendar.add(Calendar.DAY_OF_MONTH, -maxDays);

            for (File child : files) {
                try {
                    // The file passed in is never deleted, even when it is old or large.
                    if (!Objects.equals(child.getAbsolutePath(), file.getAbsolutePath())) {
                        Calendar fileLast = Calendar.getInstance();
                        fileLast.setTimeInMillis(child.lastModified());
                        if (fileLast.before(calendar) || dirLength > dirMaxLength) {
                            // Subtracting before the delete keeps the running total in step with
                            // the size test for later files.
                            dirLength -= child.length();
                            //noinspection ResultOfMethodCallIgnored
                            child.delete();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    private static long dirLength(File dir) {
        if (dir == null) {
            return 0;
        }

        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }

        long dirLength = 0;
        for (File file : children) {
            dirLength += file.length();
        }
        return dirLength;
    }

}
