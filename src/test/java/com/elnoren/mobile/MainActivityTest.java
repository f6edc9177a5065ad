package com.elnoren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.ui.TabNumberView;
import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.shell.UnitListServer;

import testing.MainLooper;
import testing.Screens;

/** The tab host: the applications (S5) and resource (S6) tabs, switching, and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static TabNumberView tab(MainActivity main, int index) {
        return (TabNumberView) ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(index);
    }

    @Test
    public void tabsOpenTheirPagesAndKeepThem() {
        MainActivity main = ShellApp.launch();
        assertEquals("首页", tab(main, 0).getTabButton().getText().toString());
        assertTrue(tab(main, 0).isSelected());
        assertEquals("https://basic.smartedu.gsedu.cn/engine2/mobile/index", ShellApp.pageUrl(main));
        WebAppViewerFragment home = main.getCurrentWebFragment();

        tab(main, 1).performClick();
        MainLooper.idle();
        assertTrue(tab(main, 1).isSelected());
        assertFalse(tab(main, 0).isSelected());
        assertEquals("https://basic.smartedu.gsedu.cn/engine2/mobile/application", ShellApp.pageUrl(main));
        assertEquals(View.GONE, main.getCurrentWebFragment().getView()
                .findViewById(R.id.web_view_fragment_toolbar).getVisibility());
        TextView topBar = main.getSupportFragmentManager().findFragmentByTag("work").getView().findViewById(R.id.topBar);
        assertEquals("工作台", topBar.getText().toString());

        tab(main, 2).performClick();
        MainLooper.idle();
        assertEquals("https://szjz.gsedu.cn/studyzyk/bank/searchHeaderGs?staid=28119&typeid=11612", ShellApp.pageUrl(main));

        tab(main, 0).performClick();
        MainLooper.idle();
        assertSame(home, main.getCurrentWebFragment());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("resource").isHidden());
    }

    private static int pages(MainActivity main, String tag) {
        int count = 0;
        for (Fragment child : main.getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager().getFragments()) {
            if (child instanceof WebAppViewerFragment) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aRecreatedTabHostKeepsOnePagePerTab() {
        UnitListServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            tab(controller.get(), 1).performClick();
            tab(controller.get(), 2).performClick();
            MainLooper.idle();
            // a rotation recreates the tab host with the tabs and their pages restored
            MainActivity main = controller.recreate().get();
            MainLooper.idle();
            assertEquals(1, pages(main, "home"));
            assertEquals(1, pages(main, "work"));
            assertEquals(1, pages(main, "resource"));
            assertEquals("https://szjz.gsedu.cn/studyzyk/bank/searchHeaderGs?staid=28119&typeid=11612", ShellApp.pageUrl(main));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        MainActivity main = ShellApp.launch();
        WebView page = ShellApp.webView(main.getCurrentWebFragment());
        ShellApp.visit(main.getCurrentWebFragment(), "https://basic.smartedu.gsedu.cn/engine2/mobile/index");
        ShellApp.visit(main.getCurrentWebFragment(), "https://basic.smartedu.gsedu.cn/engine2/mobile/news");
        int index = page.copyBackForwardList().getCurrentIndex();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(index - 1, page.copyBackForwardList().getCurrentIndex());

        MainActivity fresh = ShellApp.launch();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }
}
