package com.elnoren.android.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One logcat-style entry kept for the disk: time, priority, tag, message and an optional
 * throwable, printed as logcat prints it ("MM-dd HH:mm:ss.SSS D/tag: message").
 */
public class LogcatLog extends Log {
    private static final String PRIORITIES = "??VDIWEA";

    public final long time;
    public final int priority;
    public final String tag;
    public final String message;
    public final String stackTrace;

    public LogcatLog(long time, int priority, String tag, String message) {
        this(time, priority, tag, message, null);
    }

    public LogcatLog(long time, int priority, String tag, String message, Throwable tr) {
        this.time = time;
        this.priority = priority;
        this.tag = tag;
        this.message = message;
        this.stackTrace = Util.getStackTraceString(tr);
    }

    @Override
    public String string() {
        char level = priority >= 0 && priority < PRIORITIES.length() ? PRIORITIES.charAt(priority) : '?';
        StringBuilder sb = new StringBuilder()
                .append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append(level).append('/').append(tag).append(": ").append(message);
        if (!stackTrace.isEmpty()) {
            sb.append('\n').append(stackTrace);
        }
        return sb.toString();
    }
}
