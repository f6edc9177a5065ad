package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;
import static testing.MainLooper.idle;
import static testing.MainLooper.idleFor;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.elnoren.mobile.ui.SplashActivity;
import com.elnoren.mobile.webview.WebAppViewerFragment;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.shell.UnitListServer;

import testing.MainLooper;
import testing.Screens;

/**
 * Test helper: starts the shell as the launcher does and plays the part of a web page. Screens it
 * opens are closed by {@link Screens#closeAll()} (MainActivity.isStarted() would otherwise leak into the
 * next test).
 */
public final class ShellApp {
    private ShellApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Launcher (consent already given) → SplashActivity → 2 s later the MainActivity it starts. The
     * home tab asks the unit-list stand-in.
     */
    public static MainActivity launch() {
        UnitListServer.start();
        context().getSharedPreferences("FirstStart", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        Activity splash = Screens.start(SplashActivity.class, null);
        idleFor(2000);
        return (MainActivity) Screens.follow(splash);
    }

    /** Signs the user in as the SSO page would have (prefs "FirstLogin"). */
    public static void signIn(String uid, String fid) {
        context().getSharedPreferences("FirstLogin", Context.MODE_PRIVATE).edit()
                .putBoolean("Login", true).putString("uid", uid).putString("roleid", "3").putString("fid", fid)
                .putString("cookies", "SESSION=" + uid).commit();
    }

    /** Idles the main thread until the condition holds (background work posts back), at most 5 s. */
    public static void await(BooleanSupplier condition) {
        MainLooper.waitUntil(Duration.ofSeconds(5), Duration.ZERO, condition);
    }

    public static WebView webView(WebAppViewerFragment page) {
        return page.getWebClient().getWebView();
    }

    /** The address the shown page loaded last. */
    public static String pageUrl(MainActivity main) {
        return shadowOf(webView(main.getCurrentWebFragment())).getLastLoadedUrl();
    }

    /** The page navigates to url, as the WebView reports it (history entry, then the client's callback). */
    public static void visit(WebAppViewerFragment page, String url) {
        WebView webView = webView(page);
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).getWebViewClient().doUpdateVisitedHistory(webView, url, false);
    }

    /** The page calls androidjsbridge.postNotification(key, value). */
    public static void post(WebAppViewerFragment page, String key, String value) {
        WebAppViewerFragment.JsInterfaceBridge bridge = (WebAppViewerFragment.JsInterfaceBridge)
                shadowOf(webView(page)).getJavascriptInterface(WebAppViewerFragment.ANDROID_JS_BRIDGE);
        bridge.postNotification(key, value);
        idle();
    }
}
