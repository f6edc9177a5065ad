/*
 * Appends log entries to files on disk, encrypting each entry when a key is set and the strategy
 * is not in debug mode. write accepts only a DiskLogStrategy and hands it to writeLog. writeLog
 * creates the directory and skips files that have reached the size cap. It then writes a header if
 * one is pending, adds a timestamp to the entry, optionally encrypts it and writes it through a
 * BufferedWriter. Writers are cached per absolute path in a static map shared by all instances,
 * and the log directory is trimmed after every attempt.
 */
package com.elnoren.android.log;

import android.util.Base64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EncryptedDiskLogWriter implements LogWriter {
  /**
   * Holds the header passed to the first instance constructed; writeLog falls back to it when an
   * instance has no pending header and the target file is empty.
   */
  static HeaderLog sHeaderLog;
  private HeaderLog headerLog;
  private String aesKey;
  /**
   * Static and keyed by absolute path, so every instance appending to the same file reuses one
   * writer; nothing in this class removes entries.
   */
  private static final Map<String, BufferedWriter> WRITER_MAP = new HashMap<>();

  public EncryptedDiskLogWriter(String aesKey, HeaderLog headerLog) {
    this.aesKey = aesKey;
    this.headerLog = headerLog;
    // Only the first instance sets the shared header; later instances keep their own header only
    // in the field.
    if (sHeaderLog == null) {
      sHeaderLog = headerLog;
    }
  }

  /**
   * Any strategy that is not a DiskLogStrategy is ignored without writing.
   */
  @Override public void write(LogStrategy strategy, Log log) {
    DiskLogStrategy diskLogStrategy = null;
    if (strategy instanceof DiskLogStrategy) {
      diskLogStrategy = (DiskLogStrategy) strategy;
    } else {
      return;
    }

    writeLog(diskLogStrategy, log, headerLog);
  }

  private void writeLog(DiskLogStrategy strategy, Log log, HeaderLog headerLog) {
    try {
      File parent = strategy.logDir;
      File file = new File(parent, strategy.filename);

      if (!parent.exists()) {
        parent.mkdirs();
      }

      // A file at or above MAX_FILE_SIZE gets no more entries; the early return still runs the
      // finally block, so the directory is trimmed.
      if (file.length() >= DiskLogStrategy.MAX_FILE_SIZE) {
        return;
      }

      String path = file.getAbsolutePath();
      BufferedWriter writer = getWriter(path);

      // This reassigns the parameter, not the field, so the shared header applies to this call
      // only and each new empty file gets it again.
      if (headerLog == null && file.length() == 0) {
        headerLog = sHeaderLog;
      }

      // Clearing the field means an instance writes its own header only once. The header is
      // flushed before the entry, so the entry's length check below sees a non-empty file and a
      // newline separates them.
      if (headerLog != null) {
        if (file.length() > 0) {
          writer.write("\n\n");
        }
        writer.write(headerLog.string());
        writer.flush();
        this.headerLog = null;
      }

      SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
      String content = format.format(new Date()) + "\n" + log.string();

      // The chain encrypts, gzips and Base64-encodes without line wrapping (NO_WRAP), so an
      // encrypted entry stays on a single line.
      if (!strategy.debug && aesKey != null) {
        content = LogCipher.encryptor(aesKey)
            .encrypt(new LogCipher.Plaintext(content))
            .gzip()
            .getBytes_Base64(Base64.NO_WRAP);
      }

      // A newline goes before every entry except the first in an empty file, so entries never end
      // with a trailing newline.
      if (file.length() > 0) {
        writer.write("\n");
      }
      writer.write(content);
      writer.flush();
    } catch (Exception e) {
      // Write failures are ignored; the log directory is still trimmed below.
    } finally {
      // Runs after success, failure or the size-cap return, keeping the directory within
      // maxDirSize and MAX_DAYS.
      Util.clearLogDir(new File(strategy.logDir, strategy.filename), strategy.maxDirSize, DiskLogStrategy.MAX_DAYS);
    }
  }

  private BufferedWriter getWriter(String path) throws IOException {
    BufferedWriter writer = WRITER_MAP.get(path);
    if (writer == null) {
      // The map is read again inside the lock so two threads that both saw null do not open two
      // writers for one path; append mode keeps existing file content.
      synchronized (DiskLogWriter.class) {
        writer = WRITER_MAP.get(path);
        if (writer == null) {
          writer = new BufferedWriter(new FileWriter(path, true));
          WRITER_MAP.put(path, writer);
        }
      }
    }
    return writer;
  }
}
