package com.elnoren.android.cxweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.elnoren.library.Delegates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web page's window: system bars hidden or shown, bar colours and light icons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityControllerTest {

    @Test
    public void barsAndColoursFollowTheControllerAndItRemembersThem() throws Exception {
        Delegates.fresh();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Window window = activity.getWindow();

        WebActivityController controller = new WebActivityController(activity,
                new WindowAttrs.Builder().setDecorFitsSystemWindows(false).setStatusBarVisibility(View.GONE).build(),
                new SystemBarAppearance.Builder().setStatusBarColor(0x336699).setNavigationBarColor(0x80FFFFFF)
                        .setLightStatusBar(true).build());

        // a colour given without alpha is made opaque; one with alpha keeps it
        assertEquals(0xFF336699, window.getStatusBarColor());
        assertEquals(0x80FFFFFF, window.getNavigationBarColor());
        assertTrue(WindowCompat.getInsetsController(window, window.getDecorView()).isAppearanceLightStatusBars());
        assertEquals(View.GONE, controller.getWindowAttrs().statusBarVisibility);
        assertFalse(controller.getWindowAttrs().decorFitsSystemWindows);

        controller.showStatusBar();
        controller.setLightStatusBar(false);

        assertEquals(View.VISIBLE, controller.getWindowAttrs().statusBarVisibility);
        assertFalse(controller.getSystemBarAppearance().lightStatusBar);
        assertFalse(WindowCompat.getInsetsController(window, window.getDecorView()).isAppearanceLightStatusBars());
    }
}
