package com.elnoren.android.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import com.elnoren.android.security.Hash;
import com.elnoren.android.text.SpannableStrings;
import com.elnoren.android.text.StringSpan;
import com.elnoren.android.util.Base64Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text helpers: blank checks, md5, coloured text built piece by piece, a file as base64.
 */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void blankAndHashHelpers() throws Exception {
        assertTrue(Strings.isBlank(" \t"));
        assertTrue(Strings.isEmpty(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Hash.md5("123456"));
        assertEquals("0AFF", Hexs.bytesToHex(Hexs.hexToBytes("0aff")));
    }

    @Test
    public void spannedTextKeepsTheSpansWhereTheyWereAppended() {
        ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
        SpannableStrings builder = SpannableStrings.newBuilder().append("共 ");
        int mark = builder.mark();
        builder.append(StringSpan.string("12").addSpan(red).build()).append(" 条");
        // out-of-range spans are ignored
        builder.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 99);

        SpannableString text = builder.build();

        assertEquals("共 12 条", text.toString());
        assertEquals(2, builder.getMark(mark));
        assertEquals(2, text.getSpanStart(red));
        assertEquals(4, text.getSpanEnd(red));
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void fileIsEncodedToBase64AndAMissingFileGivesNull() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "智教甘肃".getBytes(StandardCharsets.UTF_8));

        String base64 = Base64Util.encodeToString(context, Uri.fromFile(file));

        assertEquals("智教甘肃", new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertNull(Base64Util.encodeToString(context, Uri.fromFile(new File(context.getCacheDir(), "none.txt"))));
    }
}
