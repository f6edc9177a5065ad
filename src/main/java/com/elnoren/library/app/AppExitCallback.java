/*
 * Callback run with the Application when the app is asked to exit.
 */
package com.elnoren.library.app;

import android.app.Application;

public interface AppExitCallback {
    void onAppExit(Application app);
}
