package com.bribetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** What the app keeps between screens and runs: saved settings, the open pages that logout and quit close. */
@RunWith(RobolectricTestRunner.class)
public class SessionStateTest {

    @Test
    public void settingsAreMergedAndKeptAsText() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> first = new HashMap<String, Object>();
        first.put("sid", "u1");
        first.put("login_pwd", "secret");
        SharedPreferenceHelper.saveParams(app, "NMA_SETTING", first);
        Map<String, Object> second = new HashMap<String, Object>();
        second.put("LOGIN_START_PAGE_USEFUL_COUNT", 3);
        SharedPreferenceHelper.saveParams(app, "NMA_SETTING", second);
        SharedPreferenceHelper.removeParams(app, "NMA_SETTING", "login_pwd");

        Map settings = SharedPreferenceHelper.getParams(app, "NMA_SETTING");
        assertEquals("u1", settings.get("sid"));
        assertEquals("3", settings.get("LOGIN_START_PAGE_USEFUL_COUNT"));
        assertNull(settings.get("login_pwd"));
    }

    @Test
    public void logoutClosesPagesAndQuitAlsoEndsTheProcess() {
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        Activity list = Robolectric.buildActivity(Activity.class).create().get();
        CompleteQuit.getInstance().pushActivity(home);
        CompleteQuit.getInstance().pushActivity(list);

        CompleteQuit.getInstance().exitAll(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(list.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        CompleteQuit.getInstance().pushActivity(Robolectric.buildActivity(Activity.class).create().get());
        CompleteQuit.getInstance().exitAll(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
