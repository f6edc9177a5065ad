/*
 * Regex check for an optionally negative run of decimal digits: "-12" passes, while "+5", " 7" and
 * "" fail.
 */
package com.elnoren.library.network.util;

import java.util.regex.Pattern;

public final class REUtil {

    /**
     * 是否是一个整数字符串。例如不能有小数 3.0
     */
    public static boolean isInteger(String value) {
        if (value == null || value.length() == 0) return false;
        return Pattern.compile("^-?\\d+$").matcher(value).matches();

    }

}
