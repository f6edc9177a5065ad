package com.elnoren.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bribetor.androidnma.activityzhjy.AarLoginActivity;
import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.ui.IcpInfoActivity;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testing.Screens;

/** S7, S8, S10, S13: the page ↔ app bridge of the tab pages, the in-app browser, ICP info. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void openUrlHereOrInTheInAppBrowser() {
        MainActivity main = ShellApp.launch();
        WebAppViewerFragment page = main.getCurrentWebFragment();
        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_URL, "{\"webUrl\":\"https://basic.smartedu.gsedu.cn/notice/1\",\"loadType\":0}");
        assertEquals("https://basic.smartedu.gsedu.cn/notice/1", shadowOf(ShellApp.webView(page)).getLastLoadedUrl());

        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_URL, "{\"webUrl\":\"https://basic.smartedu.gsedu.cn/course/7\",\"loadType\":1,\"title\":\"课程\"}");
        WebAppViewerActivity viewer = (WebAppViewerActivity) Screens.follow(main);
        assertEquals("https://basic.smartedu.gsedu.cn/course/7",
                shadowOf(viewer.getWebClient().getWebView()).getLastLoadedUrl());
        WebToolbar toolbar = viewer.findViewById(R.id.web_view_fragment_toolbar);
        assertEquals("课程", toolbar.getTitleView().getText().toString());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void messagesIcpAndExit() {
        MainActivity main = ShellApp.launch();
        WebAppViewerFragment page = main.getCurrentWebFragment();
        WebView web = ShellApp.webView(page); // the page's bridge script announces itself
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://NotificationReady"));
        assertEquals("javascript:jsBridge.setDevice('android')", shadowOf(web).getLastLoadedUrl());
        ShellApp.post(page, "CLIENT_DISPLAY_MESSAGE", "{\"message\":\"保存成功\"}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_ICP, "");
        IcpInfoActivity icp = (IcpInfoActivity) Screens.follow(main);
        icp.findViewById(R.id.tvSearch).performClick();
        Intent beian = shadowOf(icp).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), beian.getComponent().getClassName());
        WebViewerParams params = beian.getParcelableExtra("webViewerParams");
        assertEquals("https://beian.miit.gov.cn", params.getUrl());

        ShellApp.post(page, WebAppViewerFragment.CLIENT_EXIT_LEVEL, "{\"level\":1}");
        assertTrue(main.isFinishing());
    }

    @Test
    public void backKeyGoesToThePageWhileItIntercepts() {
        MainActivity main = ShellApp.launch();
        WebAppViewerFragment page = main.getCurrentWebFragment();
        ShellApp.post(page, WebAppViewerFragment.CLIENT_ANDROID_BACK_INTERCEPT, "{\"intercept\":true,\"data\":\"closeDialog\"}");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("jsBridge.trigger('CLIENT_ANDROID_BACK_INTERCEPT', 'closeDialog')",
                shadowOf(ShellApp.webView(page)).getLastEvaluatedJavascript());

        ShellApp.post(page, WebAppViewerFragment.CLIENT_ANDROID_BACK_INTERCEPT, "{\"intercept\":false}");
        shadowOf(ShellApp.webView(page)).getLastEvaluatedJavascript();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("jsBridge.trigger('CLIENT_ANDROID_BACK_INTERCEPT', 'closeDialog')",
                shadowOf(ShellApp.webView(page)).getLastEvaluatedJavascript());
    }

    @Test
    public void aTelephoneLinkOpensTheDialer() {
        MainActivity main = ShellApp.launch();
        WebView web = ShellApp.webView(main.getCurrentWebFragment());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:09318888888"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09318888888", dial.getDataString());
    }

    @Test
    public void openOfficeNeedsAPhoneNumber() {
        MainActivity main = ShellApp.launch();
        WebAppViewerFragment page = main.getCurrentWebFragment();
        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_OA, "{\"phoneNum\":\"\"}");
        assertEquals("phoneNum为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        ShellApp.post(page, WebAppViewerFragment.CLIENT_OPEN_OA, "{\"phoneNum\":\"13800000001\"}");
        Intent oa = shadowOf(main).getNextStartedActivity();
        assertEquals(AarLoginActivity.class.getName(), oa.getComponent().getClassName());
        assertEquals("13800000001", oa.getStringExtra("phoneNum"));
    }
}
