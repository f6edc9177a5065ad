package com.elnoren.library;

import com.elnoren.library.app.ApplicationDelegate;
import com.elnoren.library.app.BaseActivity;

import org.robolectric.Robolectric;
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

    /** The library's BaseActivity started on a delegate set up anew. */
    public static BaseActivity page() throws Exception {
        fresh();
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }
}
