/*
 * Formats a millisecond duration as colon-separated hours, minutes and seconds, leaving out
 * leading zero units unless a level forces them. format clamps the duration at zero and splits it
 * into whole hours, minutes and seconds. appendH, appendMin and appendSec then write into one
 * StringBuilder in that order. Each later part checks whether the builder is already non-empty to
 * choose between a leading field and a two-digit field prefixed with a colon. level reports the
 * largest non-zero unit of a duration, so its result can be passed back to format.
 */
package com.elnoren.library.util;

import java.util.concurrent.TimeUnit;

/**
 * 将毫秒时长格式化为 H:mm:ss 形式的字符串
 */


public class TimeFormatter {

    private TimeFormatter() {

    }

    /**
     * Returns format when it is one of the enum constants and T otherwise, so a null format falls
     * back to T.
     */
    private static Format checkFormat(Format format) {
        Format res = Format.T;
        for (Format f : Format.values()) {
            if (f == format) {
                res = format;
                break;
            }
        }
        return res;
    }


    /**
     * 仅秒
     */
    public static final int LEVEL_SECOND = 1;

    /**
     * 分钟和秒
     */
    public static final int LEVEL_MINUTE = 2;

    /**
     * 所有
     */
    public static final int LEVEL_HOUR = 3;

    /**
     * Example: 3,725,000 ms contains one hour and gives LEVEL_HOUR; 65,000 ms has no hour but one
     * minute and gives LEVEL_MINUTE; anything under a minute gives LEVEL_SECOND.
     */
    public static int level(long length) {
        long hours = TimeUnit.MILLISECONDS.toHours(length);
        if (hours > 0) {
            return LEVEL_HOUR;
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(length - TimeUnit.HOURS.toMillis(hours));
        if (minutes > 0) {
            return LEVEL_MINUTE;
        }
        return LEVEL_SECOND;
    }

    public static String format(long length, Format format) {
        // Level 0 is below every LEVEL constant, so only non-zero leading units are printed: with
        // T, 65,000 ms gives 1:05 and 5,000 ms gives 5.
        return format(length, format, 0);
    }

    public static String format(long length, Format format, int level) {
        if (length < 0) {
            length = 0;
        }
        format = checkFormat(format);
        // Hours are not wrapped at 24 and leftover milliseconds are truncated, so 90,000,500 ms
        // yields 25:00:00.
        long hours = TimeUnit.MILLISECONDS.toHours(length);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(length - TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(length - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
        StringBuilder timeBuilder = new StringBuilder();
        appendH(timeBuilder, hours, format, level);
        appendMin(timeBuilder, minutes, format, level);
        appendSec(timeBuilder, seconds, format, level);
        return timeBuilder.toString();
    }

    //h:m:s
    private static StringBuilder appendH(StringBuilder timeBuilder, long t, Format format, int level) {
        if (format == Format.T) {
            // The hour field appears only when it is non-zero or level is LEVEL_HOUR. With T and
            // level 3, 5,000 ms becomes 0:00:05.
            if (t > 0 || level >= LEVEL_HOUR) {
                timeBuilder.append(t);
            }
        } else if (format == Format.TT) {
            if (t > 0 || level >= LEVEL_HOUR) {
                timeBuilder.append(String.format("%02d", t));
            }
        }
        return timeBuilder;
    }

    //h:m:s
    private static StringBuilder appendMin(StringBuilder timeBuilder, long m, Format format, int level) {
        if (format == Format.T) {
            // A non-empty builder means the hours were written, so the minutes follow as a padded
            // field after a colon.
            if (timeBuilder.length() > 0) {
                timeBuilder.append(String.format(":%02d", m));
            } else {
                if (m > 0 || level >= LEVEL_MINUTE) {
                    timeBuilder.append(m);
                }
            }
        } else if (format == Format.TT) {
            if (timeBuilder.length() > 0) {
                timeBuilder.append(String.format(":%02d", m));
            } else {
                if (m > 0 || level >= LEVEL_MINUTE) {
                    timeBuilder.append(String.format("%02d", m));
                }
            }
        }
        return timeBuilder;
    }

    //h:m:s
    private static StringBuilder appendSec(StringBuilder timeBuilder, long s, Format format, int level) {
        if (format == Format.T) {
            if (timeBuilder.length() > 0) {
                timeBuilder.append(String.format(":%02d", s));
            } else {
                timeBuilder.append(s);
            }
        } else if (format == Format.TT) {
            if (timeBuilder.length() > 0) {
                timeBuilder.append(String.format(":%02d", s));
            } else {
                // Without a preceding field, TT pads single-digit seconds only when level is at
                // least LEVEL_SECOND: 5,000 ms gives 05 with level 1 but 5 with level 0.
                if (s >= 10 || level >= LEVEL_SECOND) {
                    timeBuilder.append(String.format("%02d", s));
                } else {
                    timeBuilder.append(s);
                }
            }
        }
        return timeBuilder;
    }

    public enum Format {
        /**
         * 直接精简的一比一格式化时长，如：1、12、123
         */
        T,

        /**
         * 空位补全的带格式的时长，如：01、12、123
         */
        TT;

    }
}
