package com.elnoren.android.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class Dimens {

    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
