package com.bribetor.androidnma.activityzhjy;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home (MainActivity) is a TabActivity whose tabs are activities run by LocalActivityManager. Robolectric's own
 * TabHost / TabActivity / ActivityGroup shadows only record tab specs and start nothing; these shadows implement
 * nothing, so the platform code runs. SDK 35's ActivityThread asks the SDK sandbox about every activity it starts,
 * which needs the system context Robolectric's ActivityThread lacks; none of the app's activities is a sandbox one.
 * Robolectric also answers getParent() from its own field, empty for the tabs the platform starts.
 * Use: {@code @Config(shadows = {HomeShadows.Activities.class, HomeShadows.Tabs.class, HomeShadows.TabSpecs.class,
 * HomeShadows.TabActivities.class, HomeShadows.ActivityGroups.class, HomeShadows.Sandbox.class})}.
 */
public final class HomeShadows {
    private HomeShadows() {
    }

    @Implements(TabHost.class)
    public static class Tabs extends ShadowViewGroup {
    }

    /** An activity's parent is the one the platform attached it to (a tab's: the home), as on a device. */
    @Implements(Activity.class)
    public static class Activities extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecs {
    }

    @Implements(TabActivity.class)
    public static class TabActivities extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class ActivityGroups extends ShadowActivity {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
