package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
    public void theUpdateRowChecksAgainAndOffersTheNewerRelease() {
        VersionUpgradActivity about = open();
        ShellApp.await(() -> "2.8".equals(Screens.text(about, R.id.tvLatestVersion)));
        assertNull(ShadowDialog.getLatestDialog());

        Screens.touch(about.findViewById(R.id.rlUpgrade));
        MainLooper.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("发现新版本 2.8\n修复已知问题", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));
        Screens.tapInDialog("立即更新");
        assertEquals("https://download.example/zhijiaogansu-2.8.apk", Screens.started(about).getDataString());

        server.release("com.elnoren.mobile.zhijiaogansu").put("versionCode", 10);
        Screens.touch(about.findViewById(R.id.rlUpgrade));
        MainLooper.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backDuringTheCheckOnlyStopsWaiting() {
        VersionUpgradActivity about = open();
        ShellApp.await(() -> "2.8".equals(Screens.text(about, R.id.tvLatestVersion)));
        about.findViewById(R.id.rlUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the check starts; its answer is not let in yet
        assertEquals(View.VISIBLE, about.findViewById(R.id.vWaiting).getVisibility());
        assertEquals("正在检测更新，请稍候...", Screens.text(about, R.id.tvLoading));

        about.onBackPressed();
        assertEquals(View.GONE, about.findViewById(R.id.vWaiting).getVisibility());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
