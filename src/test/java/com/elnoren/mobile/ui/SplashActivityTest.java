package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testing.MainLooper;
import testing.Screens;

/** S1: the app's start — privacy consent on first launch, then the tab host. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static boolean firstFlag() {
        return ShellApp.context().getSharedPreferences("FirstStart", Context.MODE_PRIVATE).getBoolean("First", true);
    }

    @Test
    public void agreeStoresConsentAndOpensTabsTwoSecondsLater() {
        SplashActivity splash = Screens.start(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.getWindow().findViewById(R.id.tv_1);
        assertTrue(text.getText().toString().contains("《隐私政策》和《用户协议》"));

        dialog.getWindow().findViewById(R.id.tv_agree).performClick();
        assertFalse(firstFlag());
        assertFalse(dialog.isShowing());
        MainLooper.idleFor(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        MainLooper.idleFor(100);
        assertTrue(splash.isFinishing());

        MainActivity main = (MainActivity) Screens.follow(splash);
        assertTrue(MainActivity.isStarted());
        assertEquals("https://basic.smartedu.gsedu.cn/engine2/mobile/index",
                shadowOf(ShellApp.webView(main.getCurrentWebFragment())).getLastLoadedUrl());
    }

    @Test
    public void disagreeLeavesTheAppAndAsksAgain() {
        SplashActivity splash = Screens.start(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
        assertTrue(shadowOf(splash).isTaskMovedToBack());
        assertTrue(firstFlag());
        MainLooper.idleFor(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void agreeAfterComingBackClosesThePrivacyDialog() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        try {
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.getWindow().findViewById(R.id.tv_cancel).performClick();
            // the user comes back to the app
            controller.pause().stop().restart().start().resume();
            ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_agree).performClick();
            assertFalse(firstFlag());
            assertFalse(dialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void laterLaunchSkipsTheDialogAndARunningAppClosesTheSplash() {
        MainActivity main = ShellApp.launch();
        assertTrue(MainActivity.isStarted());
        SplashActivity again = Screens.start(SplashActivity.class, new Intent(main, SplashActivity.class));
        assertTrue(again.isFinishing());
    }
}
