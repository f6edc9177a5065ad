/*
 * Carries one piece of text with the span objects and flags to apply to it, which
 * SpannableStrings.append reads through getString and getSpans. Spans are stored as rows of {what,
 * flags}. The Builder collects them in order and the private constructor flattens them into that
 * array, while the public constructor builds a one-row array directly.
 */
package com.elnoren.android.text;

import android.text.Spannable;

import java.util.ArrayList;
import java.util.List;

public class StringSpan {

    /**
     * 文本
     */
    private final String string;

    /**
     * 对应的 SPAN
     */
    private final Object[][] spans;

    private StringSpan(Builder builder) {
        string = builder.string;
        // Each builder entry is a one-row Object[][], so row 0 of every entry is copied into one
        // row here, keeping the order of addSpan calls.
        spans = new Object[builder.spanList.size()][2];
        for (int i = 0; i < spans.length; i++) {
            Object[][] span = builder.spanList.get(i);
            spans[i][0] = span[0][0];
            spans[i][1] = span[0][1];
        }
    }

    public StringSpan(String string, Object what, int flags) {
        this.string = string;
        this.spans = new Object[][]{{what, flags}};
    }

    public static Builder string(String string) {
        return new Builder(string);
    }

    public String getString() {
        return string;
    }

    public Object[][] getSpans() {
        return spans;
    }

    public static class Builder {

        String string;

        List<Object[][]> spanList = new ArrayList<>();

        Builder(String string) {
            this.string = string;
        }

        /**
         * Uses SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge later is not covered by
         * the span.
         */
        public Builder addSpan(Object what) {
            return addSpan(what, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public Builder addSpan(Object what, int flags) {
            spanList.add(new Object[][]{{what, flags}});
            return this;
        }

        public StringSpan build() {
            return new StringSpan(this);
        }

    }

}
