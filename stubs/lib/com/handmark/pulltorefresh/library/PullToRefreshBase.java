/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, not served by any registry): a
   list with pull-to-refresh that calls its listener; only the members the app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical box: a header, the refreshable view and a footer. Dragging the view down while it shows
 * its first row (or up while it shows its last row), as far as the mode allows, pulls the header
 * (or footer) out; released beyond the threshold, it stays in its refreshing state and the
 * listener's onRefresh runs, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pulled distance is the finger's travel divided by this. */
	private static final float FRICTION = 2.0f;

	final T mRefreshableView;
	final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mInitialX;
	private float mInitialY;
	private int mPulled;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeaderLayout = new LoadingLayout(context, "下拉刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多...");
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the view shows its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * The texts of the header (includeStart), the footer (includeEnd) or both.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) mHeaderLayout.setPullLabel(pullLabel);
				if (includeEnd) mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setLastUpdatedLabel(label);
				if (includeEnd) mFooterLayout.setLastUpdatedLabel(label);
			}
		};
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		if (!mRefreshing) {
			mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
		}
	}

	/**
	 * The direction of the running (or last) refresh: PULL_FROM_START for a pull down,
	 * PULL_FROM_END for a pull up.
	 */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Ends the refreshing state and hides the header or footer.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mDragging = false;
		hideLoadingLayouts();
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over an empty list.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev);
			}
			if (mDragging) {
				pull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				release();
			}
			return true;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
			mDragging = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
			mDragging = true;
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void pull(float y) {
		mPulled = Math.round(Math.abs(y - mInitialY) / FRICTION);
		LoadingLayout layout = currentLayout();
		layout.showPulled(mPulled >= mThreshold);
		setLayoutHeight(layout, Math.min(mPulled, mThreshold * 2));
	}

	private void release() {
		if (mPulled >= mThreshold) {
			mRefreshing = true;
			LoadingLayout layout = currentLayout();
			layout.showRefreshing();
			setLayoutHeight(layout, mThreshold);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		} else {
			hideLoadingLayouts();
		}
		mPulled = 0;
	}

	private void hideLoadingLayouts() {
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
	}

	private static void setLayoutHeight(View layout, int height) {
		layout.getLayoutParams().height = height;
		layout.setVisibility(VISIBLE);
		layout.requestLayout();
	}

	/** Header or footer: a state line and a last-updated line. */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final TextView mStateTv;
		private final TextView mUpdatedTv;
		private CharSequence mPullLabel;

		LoadingLayout(Context context, CharSequence pullLabel) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mPullLabel = pullLabel;
			mStateTv = new TextView(context);
			mStateTv.setTextColor(Color.DKGRAY);
			mStateTv.setText(pullLabel);
			mUpdatedTv = new TextView(context);
			mUpdatedTv.setTextColor(Color.GRAY);
			mUpdatedTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mUpdatedTv.setVisibility(GONE);
			addView(mStateTv);
			addView(mUpdatedTv);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			mStateTv.setText(pullLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mUpdatedTv.setText(label);
			mUpdatedTv.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
		}

		void showPulled(boolean farEnough) {
			mStateTv.setText(farEnough ? "松开即可刷新..." : mPullLabel);
		}

		void showRefreshing() {
			mStateTv.setText("正在载入...");
		}
	}
}
