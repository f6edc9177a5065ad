package com.bribetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks and conversions that screens apply to what the user types, picks or keeps. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void passwordNeedsThreeKindsAndEightToTwentyCharacters() {
        assertTrue(RegexlUtils.isValidPassword("abcD1234"));
        assertTrue(RegexlUtils.isValidPassword("abc_1234"));
        assertFalse(RegexlUtils.isValidPassword("abcd1234"));        // two kinds
        assertFalse(RegexlUtils.isValidPassword("aB1_"));            // too short
        assertFalse(RegexlUtils.isValidPassword("aB1_aB1_aB1_aB1_aB1_x")); // 21
        assertFalse(RegexlUtils.isValidPassword("密码abcD1234"));
    }

    @Test
    public void phoneNumbersAndNames() {
        assertTrue(RegexlUtils.isMobile("13912345678"));
        assertFalse(RegexlUtils.isMobile("1391234567"));
        assertTrue(RegexlUtils.isCDMAMobile("18912345678"));
        assertFalse(RegexlUtils.isCDMAMobile("13912345678"));
        assertTrue(RegexlUtils.isPhone("0931-8123456"));
        assertFalse(RegexlUtils.isPhone("12345"));
        assertTrue(RegexlUtils.phoneValidate("+86-931-8123456"));
        assertFalse(RegexlUtils.phoneValidate("tel:110"));
        assertTrue(RegexlUtils.letterNumberChinese("公文2"));
        assertFalse(RegexlUtils.letterNumberChinese("公文 2"));
        assertFalse(RegexlUtils.letterNumberChinese(""));
    }

    @Test
    public void formFormulasAndFileSizes() {
        assertEquals("10.5", CaculateStringExpression.cacComplex("(1+2)*3.5"));
        assertEquals("2.5", CaculateStringExpression.cacComplex("10/4"));
        assertEquals("0.33", CaculateStringExpression.cacComplex("1/3"));
        assertEquals("-1", CaculateStringExpression.cacComplex("2-3"));
        try {
            CaculateStringExpression.cacComplex("2+*3");
            throw new AssertionError("no error");
        } catch (IllegalArgumentException expected) {
            // the table adapter shows 0 then
        }
        // a mail refuses an attachment shown as 0.00KB; the download screen reads the number back
        assertEquals("0.00KB", FileHelper.getShowFileSize(0));
        assertEquals("1.50MB", FileHelper.getShowFileSize(1572864L));
        assertEquals(1.5, Double.parseDouble(FileHelper.switchSize(FileHelper.getShowFileSize(1572864L))), 0);
        assertTrue(FileHelper.getFilePath("a.doc").startsWith(FileHelper.ATTACH_PATH));
    }

    @Test
    public void htmlTextKeepsItsSpacesAndLiteralEntities() {
        // the workplan edit screen fills its content box from PLAN_CONTENT through dealHtml
        assertEquals("本周 工作计划", StringHelper.dealHtml("<p>本周&nbsp;工作计划</p>"));
        assertEquals("写作 &lt; 表示小于号", StringHelper.dealHtml("写作 &amp;lt; 表示小于号"));
    }
}
