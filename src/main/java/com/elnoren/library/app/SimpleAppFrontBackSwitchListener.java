/*
 * Empty implementations of all three AppFrontBackSwitchListener callbacks, so a subclass overrides
 * only the ones it needs.
 */
package com.elnoren.library.app;

import android.app.Activity;

public class SimpleAppFrontBackSwitchListener implements AppFrontBackSwitchListener {

    @Override
    public void onAppStartup(Activity activity) {

    }

    @Override
    public void onAppForeground(Activity activity) {

    }

    @Override
    public void onAppBackground(Activity activity) {

    }
}
