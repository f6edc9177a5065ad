package com.elnoren.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Window size classes of phones and tablets.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPhoneIsCompactAndNotALargeScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WindowSizeClass sizeClass = ActivityUtil.computeWindowSizeClasses(activity);

        assertEquals(WindowWidthSizeClass.COMPACT, sizeClass.widthSizeClass);
        assertFalse(ActivityUtil.isLargeScreen(activity));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aLandscapeTabletIsLargeButNotTallEnoughWithoutFolding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WindowSizeClass sizeClass = ActivityUtil.computeWindowSizeClasses(activity);

        assertEquals(WindowWidthSizeClass.EXPANDED, sizeClass.widthSizeClass);
        assertEquals(WindowHeightSizeClass.MEDIUM, sizeClass.heightSizeClass);
        assertTrue(ActivityUtil.isLargeScreen(RuntimeEnvironment.getApplication()));
        assertFalse(ActivityUtil.isLargeScreenWithoutFoldable(RuntimeEnvironment.getApplication()));
    }
}
