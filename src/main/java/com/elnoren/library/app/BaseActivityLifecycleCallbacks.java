/*
 * Tracks every activity of the process through the Application lifecycle, keeping a weak,
 * creation-ordered activity pool, the last resumed activity and a started count that decides
 * foreground and background. Registered AppFrontBackSwitchListeners, held weakly, get onAppStartup
 * once for the first activity created, onAppBackground as soon as the last started activity stops
 * outside a configuration change, and onAppForeground 500 ms after the app becomes visible again.
 * The pool backs the lookup and finish helpers, which skip cleared references. Lifecycle callbacks
 * arrive on the main thread, and a main-looper handler defers keyboard setup and the foreground
 * notice.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.android.log.CxLog;
import com.elnoren.library.helper.KeyboardHelper;
import com.elnoren.library.util.Block;
import com.elnoren.library.util.SafeBlock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class BaseActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
     * this object.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Activities started but not yet stopped; dropping to 0 is what marks the app as backgrounded.
     */
    private int mStartedCount;

    /**
     * app是否处于后台
     */
    private boolean mBackground;

    /**
     * 程序是否启动过
     */
    private boolean mStarted;
    /**
     * Weak so the tracker does not keep a finished activity alive; replaced on every resume.
     */
    private WeakReference<Activity> mLastResumedActivity;
    /**
     * Listeners are held weakly; a caller must keep its own strong reference or it stops being
     * notified once collected.
     */
    private CopyOnWriteArrayList<WeakReference<AppFrontBackSwitchListener>> mAppFrontAndBackSwitchListener = new CopyOnWriteArrayList<>();
    /**
     * Weak references in creation order; an entry is removed when its activity is destroyed.
     */
    private CopyOnWriteArrayList<WeakReference<Activity>> mActivityPool = new CopyOnWriteArrayList<>();

    public List<WeakReference<Activity>> getActivityPool() {
        return mActivityPool;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        CxLog.logcat().disk().i("onActivityCreated: " + activity.getClass().getName());
        // Added before the startup check, so the pool already holds the first activity when
        // listeners run.
        mActivityPool.add(new WeakReference<>(activity));
        // Startup fires at most once per tracker: mStarted turns true on the first create and is
        // never reset, and no activity may be started yet.
        boolean couldBeFirstActivity = !mStarted;
        mStarted = true;
        if (couldBeFirstActivity && mStartedCount == 0) {
            CxLog.logcat().disk().i("firstActivityCreated: " + activity.getClass().getName());
            for (WeakReference<AppFrontBackSwitchListener> reference : mAppFrontAndBackSwitchListener) {
                final AppFrontBackSwitchListener listener = reference.get();
                if (listener != null) {
                    SafeBlock.carry(new Block() {
                        @Override
                        public void run() throws Throwable {
                            listener.onAppStartup(activity);
                        }
                    });
                }
            }
        }
        // The keyboard listener is attached on a later main-loop turn and skipped if the activity
        // is already finishing by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    KeyboardHelper.setVisibilityEventListener(activity, GlobalKeyboardObserver.get().getKeyboardVisibilityEventListener());
                }
            }
        });
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        CxLog.logcat().i("onActivityStarted: " + activity.getClass().getName());
        mStartedCount++;
        // mBackground starts false, so the very first start is not reported as a foreground
        // return; onAppStartup covers that case.
        boolean backgound = mBackground;
        mBackground = false;
        // Foreground fires only on a 0 to 1 transition after a background: pressing home then
        // returning gives a stop (count 1 to 0, background true) and a start (count 1, previous
        // value true).
        if (mStartedCount == 1 && backgound) {    // 进入前台
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the app went to the background again within the 500 ms delay, the
                    // foreground notice is dropped.
                    if (mBackground) {
                        return;
                    }
                    for (WeakReference<AppFrontBackSwitchListener> reference : mAppFrontAndBackSwitchListener) {
                        final AppFrontBackSwitchListener listener = reference.get();
                        if(listener != null) {
                            SafeBlock.carry(new Block() {
                                @Override
                                public void run() throws Throwable {
                                    listener.onAppForeground(activity);
                                }
                            });
                        }
                    }
                }
            }, 500);
            // Logged at once, while listeners are notified only after the delay.
            CxLog.logcat().disk().i("onAppForeground: " + activity.getClass().getName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CxLog.logcat().disk().i("onActivityResumed: " + activity.getClass().getName());
        mLastResumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CxLog.logcat().disk().i("onActivityPaused: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        CxLog.logcat().disk().i("onActivityStopped: " + activity.getClass().getName());
        mStartedCount--;
        // A stop during a configuration change such as rotation does not count, since the activity
        // restarts right after; listeners are called synchronously here.
        if (mStartedCount == 0 && !activity.isChangingConfigurations()) {    // 推入后台
            mBackground = true;
            CxLog.logcat().disk().i("onAppBackground: " + activity.getClass().getName());
            for (WeakReference<AppFrontBackSwitchListener> reference : mAppFrontAndBackSwitchListener) {
                final AppFrontBackSwitchListener listener = reference.get();
                if (listener != null) {
                    SafeBlock.carry(new Block() {
                        @Override
                        public void run() throws Throwable {
                            listener.onAppBackground(activity);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        CxLog.logcat().disk().i("onActivitySaveInstanceState: " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CxLog.logcat().disk().i("onActivityDestroyed: " + activity.getClass().getName());
        // Removes only the first entry referring to this activity; removing inside the loop is
        // allowed because a copy-on-write list iterates a snapshot.
        for (WeakReference<Activity> activityWeakReference : mActivityPool) {
            Activity activity1 = activityWeakReference.get();
            if (activity1 == activity) {
                mActivityPool.remove(activityWeakReference);
                break;
            }
        }
    }

    public boolean isBackground() {
        return mBackground;
    }

    public Activity getLastResumedActivity() {
        return mLastResumedActivity != null ? mLastResumedActivity.get() : null;
    }

    /**
     * Scans a copy from newest down to index 1 for a live, non-finishing entry equal to activity
     * and returns the entry just before it, which may be cleared or finishing. With pool [A, B,
     * C], C gives B; A at index 0 is never matched and gives null, as does an untracked activity.
     */
    public Activity getPreviousActivity(Activity activity) {
        if (activity != null) {
            try {
                ArrayList<WeakReference<Activity>> duplicateList = new ArrayList<>();
                duplicateList.addAll(mActivityPool);
                for (int i = duplicateList.size() - 1; i > 0; i--) {
                    WeakReference<Activity> activityWR = duplicateList.get(i);
                    Activity activity1 = activityWR.get();
                    if (activity1 != null && !activity1.isFinishing()) {
                        if (activity1 == activity) {
                            WeakReference<Activity> previousActivityWR = duplicateList.get(i - 1);
                            return previousActivityWR.get();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes an existing entry for the same listener before appending, so each listener is stored
     * once and moves to the end of the notification order.
     */
    public void addAppFrontBackSwitchListener(AppFrontBackSwitchListener appFrontBackSwitchListener) {
        WeakReference<AppFrontBackSwitchListener> reference = null;
        for (WeakReference<AppFrontBackSwitchListener> weakReference : mAppFrontAndBackSwitchListener) {
            if (weakReference.get() == appFrontBackSwitchListener) {
                reference = weakReference;
                break;
            }
        }
        if (reference != null) {
            mAppFrontAndBackSwitchListener.remove(reference);
        }
        mAppFrontAndBackSwitchListener.add(new WeakReference<>(appFrontBackSwitchListener));
    }

    public void removeAppFrontBackSwitchListener(AppFrontBackSwitchListener appFrontBackSwitchListener) {
        // Removes every matching entry; passing null matches references that have already been
        // cleared.
        for (WeakReference<AppFrontBackSwitchListener> weakReference : mAppFrontAndBackSwitchListener) {
            if (weakReference.get() == appFrontBackSwitchListener) {
                mAppFrontAndBackSwitchListener.remove(weakReference);
            }
        }
    }

    /**
     * Each finish runs separately through SafeBlock; cleared and already finishing activities are
     * skipped, and entries stay in the pool until their activity is destroyed.
     */
    public void finishAllActivity() {
        for (WeakReference<Activity> weakReference : mActivityPool) {
            final Activity activity = weakReference.get();
            SafeBlock.carry(new Block() {
                @Override
                public void run() throws Throwable {
                    if(activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    public void finishActivityByClass(Class<? extends Activity> activityClazz) {
        Activity activity = findActivity(activityClazz);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Newest-first scan by exact class, so with two instances the later created one is returned;
     * subclasses do not match.
     */
    public Activity findActivity(Class<? extends Activity> activityClazz) {
        int size = mActivityPool.size();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityPool.get(i).get();
            if (activity != null && activity.getClass() == activityClazz) {
                return activity;
            }
        }
        return null;
    }
}
