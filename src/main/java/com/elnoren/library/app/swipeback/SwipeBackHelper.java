package com.elnoren.library.app.swipeback;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe from the left edge closes the page. Each activity that takes part is a page: {@link
 * #onCreate} registers it, {@link #onPostCreate} wraps its window content in a layout that follows
 * the finger, {@link #onDestroy} drops it. Pages are kept in the order they were created, so the page
 * below can move along ("relate") while the top one is swiped. All calls are made on the main
 * thread.
 */
public class SwipeBackHelper {

    private static final List<SwipeBackHelper> sPages = new ArrayList<>();

    private final Activity mActivity;
    private final SwipeBackLayout mLayout;
    private boolean mRelateEnable;
    private int mRelateOffset;

    private SwipeBackHelper(Activity activity) {
        mActivity = activity;
        mLayout = new SwipeBackLayout(activity, this);
    }

    public static void onCreate(Activity activity) {
        if (findPage(activity) == null) {
            sPages.add(new SwipeBackHelper(activity));
        }
    }

    /**
     * Call after the content view is set (Activity.onPostCreate): moves the window content into the
     * swipe layout.
     */
    public static void onPostCreate(Activity activity) {
        SwipeBackHelper page = findPage(activity);
        if (page != null) {
            page.attach();
        }
    }

    public static void onDestroy(Activity activity) {
        SwipeBackHelper page = findPage(activity);
        if (page != null) {
            SwipeBackHelper previous = page.getPreviousPage();
            if (previous != null) {
                previous.setContentTranslation(0);
            }
            sPages.remove(page);
        }
    }

    /**
     * @return the page of this activity, or null when {@link #onCreate} was not called for it
     */
    public static SwipeBackHelper getCurrentPage(Activity activity) {
        return findPage(activity);
    }

    private static SwipeBackHelper findPage(Activity activity) {
        for (SwipeBackHelper page : sPages) {
            if (page.mActivity == activity) {
                return page;
            }
        }
        return null;
    }

    public SwipeBackHelper setSwipeBackEnable(boolean enable) {
        mLayout.setEnable(enable);
        return this;
    }

    /**
     * @param sensitivity 1 is normal; larger values start the swipe after a shorter move
     */
    public SwipeBackHelper setSwipeSensitivity(float sensitivity) {
        mLayout.setSensitivity(sensitivity);
        return this;
    }

    /**
     * Whether the page below moves along while this one is swiped.
     */
    public SwipeBackHelper setSwipeRelateEnable(boolean enable) {
        mRelateEnable = enable;
        return this;
    }

    /**
     * How far left (px) the page below starts when this one begins to move; it comes back to 0 as
     * this page goes out.
     */
    public SwipeBackHelper setSwipeRelateOffset(int offset) {
        mRelateOffset = offset;
        return this;
    }

    public SwipeBackHelper addSwipeListener(SwipeListener listener) {
        mLayout.addSwipeListener(listener);
        return this;
    }

    public SwipeBackHelper setInterceptor(SwipeBackInterceptor interceptor) {
        mLayout.setInterceptor(interceptor);
        return this;
    }

    private void attach() {
        if (mLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null) {
            return;
        }
        // The window itself becomes transparent and the content carries the window background, so
        // that the page below can show through while this one is moved.
        if (decorChild.getBackground() == null) {
            decorChild.setBackground(getWindowBackground());
        }
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        decor.removeView(decorChild);
        mLayout.addView(decorChild);
        mLayout.setContentView(decorChild);
        decor.addView(mLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Drawable getWindowBackground() {
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        return background;
    }

    private SwipeBackHelper getPreviousPage() {
        int index = sPages.indexOf(this);
        return index > 0 ? sPages.get(index - 1) : null;
    }

    private void setContentTranslation(float x) {
        View content = mLayout.getContentView();
        if (content != null) {
            content.setTranslationX(x);
        }
    }

    void onSwipeBegin() {
        setTranslucent(true);
    }

    void onSwipe(float percent) {
        SwipeBackHelper previous = getPreviousPage();
        if (previous != null && mRelateEnable) {
            previous.setContentTranslation(-mRelateOffset * (1 - percent));
        }
    }

    void onSwipeCancelled() {
        SwipeBackHelper previous = getPreviousPage();
        if (previous != null) {
            previous.setContentTranslation(0);
        }
        setTranslucent(false);
    }

    void onSwipeClosed() {
        SwipeBackHelper previous = getPreviousPage();
        if (previous != null) {
            previous.setContentTranslation(0);
        }
        if (!mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Lets the page below show while this one is moved (Android 11 and later; earlier versions show
     * the dimmed window background instead).
     */
    private void setTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                mActivity.setTranslucent(translucent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
