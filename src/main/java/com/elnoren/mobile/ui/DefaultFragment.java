/*
 * Base fragment that adds view and resource lookups through the host activity, soft-keyboard
 * show/hide hooks, and default back handling for subclasses. On attach it sets a keyboard
 * threshold to one third of the screen height; after the activity is created it listens for layout
 * changes of the root view and compares the old and new bottom edges against that threshold. The
 * root view also consumes its own touch events.
 */
package com.elnoren.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.util.DisplayUtil;
import com.elnoren.mobile.util.Res;
import com.elnoren.mobile.util.Util;

public class DefaultFragment extends Fragment implements View.OnTouchListener, View.OnLayoutChangeListener {
    protected FragmentActivity mActivity;
    /**
     * Stays 0 until onAttach, so layout changes before then compare against 0.
     */
    protected int keyHeight = 0;//软键盘弹起判定阈值

    /**
     * 使用需要确保以下两点:
     * 1. 当前所在布局中存在该view
     * 2. Fragment attach到Activity时,view已经存在
     */
    public <T extends View> T view(int id) {
        return Util.v(getActivity(), id);
    }

    /**
     * Looks up the id inside the given view instead of the activity.
     */
    public <T extends View> T view(View contentView, int id) {
        return Util.v(contentView, id);
    }

    /**
     * Resolves against the hosting activity, not this fragment's own view.
     */
    public <T extends View> T findViewById(int id) {
        return view(id);
    }

    /**
     * True when there is no activity, the activity is finishing, or this fragment is detached.
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing()
                || isDetached();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
        // For example, a 1920 px screen gives 640, so the bottom edge must move by more than 640
        // px to count as the keyboard.
        keyHeight = DisplayUtil.getScreenHeightInPx(activity) / 3;
    }

    /**
     * bind the listener of detecting keyboarding
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            getView().addOnLayoutChangeListener(this);
        }
    }

    /**
     * Resource ids are looked up by name through Res with the host activity.
     */
    public int getId(String id) {
        return Res.getId(getActivity(), id);
    }

    public int getStringId(String id) {
        return Res.getStringId(getActivity(), id);
    }

    public int getLayoutId(String id) {
        return Res.getLayoutId(getActivity(), id);
    }

    public int getDrawableId(String id) {
        return Res.getDrawableId(getActivity(), id);
    }

    public int getAnimId(String id) {
        return Res.getAnimId(getActivity(), id);
    }

    public int getColorId(String id) {
        return Res.getColorId(getActivity(), id);
    }

    public int getDimenId(String id) {
        return Res.getDimenId(getActivity(), id);
    }

    /**
     * Defaults for subclasses: no back navigation of their own and nothing to do on back.
     */
    public boolean canGoBack() {
        return false;
    }

    public void onBackPressed() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Intercept touch events.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consuming touches on the root keeps them from reaching views behind this fragment.
        view.setOnTouchListener(this);
    }

    /**
     * hide key board
     */
    public void hideKeyboard() {
        // A window token is needed, so nothing happens unless some view has focus.
        if (mActivity.getCurrentFocus() != null) {
            ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard(View view) {
        ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on first layout, are ignored. A drop from 1920 to 1100 (820 > 640)
        // reports the keyboard shown; a rise of the same size reports it hidden; smaller changes
        // report nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            onKeyboardShow();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            onKeyboardHiden();
        }
    }

    /**
     * 软键盘收起时回调
     */
    protected void onKeyboardHiden() {

    }

    /**
     * 软键盘弹起时回调
     */
    protected void onKeyboardShow() {

    }

}
