/*
 * Filters application-wide activity lifecycle callbacks down to one activity, compared by
 * reference, and passes each matching event to an empty protected hook named after it. Subclasses
 * override only the hooks they want and register the instance on the application themselves. When
 * the target is destroyed, the instance unregisters itself before calling
 * onTargetActivityDestroyed, so no further events reach it.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TargetActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Set at construction; while this callback is registered, the application holds it and so this
     * activity until the destroyed event unregisters it.
     */
    private Activity mTargetActivity;

    public TargetActivityLifecycleCallbacks(Activity targetActivity) {
        mTargetActivity = targetActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Reference comparison, so a recreated instance of the same activity class, for example
        // after rotation, does not match.
        if (activity == mTargetActivity) {
            onTargetActivityCreated(activity, savedInstanceState);
        }
    }

    protected void onTargetActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == mTargetActivity) {
            onTargetActivityStarted(activity);
        }
    }

    protected void onTargetActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == mTargetActivity) {
            onTargetActivityResumed(activity);
        }
    }

    protected void onTargetActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == mTargetActivity) {
            onTargetActivityPaused(activity);
        }
    }

    protected void onTargetActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mTargetActivity) {
            onTargetActivityStopped(activity);
        }
    }

    protected void onTargetActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (activity == mTargetActivity) {
            onTargetActivitySaveInstanceState(activity, outState);
        }
    }

    protected void onTargetActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mTargetActivity) {
            // Unregistering comes first, so the hook runs with this instance already detached from
            // the application.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onTargetActivityDestroyed(activity);
        }
    }

    protected void onTargetActivityDestroyed(Activity activity) {

    }
}
