package com.elnoren.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.elnoren.android.crypto.Ciphertext;
import com.elnoren.android.crypto.DES;
import com.elnoren.android.crypto.RsaPrivateKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * CxLog: pretty logcat lines that name the caller, and disk files whose entries are encrypted with
 * the process key, itself written RSA-encrypted in the file header.
 */
@RunWith(RobolectricTestRunner.class)
public class CxLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        CxLog.config = null;
    }

    public static String waitForContent(File dir, String expected) throws Exception {
        return waitForContent(dir, expected, 1);
    }

    /** The single log file of the directory once it holds the text the given number of times. */
    private static String waitForContent(File dir, String expected, int times) throws Exception {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1) {
                String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
                if (text.split(java.util.regex.Pattern.quote(expected), -1).length > times) {
                    return text;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no log file with " + expected + " in " + dir);
    }

    @Test
    public void prettyLogcatNamesTheCallerAndDebugDiskFileIsPlain() throws Exception {
        File dir = new File(context.getCacheDir(), "log-plain");
        CxLog.newConfig(context).setDiskLogDir(dir).setup();

        CxLog.logcat().disk().i("CX-TEST", "hello logcat");

        List<String> lines = ShadowLog.getLogsForTag("CX-TEST").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(lines.toString(), lines.contains("│ hello logcat"));
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.contains("CxLogTest.prettyLogcatNamesTheCallerAndDebugDiskFileIsPlain(CxLogTest.java:")));
        String file = waitForContent(dir, "hello logcat");
        assertTrue(file, file.matches("(?s).*I/CX-TEST: \\[[^]]+] CxLogTest\\.prettyLogcatNamesTheCallerAndDebugDiskFileIsPlain\\(CxLogTest\\.java:\\d+\\) hello logcat.*"));

        long now = System.currentTimeMillis();
        assertEquals(1, CxLog.getLogFiles(now - 86400000L, now).size());
        assertTrue(CxLog.getLogFiles(now - 10 * 86400000L, now - 5 * 86400000L).isEmpty());
    }

    @Test
    public void releaseEntriesDecryptWithTheKeyFromTheHeader() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        File dir = new File(context.getCacheDir(), "log-encrypted");
        CxLog.newConfig(context).setDiskLogDir(dir).setDebug(false).setLogcatEnable(false)
                .setDiskLogRsaPub(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP)).setup();

        CxLog.logcat().disk().w("CX-TEST", "secret entry");

        // the header's four lines end in a newline each and the entry follows a fifth: the header alone is flushed first
        String file = waitForContent(dir, "\n", 5);
        String[] lines = file.split("\n");
        String headerKey = lines[lines.length - 2].substring("key: ".length());
        String aesKey = DES.rsaDecryptor(new RsaPrivateKey(keys.getPrivate()))
                .decrypt(Ciphertext.create_base64(headerKey)).getBytesString();
        // the process key comes from the app's LogProvider
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + context.getPackageName() + ".log.provider/key/1"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(cursor.getString(0), aesKey);
        }
        String entry = DES.aesDecryptor(aesKey.getBytes(StandardCharsets.UTF_8))
                .decrypt(Ciphertext.create_base64(lines[lines.length - 1], Base64.NO_WRAP).gunzip()).getBytesString();
        assertTrue(entry, entry.contains("W/CX-TEST: "));
        assertTrue(entry, entry.endsWith("secret entry"));
        assertTrue(!file.contains("secret entry"));
    }
}
