/*
 * Base activity that wires density scaling, status bar coloring, swipe-back and a message channel
 * into the standard lifecycle. onCreate builds a weak handler, colors the status bar from the
 * protection mode state and keeps it updated through a bus observer; onDestroy drops the handler's
 * pending work, the receivers and the swipe-back state. sendMessage offers a message to
 * onReceiveMessage and, only when that returns false, to each registered receiver, right away on
 * the main thread or through the handler otherwise. ApplicationDelegate.setup must have run before
 * any subclass is created.
 */
package com.elnoren.library.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.elnoren.library.R;
import com.elnoren.library.app.analysis.UMeng;
import com.elnoren.library.app.swipeback.SwipeBackActivity;
import com.elnoren.library.app.swipeback.SwipeBackHelper;
import com.elnoren.library.app.swipeback.SwipeListener;
import com.elnoren.library.font.DensityManager;
import com.elnoren.library.helper.KeyboardHelper;
import com.elnoren.library.helper.StatusBarHelper;
import com.elnoren.library.helper.WeakHandler;
import com.elnoren.library.lifecycle.LiveDataBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseActivity extends AppCompatActivity implements SwipeBackActivity, SwipeListener, Activity2 {
    /**
     * Copy-on-write so receivers may add or remove themselves during dispatch; the running loop
     * keeps iterating the snapshot it started with.
     */
    private List<ActivityMessageReceiver> mMessageReceiverList = new CopyOnWriteArrayList<>();
    private WeakHandler<Activity> mWeakHandler;
    private WindowInsets windowInsets;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is replaced by the density manager's wrapped one before the superclass
        // stores it.
        newBase = DensityManager.get().attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        // The density and font-scale adjustments run on every call, not just once, against the
        // Resources the superclass returns.
        Resources res = super.getResources();
        DensityManager.get().modifyResourcesDensity(this, res);
        DensityManager.get().modifyResourceFontScale(this, res);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; sendMessage from a background thread posts through this
        // handler, so that path works only once onCreate has run.
        mWeakHandler = new WeakHandler<Activity>(this) {
            @Override
            public void handleMessage(Activity referent, final Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
        // setStatusBarColor and observeProtectionMode call ApplicationDelegate.get() and throw a
        // NullPointerException if setup was never called.
        setStatusBarColor();
        injectSwipeBackLayout();
        observeProtectionMode();
    }

    /**
     * Subclasses override this to change the base color; white or transparent turns the last flag
     * passed to StatusBarHelper true.
     */
    protected int getBaseStatusBarColor() {
        return getResources().getColor(R.color.cl_lightStatusBarColor);
    }

    public void setStatusBarColor() {
        // The flag is true only for Color.TRANSPARENT or Color.WHITE: a base of 0xFFFFFFFF gives
        // true, any other opaque color gives false. In protection mode the protected color goes
        // first and the base color is passed too.
        int defStatusBarColor = getBaseStatusBarColor();
        if (ApplicationDelegate.get().isProtectionMode()) {
            StatusBarHelper.setStatusBarColor(getWindow(), ApplicationDelegate.get().getProtectedColor(),
                    defStatusBarColor, defStatusBarColor == Color.TRANSPARENT || defStatusBarColor == Color.WHITE ? true : false);
        } else {
            StatusBarHelper.setStatusBarColor(getWindow(), defStatusBarColor,
                    defStatusBarColor == Color.TRANSPARENT || defStatusBarColor == Color.WHITE ? true : false
            );
        }
    }

    /**
     * 判断当前是否是白天模式
     */
    private boolean isLightMode() {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode != Configuration.UI_MODE_NIGHT_YES;
    }

    protected void observeProtectionMode() {
        // The observer is bound to this activity's lifecycle; the posted Boolean itself is not
        // read, and the status bar is recolored only on API 23 and newer.
        LiveDataBus.with(ApplicationDelegate.get().getProtectionModeObserverKey(), Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setStatusBarColor();
                }
            }
        });
    }

    @Override
    public void injectSwipeBackLayout() {
        SwipeBackHelper.onCreate(this);
        // Enables swipe-back with sensitivity 1, relates the previous page at offset 0 and
        // registers this activity for the swipe hooks below.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true).setSwipeSensitivity(1.f).setSwipeRelateEnable(true).setSwipeRelateOffset(0).addSwipeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMeng.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMeng.onPause(this);
    }

    /**
     * 将结果分发给所有Fragment的onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragments this support manager returns are called; their child fragments are
        // not reached by this loop.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (Fragment f : list) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending handler work is cleared with a null token, then the receivers, then swipe-back
        // state, all before super.onDestroy.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        clearMessageReceiver();
        SwipeBackHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the focused view is still attached, before finishing
        // starts.
        KeyboardHelper.hideKeyboard(getCurrentFocus());
        super.finish();
    }

    public WeakHandler<Activity> getWeakHandler() {
        return mWeakHandler;
    }

    /**
     * Empty hook; subclasses override it to handle messages delivered through getWeakHandler.
     */
    public void handleMessage(Message message) {

    }

    @Override
    public Activity previousActivity() {
        // The activity created just before this one in the tracked pool, or null.
        return ApplicationDelegate.get().getPreviousActivity(this);
    }

    @Override
    public void sendMessage(final int what, final Bundle message) {
        // On the main thread the message is dispatched at once; from any other thread it is posted
        // to the weak handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendMessage(this, what, message);
        } else {
            getWeakHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendMessage(BaseActivity.this, what, message);
                }
            });
        }
    }

    private void sendMessage(Activity activity, int what, Bundle message) {
        // onReceiveMessage sees the message first and returning true stops it there. Each receiver
        // has its own catch, so one throwing receiver does not keep the others from being called.
        try {
            if (!onReceiveMessage(what, message)) {
                for (ActivityMessageReceiver dataReceiver : mMessageReceiverList) {
                    try {
                        dataReceiver.onReceive(activity, what, message);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void addMessageReceiver(ActivityMessageReceiver dataReceiver) {
        // Registrations are refused once the activity is finishing; a receiver already in the
        // list, compared with equals, is not added again.
        if (isFinishing()) {
            return;
        }
        if (!mMessageReceiverList.contains(dataReceiver)) {
            mMessageReceiverList.add(dataReceiver);
        }
    }

    @Override
    public void removeMessageReceiver(ActivityMessageReceiver dataReceiver) {
        mMessageReceiverList.remove(dataReceiver);
    }

    @Override
    public void clearMessageReceiver() {
        mMessageReceiverList.clear();
    }

    @Override
    public boolean onReceiveMessage(int what, Bundle data) {
        // The default lets every message pass on to the registered receivers.
        return false;
    }

    @Override
    public void onSwipeBegin() {

    }

    @Override
    public void onSwipeToCloseBefore() {

    }

    @Override
    public void onSwipe(float percent, int px) {

    }

    @Override
    public void onEdgeTouch() {

    }
}
