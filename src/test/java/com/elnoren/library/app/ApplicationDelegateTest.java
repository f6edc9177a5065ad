package com.elnoren.library.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.elnoren.library.Delegates;
import com.elnoren.library.network.Configuration;
import com.elnoren.library.network.Network;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide jobs of ApplicationDelegate: front/back tracking, the activity registry and exit, the
 * protection-mode overlay, locale changes reaching the Accept-Language header.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDelegateTest {

    private ApplicationDelegate delegate;
    private final List<String> events = new ArrayList<>();
    private boolean protection;
    /** Held here: the delegate keeps its listeners only weakly. */
    private AppFrontBackSwitchListener recorder;

    @Before
    public void setUp() throws Exception {
        delegate = Delegates.fresh();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Registers a listener that writes each front/back switch into events. */
    private void recordSwitches() {
        delegate.addAppFrontBackSwitchListener(recorder = new AppFrontBackSwitchListener() {
            @Override
            public void onAppStartup(Activity activity) {
                events.add("startup");
            }

            @Override
            public void onAppBackground(Activity activity) {
                events.add("background");
            }

            @Override
            public void onAppForeground(Activity activity) {
                events.add("foreground");
            }
        });
    }

    @Test
    public void frontBackSwitchIsReported() {
        recordSwitches();
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class).setup();
        page.pause().stop();
        assertTrue(delegate.isAppBackground());
        page.restart().start().resume();
        idle();
        assertFalse(delegate.isAppBackground());
        assertEquals("[startup, background, foreground]", events.toString());
    }

    @Test
    public void rotationIsNoTripToTheBackground() {
        recordSwitches();
        ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class).setup();
        android.content.res.Configuration landscape =
                new android.content.res.Configuration(page.get().getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(landscape);
        idle();
        assertFalse(delegate.isAppBackground());
        assertEquals("[startup]", events.toString());
    }

    @Test
    public void registryKnowsPreviousPageAndExitFinishesAll() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertSame(first, second.previousActivity());
        assertSame(second, delegate.getLastResumedActivity());

        delegate.setAppExitCallback(app -> events.add("exit"));
        delegate.exit();
        delegate.finishAllActivity();
        assertEquals("[exit]", events.toString());
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    private List<View> overlays() {
        Object wm = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ProtectionModeWindow) {
                views.add(view);
            }
        }
        return views;
    }

    private BaseActivity pageWithProtectionMode(int color) {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        delegate.setProtectionModeCallback(new ProtectionModeCallback() {
            @Override
            public boolean isProtectionMode() {
                return protection;
            }

            @Override
            public int getProtectedColor() {
                return color;
            }
        });
        protection = true;
        delegate.notifyProtectionModeChanged();
        idle();
        return page;
    }

    @Test
    public void protectionModeTintsStatusBarAndOverlaysScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        int tint = 0x33FF9900;
        BaseActivity page = pageWithProtectionMode(tint);
        assertEquals(ColorUtils.compositeColors(tint, Color.WHITE), page.getWindow().getStatusBarColor());
        assertEquals(1, overlays().size());

        protection = false;
        delegate.notifyProtectionModeChanged();
        idle();
        assertEquals(Color.WHITE, page.getWindow().getStatusBarColor());
        assertEquals(0, overlays().size());
    }

    @Test
    public void protectionModeWithoutOverlayPermissionOnlyTintsStatusBar() {
        ShadowSettings.setCanDrawOverlays(false);
        int tint = 0x33FF9900;
        BaseActivity page = pageWithProtectionMode(tint);
        assertEquals(ColorUtils.compositeColors(tint, Color.WHITE), page.getWindow().getStatusBarColor());
        assertEquals(0, overlays().size());
    }

    @Test
    public void localeChangeUpdatesAcceptLanguage() {
        Network.setup(RuntimeEnvironment.getApplication(), new Configuration.Builder().setAcceptLanguage("zh_CN").build());
        RuntimeEnvironment.setQualifiers("en-rUS");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertEquals("en-US", Network.getAcceptLanguage());
    }
}
