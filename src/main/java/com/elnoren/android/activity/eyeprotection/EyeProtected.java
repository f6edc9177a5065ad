/*
 * Holds eye-protection entry points; both methods have empty bodies.
 */
package com.elnoren.android.activity.eyeprotection;

import android.app.Activity;

@SuppressWarnings("unused")
public class EyeProtected {
    public static void protectEyes(Activity activity) {
    }

    void disprotectEyes() {

    }
}
