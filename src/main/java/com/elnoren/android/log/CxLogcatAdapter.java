/*
 * Routes each log call to one console output and, separately, to disk. Overloads without a tag
 * fill in the inherited defaultTag, and the generic overloads turn their data into text; both then
 * call the tag-taking overloads, which do the dispatch. Those pick one console output: a custom
 * strategy if one is set, otherwise the pretty strategy or the plain Android one. They also write
 * to disk when that flag is on. The inherited methodOffset is shared across one call chain: the
 * outermost overload sets it, and the dispatching overload copies it into all three built-in
 * strategies and then resets it to -1.
 */
package com.elnoren.android.log;

class CxLogcatAdapter extends LogcatAdapter {
    /**
     * Each adapter owns its own three strategy instances, and they are given the current offset
     * again on every dispatch.
     */
    private final AndroidLogcatStrategy ANDROID_LOGCAT_STRATEGY = new AndroidLogcatStrategy();
    private final PrettyLogcatStrategy PRETTY_PRINTING_LOGCAT_STRATEGY = new PrettyLogcatStrategy();
    private final DiskLogcatStrategy DISK_LOGCAT_STRATEGY = new DiskLogcatStrategy();

    CxLogcatAdapter(String defaultTag) {
        super(defaultTag);
    }

    /**
     * Pushes the inherited methodOffset into the three built-in strategies only; a custom strategy
     * set on the adapter does not receive it here.
     */
    private void setMethodOffset() {
        ANDROID_LOGCAT_STRATEGY.setMethodOffset(methodOffset);
        PRETTY_PRINTING_LOGCAT_STRATEGY.setMethodOffset(methodOffset);
        DISK_LOGCAT_STRATEGY.setMethodOffset(methodOffset);
    }

    @Override
    public void v(String message) {
        // A negative offset means no outer call has set it yet. The value 7 is one more than the 6
        // used by the tag overloads, because the call passes through this method before it reaches
        // them. The tag overload then sees a non-negative value and keeps 7.
        if (methodOffset < 0) methodOffset = 7;
        v(defaultTag, message);
    }

    @Override
    public void v(String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 7;
        v(defaultTag, message, tr);
    }

    @Override
    public void d(String message) {
        if (methodOffset < 0) methodOffset = 7;
        d(defaultTag, message);
    }

    @Override
    public void d(String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 7;
        d(defaultTag, message, tr);
    }

    @Override
    public void i(String message) {
        if (methodOffset < 0) methodOffset = 7;
        i(defaultTag, message);
    }

    @Override
    public void i(String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 7;
        i(defaultTag, message, tr);
    }

    @Override
    public void w(String message) {
        if (methodOffset < 0) methodOffset = 7;
        w(defaultTag, message);
    }

    @Override
    public void w(Throwable tr) {
        if (methodOffset < 0) methodOffset = 7;
        // A warning with only a throwable goes to the tag variant that takes no message.
        w(defaultTag, tr);
    }

    @Override
    public void e(String message) {
        if (methodOffset < 0) methodOffset = 7;
        e(defaultTag, message);
    }

    @Override
    public void e(String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 7;
        e(defaultTag, message, tr);
    }

    @Override
    public void v(String tag, String message) {
        // Set only when no outer overload chose a value, so a call that came in through a no-tag
        // or mapper overload keeps its 7.
        if (methodOffset < 0) methodOffset = 6;
        // Must run before dispatch so that the strategies, the disk one included, use this call's
        // offset.
        setMethodOffset();
        // Console and disk output are independent. With logcatEnable off and disk on, the entry
        // still goes to disk; with both off, nothing is written.
        if (logcatEnable) {
            // A custom strategy takes precedence over the pretty flag, so once one is set, pretty
            // has no effect on console output.
            if (strategy != null) {
                strategy.v(tag, message);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.v(tag, message);
            } else {
                ANDROID_LOGCAT_STRATEGY.v(tag, message);
            }
        }
        // The disk strategy runs after console output, whichever console strategy was chosen.
        if (disk) {
            DISK_LOGCAT_STRATEGY.v(tag, message);
        }
        // Unset again, so the next call on this adapter starts from its own offset.
        methodOffset = -1;
    }

    @Override
    public void v(String tag, String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.v(tag, message, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.v(tag, message, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.v(tag, message, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.v(tag, message, tr);
        }
        methodOffset = -1;
    }

    @Override
    public void d(String tag, String message) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.d(tag, message);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.d(tag, message);
            } else {
                ANDROID_LOGCAT_STRATEGY.d(tag, message);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.d(tag, message);
        }
        methodOffset = -1;
    }

    @Override
    public void d(String tag, String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.d(tag, message, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.d(tag, message, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.d(tag, message, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.d(tag, message, tr);
        }
        methodOffset = -1;
    }

    @Override
    public void i(String tag, String message) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.i(tag, message);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.i(tag, message);
            } else {
                ANDROID_LOGCAT_STRATEGY.i(tag, message);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.i(tag, message);
        }
        methodOffset = -1;
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.i(tag, message, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.i(tag, message, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.i(tag, message, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.i(tag, message, tr);
        }
        methodOffset = -1;
    }

    @Override
    public void w(String tag, String message) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.w(tag, message);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.w(tag, message);
            } else {
                ANDROID_LOGCAT_STRATEGY.w(tag, message);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.w(tag, message);
        }
        methodOffset = -1;
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.w(tag, message, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.w(tag, message, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.w(tag, message, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.w(tag, message, tr);
        }
        methodOffset = -1;
    }

    @Override
    public void w(String tag, Throwable tr) {
        // Same dispatch as the other tag overloads, but the strategies receive only the tag and
        // the throwable, with no message text.
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.w(tag, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.w(tag, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.w(tag, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.w(tag, tr);
        }
        methodOffset = -1;
    }

    @Override
    public void e(String tag, String message) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.e(tag, message);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.e(tag, message);
            } else {
                ANDROID_LOGCAT_STRATEGY.e(tag, message);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.e(tag, message);
        }
        methodOffset = -1;
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        if (methodOffset < 0) methodOffset = 6;
        setMethodOffset();
        if (logcatEnable) {
            if (strategy != null) {
                strategy.e(tag, message, tr);
            } else if (pretty) {
                PRETTY_PRINTING_LOGCAT_STRATEGY.e(tag, message, tr);
            } else {
                ANDROID_LOGCAT_STRATEGY.e(tag, message, tr);
            }
        }
        if (disk) {
            DISK_LOGCAT_STRATEGY.e(tag, message, tr);
        }
        methodOffset = -1;
    }

    @Override
    public <T> void v(String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        // A null data or null mapper makes the raw data itself get concatenated, so null data
        // becomes the text null; otherwise the mapper's result is used. Example: message "user"
        // with data null gives "user\nnull".
        v(defaultTag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void v(String tag, String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        // Even with an explicit tag, this calls the two-argument tag overload directly. Its call
        // depth therefore matches the no-tag message overloads, and it uses 7 as well.
        v(tag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void d(String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        d(defaultTag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void d(String tag, String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        d(tag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void i(String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        i(defaultTag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void i(String tag, String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        i(tag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void w(String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        w(defaultTag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void w(String tag, String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        w(tag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void e(String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        e(defaultTag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }

    @Override
    public <T> void e(String tag, String message, T data, Mapper<T> mapper) {
        if (methodOffset < 0) methodOffset = 7;
        // The mapper runs on the calling thread while the message is built, before any flag is
        // checked, so it is invoked even when console and disk output are both off.
        e(tag, message + "\n" + (data == null || mapper == null ? data : mapper.map(data)));
    }
}
