package com.elnoren.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Small utilities the app leans on: preferences, checks, fast-click guard, hashes, files, durations.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesChecksHashesFilesAndDurations() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.putString(context, "FirstLogin", "uid", "u-1001");
        SPUtil.putBoolean(context, "First", false);
        assertEquals("u-1001", SPUtil.getString(context, "FirstLogin", "uid", null));
        assertFalse(SPUtil.getBoolean(context, "First", true));

        assertTrue(Checkman.isBlank(" \t"));
        assertTrue(Checkman.isNotBlank("a", "b"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));

        File file = new File(context.getCacheDir(), "notes/a.txt");
        assertTrue(CFiles.write(new ByteArrayInputStream("通知内容".getBytes(StandardCharsets.UTF_8)), file));
        assertEquals("通知内容", CFiles.read(file));

        assertEquals("1:02:03", TimeFormatter.format(3723000, TimeFormatter.Format.T));
    }

    @Test
    public void secondClickWithinIntervalIsFast() {
        assertFalse(Checkman.isFast("open_mail", 1000));
        assertTrue(Checkman.isFast("open_mail", 1000));
        assertFalse(Checkman.isFast("open_notice", 1000));
    }
}
