/*
 * Lifts a view held in a WindowManager window above the soft keyboard, then puts it back once the
 * keyboard hides. registe() adds the keyboard listener to GlobalKeyboardObserver, and each
 * visibility change reaches move(). When the keyboard shows, move() measures how far the view's
 * bottom reaches past the keyboard top, raises the layout y by that much and adds the distance to
 * mTranslationY. When it hides, revert() is posted on a main-looper Handler 200 ms later and adds
 * mTranslationY back. unregiste() drops a pending revert as well as the listener.
 */
package com.elnoren.library.floatwindow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.android.util.Dimens;
import com.elnoren.android.util.DisplayUtil;
import com.elnoren.library.app.GlobalKeyboardObserver;
import com.elnoren.library.helper.KeyboardHelper;

public class OutsideKeyboardHelper {

    /** 浮起的view*/
    private View mFloatView;

    private WindowManager mWindowManager;

    /** 键盘弹出后，向上移动距离*/
    private int mTranslationY;

    /** 浮起位置距离键盘的距离*/
    private int mBottomSpacing;

    private OutsideListener mOutsideListener;

    /**
     * Returns false so that the listener keeps being called, following the return contract of
     * KeyboardHelper's listener.
     */
    private KeyboardHelper.KeyboardVisibilityEventListener mKeyboardVisibilityEventListener = new KeyboardHelper.KeyboardVisibilityEventListener() {
        @Override
        public boolean onVisibilityChanged(Activity activity, boolean visible, int keyboardHeight) {
            move(activity, visible, keyboardHeight);
            return false;
        }
    };

    private Handler mHandler;

    private Runnable mDelayRevertRunnable = new Runnable() {
        @Override
        public void run() {
            revert();
        }
    };

    /**
     * The view's layout params must be WindowManager.LayoutParams, because move and revert cast
     * them and pass them to updateViewLayout.
     */
    public OutsideKeyboardHelper(WindowManager manager, View view){
        mWindowManager = manager;
        mFloatView = view;

        // Sets a default 20 dp gap between the lifted view and the keyboard top, turned into
        // pixels by Dimens.dp2px; setBottomSpacing replaces it with a pixel value.
        mBottomSpacing = (int) Dimens.dp2px(view.getContext(), 20f);
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void registe() {
        GlobalKeyboardObserver.get().addKeyboardVisibilityEventListener(mKeyboardVisibilityEventListener);
    }

    public void unregiste() {
        mHandler.removeCallbacksAndMessages(null);
        GlobalKeyboardObserver.get().removeKeyboardVisibilityEventListener(mKeyboardVisibilityEventListener);
    }

    private void move(Activity activity, boolean visible, int keyboardHeight) {
        if (visible) { // 键盘弹出范围屏幕，移动floatview
            // A keyboard shown again before a pending revert ran keeps the view where it is lifted.
            mHandler.removeCallbacks(mDelayRevertRunnable);

            if (mOutsideListener != null) {
                mOutsideListener.onOutsideBefore(activity, this, visible, keyboardHeight);
            }

            int[] loction = new int[2];
            mFloatView.getLocationOnScreen(loction);

            // Example: a view top at 1500 with height 200 gives bottom 1700. A 2000 px display
            // with a 600 px keyboard gives keyTop 1400, so 300 px are covered; with 60 px spacing
            // the view is raised 360 px, to y 1140.
            int bottom = loction[1] + mFloatView.getHeight();
            int keyTop = DisplayUtil.getDisplaySize(activity).getHeight() - keyboardHeight;

            if (bottom > keyTop) { // 被键盘遮挡
                int hideHeight = bottom - keyTop + mBottomSpacing;
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) mFloatView.getLayoutParams();
                params.y = loction[1] - hideHeight;
                mWindowManager.updateViewLayout(mFloatView, params);

                // Added to a lift still in place (its revert cancelled above), so revert() adds the
                // whole distance back. It stays 0 when the view was not covered, and then revert
                // does nothing.
                mTranslationY += hideHeight;
            }

            if (mOutsideListener != null) {
                mOutsideListener.onOutsideAfter(activity, this, visible, keyboardHeight);
            }
        } else { // 键盘收起恢复view
            delayRevert(200);
        }
    }

    private void revert() {
        if (mTranslationY > 0) {
            int[] loction = new int[]{0, 0};
            mFloatView.getLocationOnScreen(loction);

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) mFloatView.getLayoutParams();

            // Adds the stored lift to the current screen y and subtracts the status bar height,
            // e.g. 1140 + 360 − 60 gives params.y 1440.
            params.y = loction[1] + mTranslationY - DisplayUtil.getStatusBarHeight(mFloatView.getContext());
            mWindowManager.updateViewLayout(mFloatView, params);

            // Resetting the lift makes a second revert without a new lift leave the view where it
            // is.
            mTranslationY = 0;
        }
    }

    private void delayRevert(long delay) {
        // Removing the old runnable first keeps at most one revert pending, so quick repeated hide
        // events restart the 200 ms wait.
        mHandler.removeCallbacks(mDelayRevertRunnable);
        mHandler.postDelayed(mDelayRevertRunnable, delay);
    }

    public void clear() {
        // Forgets the lift without moving the view, so a later revert leaves the view in place.
        mTranslationY = 0;
    }

    public void setBottomSpacing(int px){
        this.mBottomSpacing = px;
    }

    public void setOutsideListener(OutsideListener listener) {
        this.mOutsideListener = listener;
    }

    /**
     * Hooks called around each keyboard-shown adjustment: the first before the position is
     * measured, the second after any lift. Neither is called when the keyboard hides.
     */
    public interface OutsideListener {
        void onOutsideBefore(Activity activity, OutsideKeyboardHelper helper, boolean visible, int keyboardHeight);
        void onOutsideAfter(Activity activity, OutsideKeyboardHelper helper, boolean visible, int keyboardHeight);
    }

}
