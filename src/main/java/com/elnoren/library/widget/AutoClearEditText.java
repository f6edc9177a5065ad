/*
 * Edit text that shows a clear icon in the right compound-drawable slot and empties the text when
 * that icon is tapped. The text watcher shows the icon whenever the text becomes non-empty,
 * regardless of focus, and hides it when the text becomes empty. The focus wrapper shows it only
 * when focus arrives with text present and hides it on blur. The overridden
 * setOnFocusChangeListener keeps the internal wrapper installed on the view. Any other listener is
 * stored so the wrapper can forward focus changes to it.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.elnoren.library.R;

public class AutoClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnFocusChangeListener mOnFocusChangeListenerWithClear = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The icon is updated before the external listener runs, so that listener already sees
            // the new icon state.
            if (hasFocus) {
                setClearIconVisible(getText().length() > 0);
            } else {
                setClearIconVisible(false);
            }
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    };

    public AutoClearEditText(Context context) {
        super(context);
        init();
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Field initializers have run by the time super returns, so the wrapper and watcher are
     * non-null here. The wrapper goes through the override, which recognises it by identity and
     * installs it on the view.
     */
    private void init() {
        setClearDrawable(getResources().getDrawable(R.mipmap.cl_ic_edit_text_clear));
        setClearIconVisible(false);
        setOnFocusChangeListener(mOnFocusChangeListenerWithClear);
        addTextChangedListener(mTextWatcherWithClear);
    }

    public void setClearDrawable(Drawable drawable) {
        this.mClearDrawable = drawable;
        // Bounds are set here because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws the drawable with the bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are; only the right slot is swapped.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
    }

    private TextWatcher mTextWatcherWithClear = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setClearIconVisible(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 设置焦点改变的监听
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        if (l == mOnFocusChangeListenerWithClear) {
            super.setOnFocusChangeListener(l);
        } else {
            // Only one external listener is kept: a later call replaces it, and null removes it.
            mOnFocusChangeListener = l;
        }
    }

    /**
     * 点击右侧清除键时清空文本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getCompoundDrawables()[2];
        if (drawable != null && mClearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area is the icon-wide strip just inside the right padding. With a width of
            // 600, right padding of 20 and a 48-pixel icon, x must lie between 532 and 580.
            // Clearing the text fires the watcher, which hides the icon.
            if (event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth() && event.getX() < (getWidth() - getPaddingRight())) {
                setText("");
            }
        }
        // The event still goes to the superclass, so normal focus and cursor handling run even
        // after a clear.
        return super.onTouchEvent(event);
    }
}
