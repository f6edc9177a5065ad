/*
 * Keeps one process-wide delegate that registers activity lifecycle tracking on the Application
 * and forwards activity lookups, front/back switch listeners and finish requests to that tracker.
 * Its own front/back listener and the protection mode state decide whether a ProtectionModeWindow
 * exists: the window is kept only while the app is in the foreground and protection mode is on.
 * Protection mode changes are posted on LiveDataBus under a key generated per process, which
 * activities observe. setup must run before get, and exit runs the exit callback, stops registered
 * services and then finishes each app task.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.elnoren.library.lifecycle.LiveDataBus;
import com.elnoren.library.network.Network;
import com.elnoren.library.util.Block;
import com.elnoren.library.util.SafeBlock;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * ApplicationDelegate帮助全局资源管理
 */

public class ApplicationDelegate {
    /**
     * A fresh random key at each process start, so the bus channel is reached only through
     * getProtectionModeObserverKey and not through a fixed string.
     */
    private static final String PROTECTION_MODE_SWITCH_KEY = UUID.randomUUID().toString();

    private BaseActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    private Application mApplication;
    private AppExitCallback mAppExitCallback;
    private ProtectionModeWindow mProtectionModeWindow;

    /**
     * Default callback reports protection off and a transparent color until
     * setProtectionModeCallback replaces it.
     */
    private ProtectionModeCallback mProtectionModeCallback = new ProtectionModeCallback() {
        @Override
        public boolean isProtectionMode() {
            return false;
        }

        @Override
        public int getProtectedColor() {
            return Color.TRANSPARENT;
        }
    };
    /**
     * Service classes to stop on exit; as a Set, adding the same class twice stores it once.
     */
    private Set<Class<? extends Service>> mServiceClazzs = new HashSet<>();

    /**
     * Kept in a field because the lifecycle tracker holds listeners only through weak references;
     * app startup, foreground and background each re-evaluate the protection window.
     */
    private AppFrontBackSwitchListener appFrontBackSwitchListener = new AppFrontBackSwitchListener() {
        @Override
        public void onAppStartup(Activity activity) {
            checkProtectionModeWindow();
        }

        @Override
        public void onAppForeground(Activity activity) {
            checkProtectionModeWindow();
        }

        @Override
        public void onAppBackground(Activity activity) {
            checkProtectionModeWindow();
        }
    };

    private LocaleChangedListener mLocaleChangedListener = new LocaleChangedListener() {
        @Override
        public void onLocaleChanged() {
            Network.setAcceptLanguage(Network.getDefaultAcceptLanguage(), false);
        }
    };

    /**
     * Volatile so the double-checked locking in setup publishes a fully constructed instance to
     * other threads.
     */
    private static volatile ApplicationDelegate sInstance;

    /**
     * Lifecycle tracking starts here, so activities created before setup are not in the pool and
     * are not counted as started.
     */
    private ApplicationDelegate(Application application) {
        mApplication = application;
        mActivityLifecycleCallbacks = new BaseActivityLifecycleCallbacks();
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mActivityLifecycleCallbacks.addAppFrontBackSwitchListener(appFrontBackSwitchListener);
        LocaleHelper.addLocaleChangedListener(mLocaleChangedListener);
    }

