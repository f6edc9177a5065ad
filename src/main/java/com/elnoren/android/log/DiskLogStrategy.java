/*
 * Holds the settings for writing log entries to disk and passes each entry to its LogWriter on a
 * background thread. The nested Builder collects the settings, and build() copies them into final
 * fields. A builder made without a Context yields a strategy that drops every entry. All instances
 * share one single-thread executor, so writes from every strategy run one at a time, in the order
 * they were submitted.
 */
package com.elnoren.android.log;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskLogStrategy implements LogStrategy {
    public final boolean diskLogEnable;
    public final Context context;

    public final boolean debug;

    public final File logDir;

    public final String filename;

    public final long maxDirSize;

    // 单个文件最大限制
    static final long MAX_FILE_SIZE = 1 * 1024 * 1024 * 1024;
    // 最大可接受日志天数
    static final int MAX_DAYS = 60;
    // 最大可接受目录大小
    static final long MAX_DIR_SIZE = 1 * 1024 * 1024 * 1024;

    /**
     * Static, so every strategy instance queues its writes on this one thread.
     */
    private static final ExecutorService THREAD_POOL = Executors.newSingleThreadExecutor();

    public final LogWriter logWriter;

    private DiskLogStrategy(Builder builder) {
        this.diskLogEnable = builder.diskLogEnable;
        this.context = builder.context;
        this.debug = builder.debug;
        this.logDir = builder.logDir;
        this.filename = builder.filename;
        this.maxDirSize = builder.maxDirSize;
        this.logWriter = builder.logWriter;
    }

    @Override
    public void log(Log log) {
        // A disabled strategy, a null entry or a missing writer each cause the entry to be dropped
        // without any error.
        if (!diskLogEnable) {
            return;
        }
        if (log == null) {
            return;
        }
        if (logWriter != null) {
            // The writer receives this strategy so it can read the directory, filename and size
            // limit on the executor thread.
            THREAD_POOL.execute(() -> logWriter.write(this, log));
        }
    }

    public static class Builder {
        boolean diskLogEnable;
        Context context;
        boolean debug;
        File logDir;
        String filename;
        long maxDirSize;
        LogWriter logWriter;

        Builder () {
            this.diskLogEnable = false;
        }

        Builder (Context context) {
            this.diskLogEnable = true;
            this.context = context;
        }

        Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDir(File logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setDirSize(long size) {
            this.maxDirSize = size;
            return this;
        }

        public Builder setLogWriter(LogWriter logWriter) {
            this.logWriter = logWriter;
            return this;
        }

        public DiskLogStrategy build() {
            return new DiskLogStrategy(this);
        }

        /**
         * Builds a new strategy for every entry, so settings changed on the builder between calls
         * apply to the next entry.
         */
        public void log(Log log) {
            build().log(log);
        }

        public void log(String message) {
            log(new TextLog(message));
        }
    }
}
