package com.elnoren.library.app.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the page's content and moves it right with a drag that starts at the left edge. Released
 * past {@link #CLOSE_PERCENT} of the width, or flung right, the content slides out and the page
 * closes; otherwise it slides back.
 */
class SwipeBackLayout extends FrameLayout {

    /**
     * Share of the width the page must be dragged out before a release closes it.
     */
    static final float CLOSE_PERCENT = 0.3f;
    /**
     * A release moving right faster than this (dp per second) closes the page.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
    private static final int SCRIM_COLOR = 0x99000000;

    private final SwipeBackHelper mHelper;
    private final List<SwipeListener> mListeners = new CopyOnWriteArrayList<>();
    private ViewDragHelper mDragHelper;
    private View mContentView;
    private SwipeBackInterceptor mInterceptor;
    private boolean mEnable = true;
    private float mScrollPercent;
    private int mContentLeft;

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    SwipeBackLayout(Context context, SwipeBackHelper helper) {
        super(context);
        mHelper = helper;
        setSensitivity(1.f);
    }

    /**
     * @param sensitivity 1 is the platform's normal touch slop; larger values start the drag after
     *                    a shorter move, smaller values after a longer one
     */
    void setSensitivity(float sensitivity) {
        mDragHelper = ViewDragHelper.create(this, sensitivity, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
    }

    void setEnable(boolean enable) {
        mEnable = enable;
    }

    void setInterceptor(SwipeBackInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    void addSwipeListener(SwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void setContentView(View view) {
        mContentView = view;
    }

    View getContentView() {
        return mContentView;
    }

    private boolean canSwipe() {
        return mEnable && mContentView != null && (mInterceptor == null || !mInterceptor.onInterceptSwipe());
    }

    /**
     * A swipe already under way is finished even if the interceptor changes its mind meanwhile.
     */
    private boolean isIdle() {
        return mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isIdle() && !canSwipe()) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIdle() && !canSwipe()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mContentLeft > 0) {
            // Dims what shows on the left of the page, lighter as the page goes out.
            int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, mContentLeft, getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the edge moves the page (onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            for (SwipeListener listener : mListeners) {
                listener.onEdgeTouch();
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (canSwipe()) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mHelper.onSwipeBegin();
            for (SwipeListener listener : mListeners) {
                listener.onSwipeBegin();
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = changedView.getWidth() > 0 ? Math.abs((float) left / changedView.getWidth()) : 0;
            invalidate();
            mHelper.onSwipe(mScrollPercent);
            for (SwipeListener listener : mListeners) {
                listener.onSwipe(mScrollPercent, left);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            boolean close = xvel > 0 || (xvel == 0 && mScrollPercent > CLOSE_PERCENT);
            // When the page is already there, ViewDragHelper goes idle by itself.
            if (mDragHelper.settleCapturedViewAt(close ? width : 0, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettleRunnable);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (mScrollPercent >= 1) {
                for (SwipeListener listener : mListeners) {
                    listener.onSwipeToCloseBefore();
                }
                mHelper.onSwipeClosed();
            } else {
                mHelper.onSwipeCancelled();
            }
        }
    }
}
