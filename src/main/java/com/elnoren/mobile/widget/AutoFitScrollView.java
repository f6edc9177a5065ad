/*
 * Caps this scroll view's height so that its content plus a reserved block of height fits on the
 * display. The constructor stores the display height and the density. onMeasure adds
 * density-scaled constants to the status bar height to get the reserved block. It then measures
 * once to read the first child's height, clamps that height, and measures again with an AT_MOST
 * spec.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

public class AutoFitScrollView extends ScrollView {

    /**
     * Pixel height of the default display, read only in the constructor.
     */
    private int screenHeight;
    private float density;

    public AutoFitScrollView(Context context) {
        this(context, null);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenHeight = display.getHeight();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * getIdentifier returns 0 when the platform has no dimen with this name, so a missing resource
     * gives 0 rather than an error.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The fixed pixel term depends on density: at density 2 this is 214 + 238 = 452 px,
            // and at density 3 it is 321 + 357 = 678 px.
            int btnHeight = (int) (107 * density) + (density >= 3f ? 313 + 44 : 238);
            int margin = (int) (88 * density);
            int titleBarHeight = (int) (40 * density);
            int otherHeight = btnHeight + margin + titleBarHeight + getStatusBarHeight(getContext());
            // Child height comes from a pass run first with the incoming spec;
            // with no child this throws and the incoming spec is kept.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int myHeight = getChildAt(0).getMeasuredHeight();
            // Example: screen 1920, reserved 900, child 1200 gives 2100 >= 1920, so myHeight
            // becomes 1020.
            if (myHeight + otherHeight >= screenHeight) {
                myHeight = screenHeight - otherHeight;
            }
            // AT_MOST lets the view stay shorter than myHeight when its content is smaller.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(myHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            // heightMeasureSpec is only replaced as the last step of the try, so any exception
            // leaves the incoming spec for the final measure.
            Log.e("AutoFitScrollView", Log.getStackTraceString(e));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
