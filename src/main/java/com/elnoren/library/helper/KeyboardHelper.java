/*
 * Static helpers that detect the soft keyboard and show or hide it. Detection subtracts the
 * visible display frame height, taken from the first child of android.R.id.content, from the
 * window root view's height. A gap larger than 100 dp, converted through Dimens.dp2px, counts as a
 * keyboard, and the gap is reported as its height. setVisibilityEventListener runs this check on
 * every global layout and calls the listener only when the shown state flips; isKeyboardVisible
 * and measureKeyboardHeight run it once. The show methods require the view to take focus first and
 * can delay the request.
 */
package com.elnoren.library.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.elnoren.android.util.Dimens;
import com.elnoren.library.app.TargetActivityLifecycleCallbacks;

public class KeyboardHelper {

    /**
     * 输入法从隐藏到显示的延迟时间，用于显示输入法时，延迟操作。
     */
    public static final int SHOW_KEYBOARD_DELAY_MILLIS = 200;

    /**
     * System bars outside the visible frame also add to the height gap, so a gap must pass this
     * threshold before it counts as a keyboard.
     */
    public static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;

    /**
     * 监听键盘显示状态，参数 Activity 销毁时自动移除监听。
     */
    public static void setVisibilityEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) return;

        final ViewGroup activityRoot = (ViewGroup) activity.findViewById(android.R.id.content);

        // The content's first child supplies the view tree to observe; if there is no child yet,
        // nothing is registered.
        View rootView = activityRoot.getChildAt(0);
        if (rootView == null) {
            return;
        }

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private int mKeyboardThreshold = (int) Dimens.dp2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);

            // Starts false, so layouts while the keyboard is hidden report nothing until the
            // keyboard first appears.
            private boolean mKeyboardVisible;
            Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // Example: a root height of 2340 and a 1400-high visible frame give 940. At
                // density 3 the threshold is 300, so the keyboard counts as shown with height 940.
                int heightDiff = screenHeight - r.height();

                // 键盘在弹出时和收起时会不止一次的触发布局变化，通过记录一个上一次的键盘状态，如果发现键盘状态没有改变的话，直接过滤
                boolean isShow = heightDiff > mKeyboardThreshold;
                if (isShow == mKeyboardVisible) {
                    return;
                }
                mKeyboardVisible = isShow;

                // A true return removes this layout listener; the lifecycle callback below also
                // removes it when the activity is destroyed.
                if (listener.onVisibilityChanged(activity, mKeyboardVisible, heightDiff)) {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        activity.getApplication().registerActivityLifecycleCallbacks(new TargetActivityLifecycleCallbacks(activity) {
            @Override
            protected void onTargetActivityDestroyed(Activity targetActivity) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    public static boolean isKeyboardVisible(Activity activity){
        if (activity == null) return false;

        int KEYBOARD_VISIBLE_THRESHOLD = (int) Dimens.dp2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP);

        View rootView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.height();

        return keypadHeight > KEYBOARD_VISIBLE_THRESHOLD;
    }

    public static boolean hideKeyboard(View view) {
        if (view == null) return false;

        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns the input method manager's result, or false when the view is null.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        showKeyboard(view, 0);
    }

    public static void showKeyboard(View view, boolean delay){
        showKeyboard(view, delay ? SHOW_KEYBOARD_DELAY_MILLIS : 0);
    }

    public static void showKeyboard(final View view, int delayMillis) {
        if (view == null) return;
        // Showing goes ahead only once the view holds focus; if focus is refused, nothing is
        // requested or posted.
        if (!view.requestFocus()) return;

        if (delayMillis > 0) {
            // Posted on the view so the request runs after delayMillis; any exception thrown then
            // is caught and dropped.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                    }
                }
            }, delayMillis);
        } else {
            InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    public interface KeyboardVisibilityEventListener {
        /**
         *
         * @param activity
         * @param visible 键盘是否展开
         * @param keyboardHeightInPx 键盘高度
         * @return true，不再监听。false，一直监听
         */
        boolean onVisibilityChanged(Activity activity, boolean visible, int keyboardHeightInPx);
    }

    public static int measureKeyboardHeight(Activity activity) {
        if (activity == null) return 0;
        // Returns 0 when the gap is at or under the threshold; otherwise it measures the same gap
        // again and returns it.
        if (!isKeyboardVisible(activity)) return 0;

        View rootView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        return screenHeight - r.height();
    }


}
