/*
 * Static, stateless string utilities for an Android app: HTML tag stripping and entity decoding,
 * line-break conversion, full-width to half-width conversion, percentage formatting, integer
 * parsing, chat emoticon expansion and a few small helpers. No fields are shared, so each result
 * depends only on the arguments. The exceptions are charToExpression, which reads generated mipmap
 * resource ids, and getUUID and getRandRes, which draw random values. The only internal call path
 * is dealSpecial, which turns every line break into "<br/>" and then hands the result to
 * fiterHtmlTag to remove img tags. dealHtml and changeEscapeCharacter decode overlapping entity
 * sets, but only dealHtml strips tags and only changeEscapeCharacter accepts null.
 */
package com.bribetor.util;

import android.text.TextUtils;
import android.util.Log;

import com.bribetor.androidnma.activityzhjy.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符处理操作类
 * */

public class StringHelper {

    /**
     * 清空所有html标签字段
     * 
     * @param str
     *            要清空的字符串
     * @return String 返回字符串
     */

    public static String dealHtml(String str) {
        // The pattern removes any run from "<" to the next ">", whatever lies between, so plain
        // text with a stray "<" loses content too: "a < b > c" becomes "a  c".
        String regEx_script = "<[^>]*>";
        Pattern p_html = Pattern.compile(regEx_script);
        // Tags are stripped before entities are decoded. Encoded markup such as "&lt;b&gt;"
        // therefore comes out as literal "<b>" text and is not removed. A null str throws
        // NullPointerException.
        str = p_html.matcher(str).replaceAll("");
        // Each indexOf check only skips a replaceAll that would change nothing. The entity
        // patterns hold no regex metacharacters, so each one matches its entity literally.
        if (str.indexOf("&ldquo;") > -1) {
            str = str.replaceAll("&ldquo;", "“");// 双引号左
        }
        if (str.indexOf("&rdquo;") > -1) {
            str = str.replaceAll("&rdquo;", "”");// 双引号右
        }
        if (str.indexOf("&lsquo;") > -1) {
            str = str.replaceAll("&lsquo;", "‘");// 单引号左
        }
        if (str.indexOf("&rsquo;") > -1) {
            str = str.replaceAll("&rsquo;", "’");// 单引号右
        }
        if (str.indexOf("&sbquo;") > -1) {
            str = str.replaceAll("&sbquo;", "，");// 下逗号
        }
        if (str.indexOf("&quot;") > -1) {
            str = str.replaceAll("&quot;", "\"");// 双引号
        }
        if (str.indexOf("&lt;") > -1) {
            str = str.replaceAll("&lt;", "<");// 小于号
        }
        if (str.indexOf("&gt;") > -1) {
            str = str.replaceAll("&gt;", ">");// 大于号
        }
        if (str.indexOf("&nbsp;") > -1) {
            // "&nbsp;" is turned into a space here, as changeEscapeCharacter does.
            str = str.replaceAll("&nbsp;", " ");// 空格
        }
        // "&amp;" is decoded last, so entities it exposes stay encoded: "&amp;quot;" becomes
        // "&quot;", not a quote mark.
        if (str.indexOf("&amp;") > -1) {
            str = str.replaceAll("&amp;", "&");// 与号
        }
        return str;
    }

