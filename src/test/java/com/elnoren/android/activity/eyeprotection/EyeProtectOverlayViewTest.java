package com.elnoren.android.activity.eyeprotection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/**
 * The eye-protection overlay covers the screen only when drawing over other apps is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class EyeProtectOverlayViewTest {

    @Test
    public void overlayIsAddedOnlyWithTheOverlayPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShadowSettings.setCanDrawOverlays(false);
        EyeProtectOverlayView refused = new EyeProtectOverlayView(activity);
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectOverlayView shown = new EyeProtectOverlayView(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(refused.isAttachedToWindow());
        assertTrue(shown.isAttachedToWindow());
    }
}
