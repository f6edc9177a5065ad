/*
 * Text view used as an action slot that holds an optional left icon and optional text, and hides
 * itself whenever both are empty. Each setter updates the content first and then sets visibility
 * from isNull. The resource-id setters load through SafeBlock, so id 0 or a failed lookup becomes
 * null.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnoren.library.util.ResBlock;
import com.elnoren.library.util.SafeBlock;

public class ActionView extends AppCompatTextView {

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionIcon(final int resId) {
        // The top, right and bottom slots get null, so any drawables already in them are removed.
        setCompoundDrawablesWithIntrinsicBounds(SafeBlock.carry(null, new ResBlock<Drawable>() {
            @Override
            public Drawable run() throws Throwable {
                return resId != 0 ? getResources().getDrawable(resId) : null;
            }
        }), null, null, null);
        if (isNull()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setActionIcon(final Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        if (isNull()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setActionText(final int resId) {
        setText(SafeBlock.carry(null, new ResBlock<String>() {
            @Override
            public String run() throws Throwable {
                return resId != 0 ? getResources().getString(resId) : null;
            }
        }));
        if (isNull()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    public void setActionText(final String text) {
        setText(text);
        if (isNull()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    protected boolean isNull() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // The view counts as empty only when all four compound drawables are null and the text has
        // length zero. setText(null) leaves empty text, so null text also counts as empty.
        return compoundDrawables[0] == null && compoundDrawables[1] == null && compoundDrawables[2] == null && compoundDrawables[3] == null && getText().length() == 0;
    }

    public void clear() {
        // Removing the icon first may already hide the view; clearing the text then leaves it
        // GONE.
        setActionIcon(null);
        setActionText(null);
    }

}
