/*
 * Text view used as a tab that switches between two text colours from the TabButton1 styleable:
 * white when selected and black otherwise, unless the attributes set other colours.
 */
package com.elnoren.mobile.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elnoren.mobile.zhijiaogansu.R;

public class TabButton extends AppCompatTextView {
    private int selectedTextColor;//TAB选中时候的字体颜色
    private int normalTextColor;//TAB未选中时候的字体颜色


    /**
     * Delegates with defStyleAttr 0, so only attrs and the styles they reference supply the
     * colours.
     */
    public TabButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabButton(Context context) {
        this(context, null);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabButton1, defStyleAttr, 0);
        selectedTextColor = typedArray.getColor(R.styleable.TabButton1_selectedTextColor, Color.WHITE);
        normalTextColor = typedArray.getColor(R.styleable.TabButton1_normalTextColor, Color.BLACK);
        typedArray.recycle();
        // The colour is applied once here for the initial state; later changes go through
        // setSelected.
        if (isSelected()) {
            setTextColor(selectedTextColor);
        } else {
            setTextColor(normalTextColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Overriding here keeps the text colour and the selected state in step on every call.
        setTextColor(selected ? selectedTextColor : normalTextColor);
    }
}
