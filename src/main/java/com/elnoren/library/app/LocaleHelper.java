/*
 * Keeps a static list of locale listeners and calls each of them whenever notifyLocaleChanged
 * runs, as LocaleChangedReceiver does.
 */
package com.elnoren.library.app;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocaleHelper {

    private static CopyOnWriteArrayList<LocaleChangedListener> sListenerList = new CopyOnWriteArrayList<>();

    public static void addLocaleChangedListener(LocaleChangedListener listener) {
        // Null and already registered listeners are ignored, so a listener is called at most once
        // per notification.
        if (listener != null && !sListenerList.contains(listener)) {
            sListenerList.add(listener);
        }
    }

    public static void removeLocaleChangedListener(LocaleChangedListener listener) {
        sListenerList.remove(listener);
    }

    public static void notifyLocaleChanged() {
        for (LocaleChangedListener l : sListenerList) {
            // A listener that throws is logged and skipped, and the remaining listeners still run.
            try {
                l.onLocaleChanged();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
