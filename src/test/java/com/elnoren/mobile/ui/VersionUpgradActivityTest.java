package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.webview.WebAppViewerActivity;
import com.elnoren.mobile.webview.WebViewerParams;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.shell.VersionServer;

import testing.MainLooper;
import testing.Screens;

/** S12 about and version check (version stand-in), with its links to ICP info (S13) and the portal. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradActivityTest {
    private VersionServer server;

    @Before
    public void setUp() {
        server = VersionServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        server.answer();
        Screens.closeAll();
    }

    private static VersionUpgradActivity open() {
        return Screens.start(VersionUpgradActivity.class,
                new Intent(ShellApp.context(), VersionUpgradActivity.class).putExtra("uid", "u1001"));
    }

    @Test
    public void aboutShowsInstalledAndLatestVersionAndItsLinks() {
        server.release("com.elnoren.mobile.zhijiaogansu").put("versionName", "2.9");
        VersionUpgradActivity about = open();
        assertEquals("当前版本", Screens.text(about, R.id.tvLabelCurVersion));
        assertEquals("2.7", Screens.text(about, R.id.tvCurVersion));
        ShellApp.await(() -> "2.9".equals(Screens.text(about, R.id.tvLatestVersion)));
        assertEquals(View.GONE, about.findViewById(R.id.vWaiting).getVisibility());

        about.findViewById(R.id.rlIcp).performClick();
        assertEquals(IcpInfoActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.address).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://edu-portal.example/", ((WebViewerParams) web.getParcelableExtra("webViewerParams")).getUrl());
    }

    @Test
    public void backDuringTheCheckOnlyStopsWaiting() {
        server.hold();
        VersionUpgradActivity about = open();
        MainLooper.idle();
        assertEquals(View.VISIBLE, about.findViewById(R.id.vWaiting).getVisibility());
        assertEquals("正在检测新版本，请稍候…", Screens.text(about, R.id.tvLoading));

        about.onBackPressed();
        assertEquals(View.GONE, about.findViewById(R.id.vWaiting).getVisibility());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
