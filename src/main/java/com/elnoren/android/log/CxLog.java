/*
 * Static entry point for logging: setup on a Config.Builder stores one shared Config. logcat then
 * builds a logcat adapter and disk builds a disk-log strategy builder from it; before setup both
 * fall back to defaults that ignore any settings. The Config constructor fetches an AES key from
 * the app's own content provider and encrypts it with the RSA public key into Base64. In the main
 * process it also creates a HeaderLog that the first disk call takes over. getLogFiles selects the
 * daily log files in the log directory by the date in their names.
 */
package com.elnoren.android.log;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CxLog {
    /**
     * Default value of Builder.diskLogRsaPub, decoded by createRsaPublicKey when a Config is
     * built.
     */
    public static String DEFAULT_RSA_PUB =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/DnmeqZX/yc7zqQDsahg3PNqeSCpP4koVxqWsziuq" +
                    "6hdDJfaNiP6Jxlr6FiuV8nQtiUNkWLzY3xE/1Y5WeeQoy5fAs2R9lNo3p6DaI4Aqe4LzWst0N9YTf0Zz" +
                    "Yh+QWPq1zt5OPkiquiq89XBWVkoONsTqRYoYTwacuJp6xz22dwIDAQAB";
    public static final String VERSION_2 = "2.1"; // 版本2
    private static final String LOG_TAG = "CX-LOG";
    /**
     * Null until Builder.setup runs; every method here reads it without locking, and a later setup
     * replaces it.
     */
    static Config config;
    private static final String DIR_LOG = "log";

    private CxLog() {
    }

    public static Config.Builder newConfig(Context context) {
        return new Config.Builder(context);
    }

    /**
     * A new adapter is built on each call from the current tag, enable flag, pretty flag and
     * strategy, so a later setup applies from the next call.
     */
    public static LogcatAdapter logcat() {
        if (config == null) {
            return new EmptyLogcatAdapter(LOG_TAG);
        }
        return new CxLogcatAdapter(config.logcatTag)
                .setLogcatEnable(config.logcatEnable)
                .setPretty(config.pretty)
                .setStrategy(config.logcatStrategy);
    }

    public static DiskLogStrategy.Builder disk() {
        if (config == null) {
            return new DiskLogStrategy.Builder();
        }
        // The file name is computed per call from today's date, so writing moves to a new file as
        // the day changes; the writer receives the HeaderLog only on the first call after setup,
        // because getHeaderLog hands it out once.
        return new DiskLogStrategy.Builder(config.context)
                .setDebug(config.debug)
                .setDir(config.diskLogDir)
                .setFilename(createLogFileName())
                .setDirSize(DiskLogStrategy.MAX_DIR_SIZE) // 1 GB
                .setLogWriter(new EncryptedDiskLogWriter(config.aesKey, config.getHeaderLog()));
    }

    private static String createLogFileName() {
        String dateFileName = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return dateFileName + ".cxlog";
    }

    public static List<File> getLogFiles(long startDate, long endDate) {
        // Bounds are ordered first, so passing them reversed selects the same range.
        long min = startDate <= endDate ? startDate : endDate;
        long max = startDate <= endDate ? endDate : startDate;

        List<File> files = new ArrayList<>();

        if (config == null) {
            return files;
        }

        File[] listFiles = config.diskLogDir.listFiles();

        if (listFiles != null && listFiles.length > 0) {
            for (File file : listFiles) {
                if (file.isFile()) { //文件
                    long fileDate = nameToDate(file.getName());
                    // Both bounds are inclusive and are compared with the start-of-day timestamp
                    // taken from the name; a name that does not parse gives 0 and is skipped.
                    if (fileDate > 0 && fileDate >= min && fileDate <= max) {
                        files.add(file);
                    }
                }
            }
        }

        return files;
    }

    /**
     * Returns local midnight in milliseconds for a name of the form yyyyMMdd.cxlog, matching the
     * extension case-insensitively; a name with nothing before the extension, or whose leading
     * text does not parse with the yyyyMMdd pattern, gives 0.
     */
    private static long nameToDate(String fileName) {
        if (fileName != null) {
            int index = fileName.toLowerCase().indexOf(".cxlog");
            String dateStr = null;
            if (index > 0) {
                dateStr = fileName.substring(0, index);
            }

            if (dateStr != null) {
                try {
                    Date date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(
                            fileName);
                    if (date != null) {
                        return date.getTime();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

        }
        return 0;
    }

    /**
     * Settings fixed at setup, plus the derived AES key, its RSA-encrypted Base64 form and a
     * HeaderLog handed out once.
     */
    static class Config {
        Context context;
        boolean logcatEnable;
        String logcatTag;
        boolean pretty;
        LogcatStrategy logcatStrategy;
        File diskLogDir;
        String diskLogRsaPub;
        String deviceId;
        boolean debug;

        public final String aesKey;
        public final String aesKeyEncrypted;

        public HeaderLog headerLog;

        private Config(Builder builder) {
            this.context = builder.context;
            this.logcatEnable = builder.logcatEnable;
            this.logcatTag = builder.logcatTag;
            this.pretty = builder.pretty;
            this.logcatStrategy = builder.logcatStrategy;
            this.diskLogDir = builder.diskLogDir;
            this.diskLogRsaPub = builder.diskLogRsaPub;
            this.deviceId = builder.deviceId;
            this.debug = builder.debug;

            // The AES key is looked up only when an RSA public key is set; with a null key, both
            // aesKey and aesKeyEncrypted stay null.
            this.aesKey = null != diskLogRsaPub ? getAesKey() : null;
            String aesKeyEncrypted;
            try {
                // Any exception while encrypting is printed and leaves aesKeyEncrypted null, so
                // Config construction still completes.
                aesKeyEncrypted = null != diskLogRsaPub ? LogEncryptor.rsaEncrypt(
                        createRsaPublicKey(diskLogRsaPub), new LogCipher.Plaintext(aesKey))
                        .getBytes_Base64(Base64.NO_WRAP) : null;
            } catch (Exception e) {
                e.printStackTrace();
                aesKeyEncrypted = null;
            }
            this.aesKeyEncrypted = aesKeyEncrypted;

            // Below Android P the process name is taken to be the package name, so a header is
            // always created there; on P and later only the main process gets one.
            if (Objects.equals(getProcessName(context), context.getPackageName())) {
                // 当前进程是主进程
                headerLog = new HeaderLog(context, deviceId, aesKeyEncrypted);
            }

            EncryptedDiskLogWriter.sHeaderLog = null;
        }

        private String getAesKey() {
            Uri providerUri = Uri.parse(
                    "content://" + context.getPackageName() + ".log.provider"
                            + "/key/1");

            String aesKeyTmp = null;
            try (Cursor cursor = context.getContentResolver().query(providerUri, new String[]{
                            "aes_key"},
                    null, null, null, null)
            ) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("aes_key");
                    if (columnIndex >= 0) {
                        aesKeyTmp = cursor.getString(columnIndex);
                    }
                }
            }
            return aesKeyTmp;
        }

        private String getProcessName(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Application.getProcessName();
            } else {
                return context.getPackageName();
            }
        }

        /**
         * Decodes the Base64 text as an X.509 key spec and builds an RSA public key; a missing
         * algorithm or invalid key spec is printed and gives null.
         */
        PublicKey createRsaPublicKey(String pub) {
            byte[] pubKey = Base64.decode(pub, Base64.DEFAULT);
            KeyFactory kf;
            try {
                kf = KeyFactory.getInstance("RSA");
                return kf.generatePublic(new X509EncodedKeySpec(pubKey));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Hands the header out once: the first caller takes it and clears the field under the
         * CxLog class lock, and every later caller gets null; the unlocked check only skips
         * locking once the header is gone.
         */
        public HeaderLog getHeaderLog() {
            if(headerLog==null){
                return null;
            }
            synchronized (CxLog.class){
                if(headerLog!=null) {
                    HeaderLog returnLog = headerLog;
                    headerLog = null;
                    return returnLog;
                }else {
                    return  null;
                }
            }
        }

        public static class Builder {
            Context context;
            boolean logcatEnable = true;
            String logcatTag = LOG_TAG;
            boolean pretty = true;
            LogcatStrategy logcatStrategy;
            File diskLogDir;
            String diskLogRsaPub = CxLog.DEFAULT_RSA_PUB;
            String deviceId;
            boolean debug = true;

            /**
             * Stores the application context, so the context passed in is not itself kept, and
             * defaults the log directory to a "log" folder under the external cache dir.
             */
            Builder(Context context) {
                this.context = context.getApplicationContext();
                this.diskLogDir = new File(context.getExternalCacheDir(), DIR_LOG);
            }

            public Builder setLogcatEnable(boolean logcatEnable) {
                this.logcatEnable = logcatEnable;
                return this;
            }

            public Builder setLogcatTag(String logcatTag) {
                this.logcatTag = logcatTag;
                return this;
            }

            public Builder setPretty(boolean pretty) {
                this.pretty = pretty;
                return this;
            }

            public Builder setLogcatStrategy(LogcatStrategy strategy) {
                this.logcatStrategy = strategy;
                return this;
            }

            public Builder setDiskLogDir(File logDir) {
                this.diskLogDir = logDir;
                return this;
            }

            public Builder setDiskLogRsaPub(String rsaPut) {
                this.diskLogRsaPub = rsaPut;
                return this;
            }

            public Builder setDeviceId(String deviceId) {
                this.deviceId = deviceId;
                return this;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            Config build() {
                return new Config(this);
            }

            /**
             * The only way to make a Config current; build on its own creates one without
             * installing it.
             */
            public void setup() {
                config = build();
            }
        }
    }
}