    /**
     * 将换行符替换为&lt;br/&gt;并过滤img标签
     * */
    public static String dealSpecial(String str) {
        // The positions of every '\n' and '\r' are collected first, in ascending order, into
        // brCount, with -1 marking unused slots. Input holding more than 10000 such characters
        // throws ArrayIndexOutOfBoundsException.
        char s[] = str.toCharArray();
        int[] brCount = new int[10000];
        for (int i = 0; i < brCount.length; i++) {
            brCount[i] = -1;
        }
        int j = 0;
        // Only '\n' and '\r' count as breaks; other line separators such as U+2028 pass through
        // unchanged.
        for (int i = 0; i < s.length; i++) {
            if (s[i] == '\n' || s[i] == '\r') {
                brCount[j] = i;
                j++;
            }
        }
        StringBuffer sb = new StringBuffer(str);
        for (int i = 0; i < brCount.length; i++) {
            if (brCount[i] != -1) {
                // 每次替换使长度增加4，需偏移i * 4
                sb.insert(brCount[i] + i * 4, "<br/>");
                // After the insert, the original break character sits five places later, just past
                // "<br/>", so this deletes it and the net growth is four. Trace "a\nb\nc": the
                // breaks are at 1 and 3; the first pass gives "a<br/>b\nc", and the second inserts
                // at 3+4=7, giving "a<br/>b<br/>c". A "\r\n" pair counts as two breaks and yields
                // two "<br/>".
                sb.replace(brCount[i] + i * 4 + 5, brCount[i] + i * 4 + 6, "");
            }

        }
        str = sb.toString();

        // This runs after the break pass; "<br/>" never matches the img pattern, so the inserted
        // tags survive.
        str = StringHelper.fiterHtmlTag(str, "img");
        return str;
    }

    /**
     * 检查字符串是否符合一组正则表达式模式
     * 
     * */

