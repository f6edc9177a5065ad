/*
 * Callback run with no arguments whenever a locale change is announced.
 */
package com.elnoren.library.app;

public interface LocaleChangedListener {

    void onLocaleChanged();
}
