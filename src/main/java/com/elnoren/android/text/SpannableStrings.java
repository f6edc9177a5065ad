/*
 * Builds styled text step by step. Each append adds a string to one shared SpannableStringBuilder
 * and attaches that piece's spans to exactly the range just added, while setSpan styles any range
 * of the text appended so far. mark records the current length so a caller can later fetch where a
 * piece began and pass it to setSpan. build wraps the text gathered so far in a SpannableString,
 * and appends can continue afterwards.
 */
package com.elnoren.android.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpannableStrings {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Each entry is a text offset taken by mark. An entry's list index is the handle that mark
     * returns and getMark takes.
     */
    private final List<Integer> markList = new ArrayList<>();

    private SpannableStrings() {
    }

    /**
     * @return 实例
     */
    public static SpannableStrings newBuilder() {
        return new SpannableStrings();
    }

    /**
     * 添加文本
     *
     * @param stringSpan {@link StringSpan}
     */
    public SpannableStrings append(StringSpan stringSpan) {
        if (stringSpan != null) {
            // append string
            builder.append(stringSpan.getString());

            Object[][] spans = stringSpan.getSpans();
            if (spans != null) {
                for (int i = 0; i < spans.length; i++) {
                    Object[] span = spans[i];
                    Object what = span[0];
                    // Unboxes the Integer that StringSpan stores beside each span object.
                    int flags = (int) span[1];
                    if (what != null) {
                        // create SPAN
                        int start = builder.length() - stringSpan.getString().length();
                        int end = builder.length();
                        builder.setSpan(what, start, end, flags);
                    }
                }
            }
        }
        return this;
    }

    /**
     * 添加文本
     *
     * @param text 要添加的文字
     */
    public SpannableStrings append(String text) {
        return text != null
                ? append(StringSpan.string(text).build())
                : this;
    }

    /**
     * 为指定范围的文本设置 span (SPAN_EXCLUSIVE_EXCLUSIVE)
     *
     * @param what  {@link android.text.style.StyleSpan} / {@link android.text.style.ForegroundColorSpan} / {@link android.text.style.BackgroundColorSpan}
     * @param start 文本范围（起始点）
     * @param end   文本范围（终点）
     */
    public SpannableStrings setSpan(Object what, int start, int end) {
        return setSpan(
                what,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                start,
                end
        );
    }

    /**
     * 为指定范围的文本设置 span
     *
     * @param what  {@link android.text.style.StyleSpan} / {@link android.text.style.ForegroundColorSpan} / {@link android.text.style.BackgroundColorSpan}
     * @param flags see {@link Spannable#SPAN_EXCLUSIVE_EXCLUSIVE}
     * @param start 文本范围（起始点）
     * @param end   文本范围（终点）
     */
    public SpannableStrings setSpan(Object what, int flags, int start, int end) {
        if (what != null) {
            // Out-of-range requests are ignored rather than thrown. start must be before the
            // current end and end must lie in 1..length, so a span at the very end of the text, or
            // over empty text, is not set.
            if (start < builder.length() && end > 0 && end <= builder.length()) {
                builder.setSpan(what, start, end, flags);
            }
        }
        return this;
    }

    /**
     * 打标记
     */
    public int mark() {
        // Records the length before the next append, which is the start offset of whatever is
        // appended next. The returned value is the mark's index, starting at 0.
        markList.add(builder.length());
        return markList.size() - 1;
    }

    /**
     * 获取某个标签的下标
     */
    public int getMark(int markIndex) {
        return markList.get(markIndex);
    }

    public SpannableString build() {
        return new SpannableString(builder);
    }

    /**
     * 文本长度
     */
    public int length() {
        return builder.length();
    }

}
