package com.elnoren.library;

import com.elnoren.library.app.ApplicationDelegate;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The app's Application calls ApplicationDelegate.setup once per process; Robolectric makes a new
 * Application for every test while static state stays, so each test sets the delegate up anew.
 */
public final class Delegates {

    private Delegates() {
    }

    public static ApplicationDelegate fresh() throws Exception {
        Field instance = ApplicationDelegate.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ApplicationDelegate.setup(RuntimeEnvironment.getApplication());
    }
}
