package com.elnoren.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.elnoren.mobile.MainActivity;
import com.elnoren.mobile.ShellApp;
import com.elnoren.mobile.webview.WebAppViewerFragment;
import com.elnoren.mobile.zhijiaogansu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Screens;

/** S2: SSO login in a web page; the page hands the session to the app. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static SharedPreferences session() {
        return ShellApp.context().getSharedPreferences("FirstLogin", Context.MODE_PRIVATE);
    }

    private static WebAppViewerFragment page(LoginActivity login) {
        return (WebAppViewerFragment) login.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void loginStoresTheSessionReloadsHomeAndReopensTheTabs() {
        MainActivity main = ShellApp.launch();
        int reloads = shadowOf(ShellApp.webView(main.getCurrentWebFragment())).getReloadInvocations();
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(main, LoginActivity.class));
        assertEquals("登录", ((TextView) login.findViewById(R.id.topBar)).getText().toString());
        WebAppViewerFragment page = page(login);
        assertEquals("https://sso-portal.example/uum/sso/login?app=1", shadowOf(ShellApp.webView(page)).getLastLoadedUrl());
        CookieManager.getInstance().setCookie("https://sso.example/uum/sso/login?app=1", "SESSION=abc123");

        ShellApp.post(page, WebAppViewerFragment.CLIENT_THIRD_LOGIN,
                "{\"uid\":\"u1001\",\"retainStatus\":0,\"roleid\":\"3\",\"fid\":\"2001\"}");
        assertTrue(session().getBoolean("Login", false));
        assertEquals("u1001", session().getString("uid", ""));
        assertEquals("2001", session().getString("fid", ""));
        assertTrue(session().getString("cookies", "").contains("SESSION=abc123"));
        assertEquals(reloads + 1, shadowOf(ShellApp.webView(main.getCurrentWebFragment())).getReloadInvocations());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aLoginThePageDoesNotRetainIsNotStored() {
        LoginActivity login = Screens.start(LoginActivity.class, null);
        ShellApp.post(page(login), WebAppViewerFragment.CLIENT_THIRD_LOGIN,
                "{\"uid\":\"u1001\",\"retainStatus\":1,\"roleid\":\"3\",\"fid\":\"2001\"}");
        assertFalse(session().getBoolean("Login", false));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
