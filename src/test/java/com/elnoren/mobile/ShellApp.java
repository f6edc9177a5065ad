package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elnoren.mobile.ui.SplashActivity;
import com.elnoren.mobile.webview.WebAppViewerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.shell.UnitListServer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: starts the shell as the launcher does and plays the part of a web page. Screens it
 * opens are closed by {@link #closeAll()} (MainActivity.isStarted() would otherwise leak into the
 * next test).
 */
public final class ShellApp {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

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
        Activity splash = start(SplashActivity.class, null);
        idleFor(2000);
        return (MainActivity) follow(splash);
    }

    /** Signs the user in as the SSO page would have (prefs "FirstLogin"). */
    public static void signIn(String uid, String fid) {
        context().getSharedPreferences("FirstLogin", Context.MODE_PRIVATE).edit()
                .putBoolean("Login", true).putString("uid", uid).putString("roleid", "3").putString("fid", fid)
                .putString("cookies", "SESSION=" + uid).commit();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        opened.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The next screen the activity started, opened as the platform would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main thread until the condition holds (background work posts back), at most 5 s. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static WebView webView(WebAppViewerFragment page) {
        return page.getWebClient().getWebView();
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

    public static void closeAll() {
        List<ActivityController<?>> controllers = new ArrayList<>(opened);
        opened.clear();
        Collections.reverse(controllers);
        for (ActivityController<?> controller : controllers) {
            try {
                controller.close();
            } catch (RuntimeException ignored) {
                // already destroyed by the app itself
            }
        }
        idle();
    }
}