    /**
     * Only the first call creates the instance; later calls ignore their argument and return that
     * first instance.
     */
    public static ApplicationDelegate setup(Application application) {
        if (sInstance == null) {
            synchronized (ApplicationDelegate.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationDelegate(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until setup has run.
     */
    public static ApplicationDelegate get() {
        return sInstance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public ProtectionModeCallback getProtectionModeCallback() {
        return mProtectionModeCallback;
    }

    public String getProtectionModeObserverKey() {
        return PROTECTION_MODE_SWITCH_KEY;
    }

    /**
     * Three cases: in the background the window is destroyed; in the foreground with protection on
     * it is created once; in the foreground with protection off it is destroyed. Synchronized so
     * the null check and the create or destroy happen under one lock.
     */
    private synchronized void checkProtectionModeWindow() {
        if (isAppBackground()) {
            if (mProtectionModeWindow != null) {
                mProtectionModeWindow.destroy();
                mProtectionModeWindow = null;
            }
        } else if (isProtectionMode()) {
            if (mProtectionModeWindow == null) {
                mProtectionModeWindow = new ProtectionModeWindow(getApplication());
            }
        } else {
            if (mProtectionModeWindow != null) {
                mProtectionModeWindow.destroy();
                mProtectionModeWindow = null;
            }
        }
    }

    /**
     * Posts the new state first so observing activities recolor their status bars, then adds or
     * removes the window.
     */
    public void notifyProtectionModeChanged() {
        LiveDataBus.with(PROTECTION_MODE_SWITCH_KEY, Boolean.class).postValue(isProtectionMode());
        checkProtectionModeWindow();
    }

    /**
     * 是否是护眼模式 如果app不支持护眼模式，则可以返回false
     */
    public boolean isProtectionMode() {
        // A null callback, left by setProtectionModeCallback(null), counts as protection off.
        return mProtectionModeCallback != null ? mProtectionModeCallback.isProtectionMode() : false;
    }

    /**
     * 获取护眼模式下的主色调 请返回有透明度的颜色
     */
    @ColorInt
    public int getProtectedColor() {
        // Falls back to 0, the same value as Color.TRANSPARENT, when no callback is set.
        return mProtectionModeCallback != null ? mProtectionModeCallback.getProtectedColor() : 0;
    }

    /**
     * Notifies nobody; call notifyProtectionModeChanged afterwards so the window and status bars
     * follow the new callback.
     */
    public void setProtectionModeCallback(ProtectionModeCallback protectionModeCallback) {
        mProtectionModeCallback = protectionModeCallback;
    }

    /**
     * 当app处于后台时返回true
     */
    public boolean isAppBackground() {
        return mActivityLifecycleCallbacks.isBackground();
    }

    public Activity getLastResumedActivity() {
        return mActivityLifecycleCallbacks.getLastResumedActivity();
    }

    public void addAppFrontBackSwitchListener(AppFrontBackSwitchListener appFrontBackSwitchListener) {
        mActivityLifecycleCallbacks.addAppFrontBackSwitchListener(appFrontBackSwitchListener);
    }

    public void removeAppFrontBackSwitchListener(AppFrontBackSwitchListener appFrontBackSwitchListener) {
        mActivityLifecycleCallbacks.removeAppFrontBackSwitchListener(appFrontBackSwitchListener);
    }


    public void finishAllActivity() {
        mActivityLifecycleCallbacks.finishAllActivity();
    }

    public Activity getPreviousActivity(Activity activity) {
        return mActivityLifecycleCallbacks.getPreviousActivity(activity);
    }

    /**
     * 使用ApplicationDelegate退出应用后所有Service也要退出
     */
    public void addService(Class<? extends Service> serviceClazz) {
        mServiceClazzs.add(serviceClazz);
    }

    /**
     * Each stop is tried on its own, so a failure for one class is printed and the remaining
     * services are still stopped.
     */
    public void stopServices() {
        for (Class<? extends Service> serviceClazz : mServiceClazzs) {
            try {
                mApplication.stopService(new Intent(mApplication, serviceClazz));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void setAppExitCallback(AppExitCallback appExitCallback) {
        mAppExitCallback = appExitCallback;
    }

    /**
     * Order: exit callback through SafeBlock, then registered services, then each app task is
     * finished and removed; a failure while listing or closing tasks is printed and ends only the
     * task loop.
     */
    public void exit() {
        SafeBlock.carry(new Block() {
            @Override
            public void run() throws Throwable {
                if (mAppExitCallback != null) {
                    mAppExitCallback.onAppExit(mApplication);
                }
            }
        });
        stopServices();
        try {
            ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask at : tasks) {
                at.finishAndRemoveTask();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void finishActivity(Class<? extends Activity> activityClazz) {
        mActivityLifecycleCallbacks.finishActivityByClass(activityClazz);
    }

    /**
     * Finishes every other live instance of exactly self's class; subclasses do not match because
     * classes are compared with ==. self must not be null.
     */
    public void clearOtherInstance(Activity self) {
        for (WeakReference<Activity> reference : mActivityLifecycleCallbacks.getActivityPool()) {
            Activity activity = reference.get();
            if (activity != self && activity != null && self.getClass() == activity.getClass()) {
                activity.finish();
            }
        }
    }

    /**
     * Returns the most recently created live instance of exactly that class, or null.
     */
    public Activity findActivity(Class<? extends Activity> activityClazz) {
        return mActivityLifecycleCallbacks.findActivity(activityClazz);
    }
}