    public static Boolean ifMeetRequire(String src, String[] desc) {
        // Each entry is a full regular expression that must match the whole of src, as
        // String.matches requires. The first match ends the loop, and an empty array gives false.
        // A null src throws NullPointerException once the loop starts.
        boolean result = false;
        for (String d : desc) {
            if (src.matches(d)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 判断一个字符串是否是空白串
     * */

    public static boolean isBlank(String str) {
        // trim drops only characters up to U+0020, so a string made only of full-width spaces
        // (U+3000) counts as not blank. ToDBC turns those into ASCII spaces first if that is
        // wanted.
        return null == str || str.trim().equals("");
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 将Object转换为String类型, 并删除其前后的空格-- 若obj为null，则返回为""
     */
    public static String convertToString(Object obj) {
        if (obj == null) {

            return "";

        } else {

            String str = obj.toString().trim();

            // The text is trimmed before this check, so " null " also becomes "". Mixed case such
            // as "Null" is returned unchanged.
            if (str.equals("null") || str.equals("NULL")) {

                str = "";
            }

            return str;

        }

    }

    /**
     * 全角转半角
     * */

    public static String ToDBC(String input) {
        // Full-width forms U+FF01 to U+FF5E sit exactly 65248 (0xFEE0) above ASCII '!' to '~', so
        // subtracting maps one onto the other: 'Ａ' (U+FF21) becomes 'A' (U+0041). Both bounds are
        // exclusive, so U+FF00 and everything from U+FF5F up stays unchanged. Null input throws
        // NullPointerException.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }

        }
        return new String(c);
    }

    /**
     * 获取百分比形式字符串,y不大于x时返回100%，否则返回x/y的百分比结果
     * */

    public static String getPercent(double x, double y, int pointDigits) {
        // Whenever y is not greater than x the result is capped: x=5, y=4 gives "100%". For y=0
        // and any x of zero or more, the method returns before any division.
        if (y <= x) {
            return "100%";
        }
        double result = x / y;
        NumberFormat nf = NumberFormat.getPercentInstance();
        // Setting the minimum fraction digits also raises the maximum to match, so x=1, y=3,
        // pointDigits=2 gives "33.33%". With pointDigits of 0 or below, the percent instance keeps
        // its default of no fraction digits and gives "33%". Digits and the percent sign follow
        // the default locale.
        if (pointDigits > 0)
            nf.setMinimumFractionDigits(pointDigits);
        return nf.format(result);
    }

    public static double getPercent2(double x, double y, int dig) {
        // Unlike getPercent there is no cap, and a number is returned instead of text: x=1, y=3,
        // dig=2 gives 33.33, and x=5, y=4, dig=1 gives 125.0. A zero y makes result infinite or
        // NaN, and new BigDecimal then throws NumberFormatException.
        double result = x / y * 100;
        // new BigDecimal(double) keeps the exact binary value of the double, so HALF_UP rounds
        // that value rather than its shortest decimal form.
        BigDecimal b1 = new BigDecimal(result);
        return b1.setScale(dig, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取无"-"UUID
     * */

    public static String getUUID() {
        // randomUUID gives 36 characters of lowercase hex with four hyphens; dropping the hyphens
        // leaves 32 hex characters.
        String s = UUID.randomUUID().toString();
        return s.replaceAll("-", "");
    }

    /**
     * 过滤Html标签
     * 
     * */

    public static String fiterHtmlTag(String str, String tag) {
        // tag is spliced into the regex unescaped, so any regex metacharacters in it act as
        // pattern syntax. The \s+ after the name means only tags followed by whitespace, such as
        // "<img src=\"a\">", are removed; "<img>" and "<img/>" stay. Matching is case sensitive,
        // so "<IMG src=\"a\">" stays as well.
        String regxp = "<\\s*" + tag + "\\s+([^>]*)\\s*>";
        Pattern pattern = Pattern.compile(regxp);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        boolean found = matcher.find();
        while (found) {
            // appendReplacement copies the text before each match and appends the empty
            // replacement. appendTail then adds whatever follows the last match, so the result
            // equals replaceAll("") with the same pattern.
            matcher.appendReplacement(sb, "");
            found = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 截取名字后两位做用户名缩写
     * 
     * @return 截取后的字符串
     * 
     * */

    public static String getName(String str) {
        if (str == null) {
            return "";
        }
        // The last two UTF-16 units are kept: "abcd" gives "cd". Strings of length 2 or less come
        // back whole. A character outside the Basic Multilingual Plane counts as two units and can
        // be split.
        return (str.length() > 2) ? str.substring(str.length() - 2, str.length()) : str;
    }

    /**
     * 字符串转数字
     * 
     * @param str
     * @return int
     * 
     * */

    public static int stringToInt(String str) {
        int cursor = -1;
        try {
            // parseInt does not trim, so " 12" fails. Any failure, including null input, leaves
            // -1, which cannot be told apart from a successful parse of "-1".
            cursor = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * 数字转字符串
     * 
     * @param cursor
     * @return String
     * 
     * */

    public static String intToString(int cursor) {
        return String.valueOf(cursor);
    }

    /***
     * 替换转义字符
     * 
     * @return
     * 
     * */

    public static String changeEscapeCharacter(String str) {
        // TextUtils.isEmpty is true for null and for "", so both are returned unchanged instead of
        // throwing as dealHtml would. Unlike dealHtml, this method leaves tags in place and only
        // decodes entities.
        if (!TextUtils.isEmpty(str)) {
            // "&lt;" is decoded before "&amp;", so "&amp;lt;" becomes "&lt;" and not "<". Moving
            // the "&amp;" line up would change that result.
            str = str.replaceAll("&lt;", "<");
            str = str.replaceAll("&amp;", "&");
            str = str.replaceAll("&nbsp;", " ");
            str = str.replaceAll("&gt;", ">");
            str = str.replaceAll("&quot;", "\"");
            str = str.replaceAll("&ldquo;", "“");
            str = str.replaceAll("&rdquo;", "”");
            str = str.replaceAll("&lsquo;", "‘");
            str = str.replaceAll("&rsquo;", "’");
            str = str.replaceAll("&sbquo;", "，");
        }
        return str;
    }

    /**
     * 将聊天信息中的表情的特定字符转换为表情
     * 
     * @param str
     * @return String
     */
    public static String charToExpression(String str) {
        // 0
        if (str.contains("[face_0]")) {
            // Each pattern escapes the square brackets and ends with "]", so "[face_1]" matches
            // only that exact token and never the start of "[face_10]". The replacement puts the
            // integer mipmap resource id, as decimal text, into the src attribute. A null str
            // throws NullPointerException, and tokens outside 0 to 108 stay as plain text.
            str = str.replaceAll("\\[face_0\\]", "<img src=\"" + R.mipmap.icon0 + "\" />");
        }
        // 1
        if (str.contains("[face_1]")) {
            str = str.replaceAll("\\[face_1\\]", "<img src=\"" + R.mipmap.icon1 + "\" />");
        }
        // 2
        if (str.contains("[face_2]")) {
            str = str.replaceAll("\\[face_2\\]", "<img src=\"" + R.mipmap.icon2 + "\" />");
        }
        // 3
        if (str.contains("[face_3]")) {
            str = str.replaceAll("\\[face_3\\]", "<img src=\"" + R.mipmap.icon3 + "\" />");
        }
        // 4
        if (str.contains("[face_4]")) {
            str = str.replaceAll("\\[face_4\\]", "<img src=\"" + R.mipmap.icon4 + "\" />");
        }
        // 5
        if (str.contains("[face_5]")) {
            str = str.replaceAll("\\[face_5\\]", "<img src=\"" + R.mipmap.icon5 + "\" />");
        }
        // 6
        if (str.contains("[face_6]")) {
            str = str.replaceAll("\\[face_6\\]", "<img src=\"" + R.mipmap.icon6 + "\" />");
        }
        // 7
        if (str.contains("[face_7]")) {
            str = str.replaceAll("\\[face_7\\]", "<img src=\"" + R.mipmap.icon7 + "\" />");
        }
        // 8
        if (str.contains("[face_8]")) {
            str = str.replaceAll("\\[face_8\\]", "<img src=\"" + R.mipmap.icon8 + "\" />");
        }
        // 9
        if (str.contains("[face_9]")) {
            str = str.replaceAll("\\[face_9\\]", "<img src=\"" + R.mipmap.icon9 + "\" />");
        }
        // 10
        if (str.contains("[face_10]")) {
            // Two-digit tokens start here. Because every pattern is closed by "\\]", the order of
            // these blocks does not change the result.
            str = str.replaceAll("\\[face_10\\]", "<img src=\"" + R.mipmap.icon10 + "\" />");
        }
        // 11
        if (str.contains("[face_11]")) {
            str = str.replaceAll("\\[face_11\\]", "<img src=\"" + R.mipmap.icon11 + "\" />");
        }
        // 12
        if (str.contains("[face_12]")) {
            str = str.replaceAll("\\[face_12\\]", "<img src=\"" + R.mipmap.icon12 + "\" />");
        }
        // 13
        if (str.contains("[face_13]")) {
            str = str.replaceAll("\\[face_13\\]", "<img src=\"" + R.mipmap.icon13 + "\" />");
        }
        // 14
        if (str.contains("[face_14]")) {
            str = str.replaceAll("\\[face_14\\]", "<img src=\"" + R.mipmap.icon14 + "\" />");
        }
        // 15
        if (str.contains("[face_15]")) {
            str = str.replaceAll("\\[face_15\\]", "<img src=\"" + R.mipmap.icon15 + "\" />");
        }
        // 16
        if (str.contains("[face_16]")) {
            str = str.replaceAll("\\[face_16\\]", "<img src=\"" + R.mipmap.icon16 + "\" />");
        }
        // 17
        if (str.contains("[face_17]")) {
            str = str.replaceAll("\\[face_17\\]", "<img src=\"" + R.mipmap.icon17 + "\" />");
        }
        // 18
        if (str.contains("[face_18]")) {
            str = str.replaceAll("\\[face_18\\]", "<img src=\"" + R.mipmap.icon18 + "\" />");
        }
        // 19
        if (str.contains("[face_19]")) {
            str = str.replaceAll("\\[face_19\\]", "<img src=\"" + R.mipmap.icon19 + "\" />");
        }
        // 20
        if (str.contains("[face_20]")) {
            str = str.replaceAll("\\[face_20\\]", "<img src=\"" + R.mipmap.icon20 + "\" />");
        }
        // 21
        if (str.contains("[face_21]")) {
            str = str.replaceAll("\\[face_21\\]", "<img src=\"" + R.mipmap.icon21 + "\" />");
        }
        // 22
        if (str.contains("[face_22]")) {
            str = str.replaceAll("\\[face_22\\]", "<img src=\"" + R.mipmap.icon22 + "\" />");
        }
        // 23
        if (str.contains("[face_23]")) {
            str = str.replaceAll("\\[face_23\\]", "<img src=\"" + R.mipmap.icon23 + "\" />");
        }
        // 24
        if (str.contains("[face_24]")) {
            str = str.replaceAll("\\[face_24\\]", "<img src=\"" + R.mipmap.icon24 + "\" />");
        }
        // 25
        if (str.contains("[face_25]")) {
            str = str.replaceAll("\\[face_25\\]", "<img src=\"" + R.mipmap.icon25 + "\" />");
        }
        // 26
        if (str.contains("[face_26]")) {
            str = str.replaceAll("\\[face_26\\]", "<img src=\"" + R.mipmap.icon26 + "\" />");
        }
        // 27
        if (str.contains("[face_27]")) {
            str = str.replaceAll("\\[face_27\\]", "<img src=\"" + R.mipmap.icon27 + "\" />");
        }
        // 28
        if (str.contains("[face_28]")) {
            str = str.replaceAll("\\[face_28\\]", "<img src=\"" + R.mipmap.icon28 + "\" />");
        }
        // 29
        if (str.contains("[face_29]")) {
            str = str.replaceAll("\\[face_29\\]", "<img src=\"" + R.mipmap.icon29 + "\" />");
        }
        // 30
        if (str.contains("[face_30]")) {
            str = str.replaceAll("\\[face_30\\]", "<img src=\"" + R.mipmap.icon30 + "\" />");
        }
        // 31
        if (str.contains("[face_31]")) {
            str = str.replaceAll("\\[face_31\\]", "<img src=\"" + R.mipmap.icon31 + "\" />");
        }
        // 32
        if (str.contains("[face_32]")) {
            str = str.replaceAll("\\[face_32\\]", "<img src=\"" + R.mipmap.icon32 + "\" />");
        }
        // 33
        if (str.contains("[face_33]")) {
            str = str.replaceAll("\\[face_33\\]", "<img src=\"" + R.mipmap.icon33 + "\" />");
        }
        // 34
        if (str.contains("[face_34]")) {
            str = str.replaceAll("\\[face_34\\]", "<img src=\"" + R.mipmap.icon34 + "\" />");
        }
        // 35
        if (str.contains("[face_35]")) {
            str = str.replaceAll("\\[face_35\\]", "<img src=\"" + R.mipmap.icon35 + "\" />");
        }
        // 36
        if (str.contains("[face_36]")) {
            str = str.replaceAll("\\[face_36\\]", "<img src=\"" + R.mipmap.icon36 + "\" />");
        }
        // 37
        if (str.contains("[face_37]")) {
            str = str.replaceAll("\\[face_37\\]", "<img src=\"" + R.mipmap.icon37 + "\" />");
        }
        // 38
        if (str.contains("[face_38]")) {
            str = str.replaceAll("\\[face_38\\]", "<img src=\"" + R.mipmap.icon38 + "\" />");
        }
        // 39
        if (str.contains("[face_39]")) {
            str = str.replaceAll("\\[face_39\\]", "<img src=\"" + R.mipmap.icon39 + "\" />");
        }
        // 40
        if (str.contains("[face_40]")) {
            str = str.replaceAll("\\[face_40\\]", "<img src=\"" + R.mipmap.icon40 + "\" />");
        }
        // 41
        if (str.contains("[face_41]")) {
            str = str.replaceAll("\\[face_41\\]", "<img src=\"" + R.mipmap.icon41 + "\" />");
        }
        // 42
        if (str.contains("[face_42]")) {
            str = str.replaceAll("\\[face_42\\]", "<img src=\"" + R.mipmap.icon42 + "\" />");
        }
        // 43
        if (str.contains("[face_43]")) {
            str = str.replaceAll("\\[face_43\\]", "<img src=\"" + R.mipmap.icon43 + "\" />");
        }
        // 44
        if (str.contains("[face_44]")) {
            str = str.replaceAll("\\[face_44\\]", "<img src=\"" + R.mipmap.icon44 + "\" />");
        }
        // 45
        if (str.contains("[face_45]")) {
            str = str.replaceAll("\\[face_45\\]", "<img src=\"" + R.mipmap.icon45 + "\" />");
        }
        // 46
        if (str.contains("[face_46]")) {
            str = str.replaceAll("\\[face_46\\]", "<img src=\"" + R.mipmap.icon46 + "\" />");
        }
        // 47
        if (str.contains("[face_47]")) {
            str = str.replaceAll("\\[face_47\\]", "<img src=\"" + R.mipmap.icon47 + "\" />");
        }
        // 48
        if (str.contains("[face_48]")) {
            str = str.replaceAll("\\[face_48\\]", "<img src=\"" + R.mipmap.icon48 + "\" />");
        }
        // 49
        if (str.contains("[face_49]")) {
            str = str.replaceAll("\\[face_49\\]", "<img src=\"" + R.mipmap.icon49 + "\" />");
        }
        // 50
        if (str.contains("[face_50]")) {
            str = str.replaceAll("\\[face_50\\]", "<img src=\"" + R.mipmap.icon50 + "\" />");
        }
        // 51
        if (str.contains("[face_51]")) {
            str = str.replaceAll("\\[face_51\\]", "<img src=\"" + R.mipmap.icon51 + "\" />");
        }
        // 52
        if (str.contains("[face_52]")) {
            str = str.replaceAll("\\[face_52\\]", "<img src=\"" + R.mipmap.icon52 + "\" />");
        }
        // 53
        if (str.contains("[face_53]")) {
            str = str.replaceAll("\\[face_53\\]", "<img src=\"" + R.mipmap.icon53 + "\" />");
        }
        // 54
        if (str.contains("[face_54]")) {
            str = str.replaceAll("\\[face_54\\]", "<img src=\"" + R.mipmap.icon54 + "\" />");
        }
        // 55
        if (str.contains("[face_55]")) {
            str = str.replaceAll("\\[face_55\\]", "<img src=\"" + R.mipmap.icon55 + "\" />");
        }
        // 56
        if (str.contains("[face_56]")) {
            str = str.replaceAll("\\[face_56\\]", "<img src=\"" + R.mipmap.icon56 + "\" />");
        }
        // 57
        if (str.contains("[face_57]")) {
            str = str.replaceAll("\\[face_57\\]", "<img src=\"" + R.mipmap.icon57 + "\" />");
        }
        // 58
        if (str.contains("[face_58]")) {
            str = str.replaceAll("\\[face_58\\]", "<img src=\"" + R.mipmap.icon58 + "\" />");
        }
        // 59
        if (str.contains("[face_59]")) {
            str = str.replaceAll("\\[face_59\\]", "<img src=\"" + R.mipmap.icon59 + "\" />");
        }
        // 60
        if (str.contains("[face_60]")) {
            str = str.replaceAll("\\[face_60\\]", "<img src=\"" + R.mipmap.icon60 + "\" />");
        }
        // 61
        if (str.contains("[face_61]")) {
            str = str.replaceAll("\\[face_61\\]", "<img src=\"" + R.mipmap.icon61 + "\" />");
        }
        // 62
        if (str.contains("[face_62]")) {
            str = str.replaceAll("\\[face_62\\]", "<img src=\"" + R.mipmap.icon62 + "\" />");
        }
        // 63
        if (str.contains("[face_63]")) {
            str = str.replaceAll("\\[face_63\\]", "<img src=\"" + R.mipmap.icon63 + "\" />");
        }
        // 64
        if (str.contains("[face_64]")) {
            str = str.replaceAll("\\[face_64\\]", "<img src=\"" + R.mipmap.icon64 + "\" />");
        }
        // 65
        if (str.contains("[face_65]")) {
            str = str.replaceAll("\\[face_65\\]", "<img src=\"" + R.mipmap.icon65 + "\" />");
        }
        // 66
        if (str.contains("[face_66]")) {
            str = str.replaceAll("\\[face_66\\]", "<img src=\"" + R.mipmap.icon66 + "\" />");
        }
        // 67
        if (str.contains("[face_67]")) {
            str = str.replaceAll("\\[face_67\\]", "<img src=\"" + R.mipmap.icon67 + "\" />");
        }
        // 68
        if (str.contains("[face_68]")) {
            str = str.replaceAll("\\[face_68\\]", "<img src=\"" + R.mipmap.icon68 + "\" />");
        }
        // 69
        if (str.contains("[face_69]")) {
            str = str.replaceAll("\\[face_69\\]", "<img src=\"" + R.mipmap.icon69 + "\" />");
        }
        // 70
        if (str.contains("[face_70]")) {
            str = str.replaceAll("\\[face_70\\]", "<img src=\"" + R.mipmap.icon70 + "\" />");
        }
        // 71
        if (str.contains("[face_71]")) {
            str = str.replaceAll("\\[face_71\\]", "<img src=\"" + R.mipmap.icon71 + "\" />");
        }
        // 72
        if (str.contains("[face_72]")) {
            str = str.replaceAll("\\[face_72\\]", "<img src=\"" + R.mipmap.icon72 + "\" />");
        }
        // 73
        if (str.contains("[face_73]")) {
            str = str.replaceAll("\\[face_73\\]", "<img src=\"" + R.mipmap.icon73 + "\" />");
        }
        // 74
        if (str.contains("[face_74]")) {
            str = str.replaceAll("\\[face_74\\]", "<img src=\"" + R.mipmap.icon74 + "\" />");
        }
        // 75
        if (str.contains("[face_75]")) {
            str = str.replaceAll("\\[face_75\\]", "<img src=\"" + R.mipmap.icon75 + "\" />");
        }
        // 76
        if (str.contains("[face_76]")) {
            str = str.replaceAll("\\[face_76\\]", "<img src=\"" + R.mipmap.icon76 + "\" />");
        }
        // 77
        if (str.contains("[face_77]")) {
            str = str.replaceAll("\\[face_77\\]", "<img src=\"" + R.mipmap.icon77 + "\" />");
        }
        // 78
        if (str.contains("[face_78]")) {
            str = str.replaceAll("\\[face_78\\]", "<img src=\"" + R.mipmap.icon78 + "\" />");
        }
        // 79
        if (str.contains("[face_79]")) {
            str = str.replaceAll("\\[face_79\\]", "<img src=\"" + R.mipmap.icon79 + "\" />");
        }
        // 80
        if (str.contains("[face_80]")) {
            str = str.replaceAll("\\[face_80\\]", "<img src=\"" + R.mipmap.icon80 + "\" />");
        }
        // 81
        if (str.contains("[face_81]")) {
            str = str.replaceAll("\\[face_81\\]", "<img src=\"" + R.mipmap.icon81 + "\" />");
        }
        // 82
        if (str.contains("[face_82]")) {
            str = str.replaceAll("\\[face_82\\]", "<img src=\"" + R.mipmap.icon82 + "\" />");
        }
        // 83
        if (str.contains("[face_83]")) {
            str = str.replaceAll("\\[face_83\\]", "<img src=\"" + R.mipmap.icon83 + "\" />");
        }
        // 84
        if (str.contains("[face_84]")) {
            str = str.replaceAll("\\[face_84\\]", "<img src=\"" + R.mipmap.icon84 + "\" />");
        }
        // 85
        if (str.contains("[face_85]")) {
            str = str.replaceAll("\\[face_85\\]", "<img src=\"" + R.mipmap.icon85 + "\" />");
        }
        // 86
        if (str.contains("[face_86]")) {
            str = str.replaceAll("\\[face_86\\]", "<img src=\"" + R.mipmap.icon86 + "\" />");
        }
        // 87
        if (str.contains("[face_87]")) {
            str = str.replaceAll("\\[face_87\\]", "<img src=\"" + R.mipmap.icon87 + "\" />");
        }
        // 88
        if (str.contains("[face_88]")) {
            str = str.replaceAll("\\[face_88\\]", "<img src=\"" + R.mipmap.icon88 + "\" />");
        }
        // 89
        if (str.contains("[face_89]")) {
            str = str.replaceAll("\\[face_89\\]", "<img src=\"" + R.mipmap.icon89 + "\" />");
        }
        // 90
        if (str.contains("[face_90]")) {
            str = str.replaceAll("\\[face_90\\]", "<img src=\"" + R.mipmap.icon90 + "\" />");
        }
        // 91
        if (str.contains("[face_91]")) {
            str = str.replaceAll("\\[face_91\\]", "<img src=\"" + R.mipmap.icon91 + "\" />");
        }
        // 92
        if (str.contains("[face_92]")) {
            str = str.replaceAll("\\[face_92\\]", "<img src=\"" + R.mipmap.icon92 + "\" />");
        }
        // 93
        if (str.contains("[face_93]")) {
            str = str.replaceAll("\\[face_93\\]", "<img src=\"" + R.mipmap.icon93 + "\" />");
        }
        // 94
        if (str.contains("[face_94]")) {
            str = str.replaceAll("\\[face_94\\]", "<img src=\"" + R.mipmap.icon94 + "\" />");
        }
        // 95
        if (str.contains("[face_95]")) {
            str = str.replaceAll("\\[face_95\\]", "<img src=\"" + R.mipmap.icon95 + "\" />");
        }
        // 96
        if (str.contains("[face_96]")) {
            str = str.replaceAll("\\[face_96\\]", "<img src=\"" + R.mipmap.icon96 + "\" />");
        }
        // 97
        if (str.contains("[face_97]")) {
            str = str.replaceAll("\\[face_97\\]", "<img src=\"" + R.mipmap.icon97 + "\" />");
        }
        // 98
        if (str.contains("[face_98]")) {
            str = str.replaceAll("\\[face_98\\]", "<img src=\"" + R.mipmap.icon98 + "\" />");
        }
        // 99
        if (str.contains("[face_99]")) {
            str = str.replaceAll("\\[face_99\\]", "<img src=\"" + R.mipmap.icon99 + "\" />");
        }
        // 100
        if (str.contains("[face_100]")) {
            // The replacement text holds only digits, quotes and fixed markup, so replaceAll finds
            // no "$" group references or backslashes to interpret.
            str = str.replaceAll("\\[face_100\\]", "<img src=\"" + R.mipmap.icon100 + "\" />");
        }
        // 101
        if (str.contains("[face_101]")) {
            str = str.replaceAll("\\[face_101\\]", "<img src=\"" + R.mipmap.icon101 + "\" />");
        }
        // 102
        if (str.contains("[face_102]")) {
            str = str.replaceAll("\\[face_102\\]", "<img src=\"" + R.mipmap.icon102 + "\" />");
        }
        // 103
        if (str.contains("[face_103]")) {
            str = str.replaceAll("\\[face_103\\]", "<img src=\"" + R.mipmap.icon103 + "\" />");
        }
        // 104
        if (str.contains("[face_104]")) {
            str = str.replaceAll("\\[face_104\\]", "<img src=\"" + R.mipmap.icon104 + "\" />");
        }
        // 105
        if (str.contains("[face_105]")) {
            str = str.replaceAll("\\[face_105\\]", "<img src=\"" + R.mipmap.icon105 + "\" />");
        }
        // 106
        if (str.contains("[face_106]")) {
            str = str.replaceAll("\\[face_106\\]", "<img src=\"" + R.mipmap.icon106 + "\" />");
        }
        // 107
        if (str.contains("[face_107]")) {
            str = str.replaceAll("\\[face_107\\]", "<img src=\"" + R.mipmap.icon107 + "\" />");
        }
        // 108
        if (str.contains("[face_108]")) {
            str = str.replaceAll("\\[face_108\\]", "<img src=\"" + R.mipmap.icon108 + "\" />");
        }
        return str;
    }

    public static String getString(Map map, String key) {
        try {
            // Any exception returns "" and logs key+"=null" at info level under the tag "string".
            // This covers a missing key or null value (get returns null, so toString throws), a
            // null map, and a throwing toString. Unlike convertToString, the value is not trimmed,
            // and the text "null" is kept.
            return map.get(key).toString();
        } catch (Exception e) {
            Log.i("string", key + "=null");
            return "";
        }

    }

    // 获得设备默认图， 随机从前8个资源中获取
    public static int getRandRes(int[] images) {
        // Only indices 0 to 7 are ever drawn, so images must hold at least eight entries or
        // ArrayIndexOutOfBoundsException is thrown. Entries past the eighth are never returned.
        return images[new Random().nextInt(8)];
    }
}
