/*
 * Fans one keyboard-visibility callback out to any number of registered listeners through a single
 * process-wide instance. The forwarding listener returned by getKeyboardVisibilityEventListener is
 * meant to be handed to KeyboardHelper, and each call it receives is passed on to every listener
 * in the list. Listeners join and leave through the add and remove methods, which may also run
 * during a notification.
 */
package com.elnoren.library.app;

import android.app.Activity;

import com.elnoren.library.helper.KeyboardHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalKeyboardObserver {

    /**
     * Copy-on-write, so a notification iterates a snapshot; adding or removing from inside a
     * callback takes effect only from the next notification. Duplicates and null are not rejected
     * here.
     */
    private CopyOnWriteArrayList<KeyboardHelper.KeyboardVisibilityEventListener> mKeyboardVisibilityEventListenerList = new CopyOnWriteArrayList<>();

    private KeyboardHelper.KeyboardVisibilityEventListener mKeyboardVisibilityEventListener = new KeyboardHelper.KeyboardVisibilityEventListener() {

        @Override
        public boolean onVisibilityChanged(Activity activity, boolean isVisible, int lastStatusBarHeight) {
            notifyVisibilityChanged(activity, isVisible, lastStatusBarHeight);
            // Always returns false once every registered listener has run, whatever those
            // listeners returned.
            return false;
        }
    };

    private GlobalKeyboardObserver() {
    }

    public static GlobalKeyboardObserver get() {
        return SingletonHolder.INSTANCE;
    }

    public KeyboardHelper.KeyboardVisibilityEventListener getKeyboardVisibilityEventListener() {
        return mKeyboardVisibilityEventListener;
    }

    public boolean hasKeyboardVisibilityEventListener() {
        return !mKeyboardVisibilityEventListenerList.isEmpty();
    }

    public void addKeyboardVisibilityEventListener(KeyboardHelper.KeyboardVisibilityEventListener listener) {
        mKeyboardVisibilityEventListenerList.add(listener);
    }

    public void removeKeyboardVisibilityEventListener(KeyboardHelper.KeyboardVisibilityEventListener listener) {
        mKeyboardVisibilityEventListenerList.remove(listener);
    }

    public void removeAllKeyboardVisibilityEventListener() {
        mKeyboardVisibilityEventListenerList.clear();
    }

    private void notifyVisibilityChanged(Activity activity, boolean isVisible, int lastStatusBarHeight){
        for (KeyboardHelper.KeyboardVisibilityEventListener l : mKeyboardVisibilityEventListenerList) {
            if (l != null) {
                // Each listener gets its own try, so one that throws does not stop the rest; null
                // entries are skipped.
                try {
                    l.onVisibilityChanged(activity, isVisible, lastStatusBarHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The holder class is initialised on the first get(), which the JVM does once and
     * thread-safely.
     */
    private static class SingletonHolder {
        public static final GlobalKeyboardObserver INSTANCE = new GlobalKeyboardObserver();
    }

}
