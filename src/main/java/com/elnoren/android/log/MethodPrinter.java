package com.elnoren.android.log;

/**
 * Names the code that called the logger, as "Class.method(File.java:line)", for the logcat
 * strategies.
 */
class MethodPrinter {

    /**
     * The strategies count the offset from two frames above their own method: a call made straight
     * into a tagged adapter method (adapter, then strategy, then this) gives 6, every overload in
     * between adds one.
     */
    private static final int FRAMES_ABOVE_PRINT = 3;

    private MethodPrinter() {
    }

    /**
     * @param methodOffset where the caller sits (see above); below 0 the first frame outside this
     *                     package is taken
     * @param methodCount  how many frames to name, the caller first, then its callers
     * @param showThread   names the current thread first
     * @param linePrefix   null prints one line ending in a space, to go before the message; else
     *                     one line per item, each starting with the prefix and ending in '\n'
     */
    static String print(int methodOffset, int methodCount, boolean showThread, String linePrefix) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int start;
        if (methodOffset >= 0) {
            start = Math.min(methodOffset - FRAMES_ABOVE_PRINT, trace.length - 1);
        } else {
            start = 1;
            String logPackage = MethodPrinter.class.getPackage().getName() + ".";
            while (start < trace.length - 1 && trace[start].getClassName().startsWith(logPackage)) {
                start++;
            }
        }
        start = Math.max(start, 1);

        StringBuilder sb = new StringBuilder();
        if (showThread) {
            String thread = Thread.currentThread().getName();
            if (linePrefix != null) {
                sb.append(linePrefix).append("Thread: ").append(thread).append('\n');
            } else {
                sb.append('[').append(thread).append("] ");
            }
        }
        for (int i = start; i < start + Math.max(methodCount, 1) && i < trace.length; i++) {
            StackTraceElement element = trace[i];
            String className = element.getClassName();
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            String frame = simpleName + "." + element.getMethodName()
                    + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            if (linePrefix != null) {
                sb.append(linePrefix).append(frame).append('\n');
            } else {
                sb.append(frame).append(' ');
            }
        }
        return sb.toString();
    }
}
