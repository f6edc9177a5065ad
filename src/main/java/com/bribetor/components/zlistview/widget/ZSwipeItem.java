package com.bribetor.components.zlistview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.bribetor.components.zlistview.enums.DragEdge;
import com.bribetor.components.zlistview.enums.ShowMode;
import com.bribetor.components.zlistview.listener.SimpleSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List row with hidden actions: the first child is the bottom view (the actions), the last child
 * the surface (the row). Dragging the surface sideways uncovers the actions from the drag edge;
 * released past half their width (or flung) it opens, else it closes. A tap on a closed row is
 * passed on as the list's item click; a tap on an open row closes it. Disabled, it does not drag.
 */
public class ZSwipeItem extends FrameLayout {

	private enum Status {
		Open, Middle, Close
	}

	private final ViewDragHelper mDragHelper;
	private final GestureDetector mGestureDetector;
	private final List<SimpleSwipeListener> mListeners = new ArrayList<SimpleSwipeListener>();
	private DragEdge mDragEdge = DragEdge.Right;
	private ShowMode mShowMode = ShowMode.PullOut;
	private Status mStatus = Status.Close;

	public ZSwipeItem(Context context) {
		this(context, null);
	}

	public ZSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (getStatus() != Status.Close) {
					close();
				} else {
					performItemClick();
				}
				return true;
			}
		});
	}

	public void setDragEdge(DragEdge dragEdge) {
		mDragEdge = dragEdge;
		requestLayout();
	}

	public void setShowMode(ShowMode showMode) {
		mShowMode = showMode;
		requestLayout();
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		mListeners.add(listener);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int getDragDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getMeasuredWidth();
	}

	/** Surface left edge when open. */
	private int openLeft() {
		return mDragEdge == DragEdge.Right ? -getDragDistance() : getDragDistance();
	}

	/** Bottom view left edge for a given surface left edge. */
	private int bottomLeft(int surfaceLeft) {
		int width = getMeasuredWidth();
		int distance = getDragDistance();
		if (mShowMode == ShowMode.PullOut) {
			return mDragEdge == DragEdge.Right ? surfaceLeft + width : surfaceLeft - distance;
		}
		return mDragEdge == DragEdge.Right ? width - distance : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (surface == null) {
			return;
		}
		int surfaceLeft = mStatus == Status.Open ? openLeft() : mStatus == Status.Middle ? surface.getLeft() : 0;
		surface.layout(surfaceLeft, 0, surfaceLeft + getMeasuredWidth(), getMeasuredHeight());
		if (bottomView != null) {
			int l = bottomLeft(surfaceLeft);
			bottomView.layout(l, 0, l + bottomView.getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public void open() {
		View surface = getSurfaceView();
		if (surface != null && mDragHelper.smoothSlideViewTo(surface, openLeft(), 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void close() {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		if (getWidth() == 0) {
			mStatus = Status.Close;
			return;
		}
		if (mDragHelper.smoothSlideViewTo(surface, 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private Status getStatus() {
		View surface = getSurfaceView();
		if (surface == null || surface.getLeft() == 0) {
			return Status.Close;
		}
		return surface.getLeft() == openLeft() ? Status.Open : Status.Middle;
	}

	private void dispatchStatus(int left, int top) {
		Status now = getStatus();
		for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(mListeners)) {
			l.onUpdate(this, left, top);
		}
		if (now == mStatus) {
			return;
		}
		for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(mListeners)) {
			if (now == Status.Middle) {
				if (mStatus == Status.Close) {
					l.onStartOpen(this);
				} else {
					l.onStartClose(this);
				}
			} else if (now == Status.Open) {
				l.onOpen(this);
			} else {
				l.onClose(this);
			}
		}
		mStatus = now;
	}

	private void performItemClick() {
		ViewParent parent = getParent();
		View child = this;
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			child = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(child);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getSurfaceView() && getBottomView() != null;
		}

		@Override
		public void onViewCaptured(View capturedChild, int activePointerId) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getDragDistance();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int open = openLeft();
			return Math.max(Math.min(open, 0), Math.min(Math.max(open, 0), left));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			View bottom = getBottomView();
			if (bottom != null) {
				int l = bottomLeft(left);
				bottom.layout(l, 0, l + bottom.getMeasuredWidth(), getMeasuredHeight());
			}
			dispatchStatus(left, top);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(mListeners)) {
				l.onHandRelease(ZSwipeItem.this, xvel, yvel);
			}
			float towardsOpen = mDragEdge == DragEdge.Right ? -xvel : xvel;
			float minFling = mDragHelper.getMinVelocity();
			boolean open;
			if (towardsOpen > minFling) {
				open = true;
			} else if (towardsOpen < -minFling) {
				open = false;
			} else {
				open = Math.abs(releasedChild.getLeft()) > getDragDistance() / 2;
			}
			mDragHelper.settleCapturedViewAt(open ? openLeft() : 0, 0);
			ViewCompat.postInvalidateOnAnimation(ZSwipeItem.this);
		}
	}
}
