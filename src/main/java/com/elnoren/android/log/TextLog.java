/*
 * Log entry holding a fixed text that string() returns unchanged.
 */
package com.elnoren.android.log;

public class TextLog extends Log {

    public final String text;

    public TextLog(String text) {
        this.text = text;
    }

    @Override
    public String string() {
        return text;
    }

}
