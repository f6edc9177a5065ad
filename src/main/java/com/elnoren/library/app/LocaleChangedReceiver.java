/*
 * Forwards whatever broadcast it is registered for to LocaleHelper, ignoring the intent's
 * contents.
 */
package com.elnoren.library.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocaleHelper.notifyLocaleChanged();
    }
}
