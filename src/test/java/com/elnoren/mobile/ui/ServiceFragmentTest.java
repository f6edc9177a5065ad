package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.android.scan.CxScan;
import com.elnoren.android.scan.ScanResult;
import com.elnoren.android.scan.ScannerActivity;
import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.webview.WebAppViewerActivity;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.shell.UnitListServer;

import testing.MainLooper;
import testing.Screens;

/** S3 home portal with its unit switcher (unit-list stand-in), S4 scan from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    private UnitListServer server;

    @Before
    public void setUp() {
        server = UnitListServer.start();
        server.reset();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    @Test
    public void signedInUserPicksAUnitAndItsPortalOpens() {
        server.units("u1001").add(Map.of("id", "2003", "name", "兰州市第二中学", "url", "https://unit-portal.example/2003/index"));
        ShellApp.signIn("u1001", "2001");
        MainActivity main = ShellApp.launch();
        View home = home(main);
        RecyclerView units = home.findViewById(R.id.rv_unit_list);
        ShellApp.await(() -> units.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_dropdown_arrow).getVisibility());

        home.findViewById(R.id.topBar).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dropdown_unit_list).getVisibility());
        MainLooper.idle();
        units.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("https://unit-portal.example/2003/index", ShellApp.pageUrl(main));
        assertEquals(View.GONE, home.findViewById(R.id.dropdown_unit_list).getVisibility());

        home.findViewById(R.id.iv_dropdown_arrow).performClick();
        MainLooper.idle();
        assertTrue(units.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(units.findViewHolderForAdapterPosition(0).itemView.isSelected());
        home.findViewById(R.id.mask_background).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.dropdown_unit_list).getVisibility());
        assertEquals("https://unit-portal.example/2003/index", ShellApp.pageUrl(main));
    }

    @Test
    public void unitListOfAnUnknownUserLeavesTheSwitcherOff() {
        ShellApp.signIn("u9999", "2001");
        MainActivity main = ShellApp.launch();
        View home = home(main);
        ShellApp.await(() -> server.asked().contains("u9999"));
        MainLooper.idleFor(200);
        assertEquals(View.GONE, home.findViewById(R.id.iv_dropdown_arrow).getVisibility());
        assertFalse(home.findViewById(R.id.topBar).isEnabled());
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_unit_list)).getAdapter().getItemCount());
    }

    @Test
    public void scanIsForSignedInUsersAndItsResultOpens() {
        MainActivity guest = ShellApp.launch();
        assertEquals(View.GONE, home(guest).findViewById(R.id.scan).getVisibility());
        Screens.closeAll();

        ShellApp.signIn("u1001", "2001");
        MainActivity main = ShellApp.launch();
        home(main).findViewById(R.id.scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(991, scan.requestCode);
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CxScan.RESULT, new ScanResult("https://basic.smartedu.gsedu.cn/qr/9", false)));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://basic.smartedu.gsedu.cn/qr/9", opened.getStringExtra("url"));

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CxScan.RESULT, new ScanResult("6901234567892", true)));
        assertEquals("6901234567892", ShadowToast.getTextOfLatestToast());
    }
}
