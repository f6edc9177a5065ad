package com.bribetor.androidnma.activityzhjy;

import static com.bribetor.androidnma.activityzhjy.OfficeTesting.ACCOUNT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bribetor.androidnma.activityzhjy.mail.MailViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Screens;

/** The home-screen widget's items open their screens (WidgetInterActivity), or the login when nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
        HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})
public class WidgetTest {

    @Before
    public void setUp() {
        HomeTesting.server();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** A tap on a widget item: the screen routes and finishes in onCreate, so the platform starts it no further. */
    private static Intent tap(String type, String id) {
        WidgetInterActivity widget = Robolectric.buildActivity(WidgetInterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WidgetInterActivity.class)
                        .putExtra("from", "widget").putExtra("type", type).putExtra("Id", id)).create().get();
        assertTrue(widget.isFinishing());
        return shadowOf(widget).getNextStartedActivity();
    }

    @Test
    public void aWidgetItemOpensItsScreenOnceSignedIn() {
        assertEquals(LoginActivity.class.getName(), tap("mail", "m1").getComponent().getClassName());

        HomeTesting.openHome(ACCOUNT); // signed in: the settings hold the session and the (encrypted) password
        Intent opened = tap("mail", "m1");
        assertEquals(MailViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1", opened.getStringExtra("mailId"));

        assertEquals(MainActivity.class.getName(), tap("2", "").getComponent().getClassName());
    }
}
