/*
 * Appends log entries to the file named by a disk strategy's directory and filename, keeping one
 * cached appending writer per absolute path. Each entry starts with a timestamp line in
 * year/month/day hour:minute:second.millis form using the US locale. A newline separates it from
 * earlier content.
 */
package com.elnoren.android.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DiskLogWriter implements LogWriter {
    private static final Map<String, BufferedWriter> WRITER_MAP = new HashMap<>();

    @Override
    public void write(LogStrategy strategy, Log log) {
        // Any other strategy type is ignored.
        if (strategy instanceof DiskLogStrategy) {
            writeLog((DiskLogStrategy) strategy, log);
        }
    }

    private void writeLog(DiskLogStrategy strategy, Log log) {
        try {
            File dir = strategy.logDir;
            String filename = strategy.filename;
            File file = new File(dir, filename);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The size is checked before writing, so a file just under the limit can grow past it
            // by one entry. At or above the limit, the entry is dropped.
            if (file.length() >= DiskLogStrategy.MAX_FILE_SIZE) {
                return;
            }
            BufferedWriter w = getWriter(file.getAbsolutePath());
            String newLog = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date()) + "\n" + log.string();
            if (file.length() > 0) {
                w.write("\n");
            }
            w.write(newLog);
            // Flushing makes file.length() include this entry, which both the next size check and
            // the next newline decision rely on.
            w.flush();
        } catch (Exception ignore) {
        } finally {
            File file = new File(strategy.logDir, strategy.filename);
            // Runs after every attempt, including skipped or failed ones, with the strategy's size
            // limit and the fixed day limit.
            Util.clearLogDir(file, strategy.maxDirSize, DiskLogStrategy.MAX_DAYS);
        }
    }

    private BufferedWriter getWriter(String path) throws IOException {
        BufferedWriter w = WRITER_MAP.get(path);
        if (w != null) {
            return w;
        }
        synchronized (DiskLogWriter.class) {
            w = WRITER_MAP.get(path);
            if (w == null) {
                w = new BufferedWriter(new FileWriter(path, true));
                WRITER_MAP.put(path, w);
            }
        }
        return w;
    }
}
