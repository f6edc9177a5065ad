/*
 * Slides a toolbar view up and down with translationY as content scrolls, keeping it between 0
 * (fully shown) and minus its measured height (fully hidden). scrollToolbar moves it by each
 * scroll delta, and startToolbarAnimate snaps a partly hidden toolbar to whichever end is nearer.
 * mToolbarState is 1 unless the toolbar is fully hidden, when it is 0. The listener hears only
 * real changes. Scroll moves are ignored while a snap animation runs.
 */
package com.elnoren.mobile.webview;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ToolbarHelper {
	public interface OnToolbarStateChangeListener {
		void onToolbarStateChange(int state);
	}

	private static final Interpolator INTERPOLATOR = new LinearInterpolator();
	private View mToolbar;
	/**
	 * 1 means not fully hidden and 0 means fully hidden. It starts at 1 because translationY
	 * starts at 0.
	 */
	private int mToolbarState = 1;
	/**
	 * Set and cleared by ToolbarAnimatorListener, so scrolling and snapping do not both move the
	 * toolbar at once.
	 */
	private boolean mIsAnimate;
	private OnToolbarStateChangeListener mOnToolbarStateChangeListener;
	private ToolbarAnimatorListener mAnimatorListener;

	public ToolbarHelper(View toolbar) {
		mToolbar = toolbar;
	}

	public void setOnToolbarStateChangeListener(OnToolbarStateChangeListener listener) {
		mOnToolbarStateChangeListener = listener;
	}

	public void scrollToolbar(float dy) {
		if (mToolbar == null || mIsAnimate) {
			return;
		}
		float top = mToolbar.getTranslationY();
		// A negative dy moves the toolbar down toward 0, and a positive dy moves it up toward
		// -height. For example, with height 100 and top -30: dy 20 gives max(-100, -50) = -50 with
		// state 1, while dy 80 gives -100 with state 0.
		if (dy < 0) {
			if (top <= 0) {
				float afterTop = Math.min(0, top - dy);
				if (afterTop != top) {
					mToolbar.setTranslationY(afterTop);
					changeToolbarState(afterTop <= -mToolbar.getMeasuredHeight() ? 0 : 1);
				}
			}
		} else {
			float minTranslationY = -mToolbar.getMeasuredHeight();
			if (top >= minTranslationY) {
				float afterTop = Math.max(minTranslationY, top - dy);
				if (afterTop != top) {
					mToolbar.setTranslationY(afterTop);
					changeToolbarState(afterTop <= minTranslationY ? 0 : 1);
				}
			}
		}
	}

	public int getToolbarState() {
		return mToolbarState;
	}

	private void changeToolbarState(int state) {
		if (state != mToolbarState) {
			mToolbarState = state;
			if (mOnToolbarStateChangeListener != null) {
				mOnToolbarStateChangeListener.onToolbarStateChange(state);
			}
		}
	}

	public void startToolbarAnimate() {
		if (mToolbar == null || mIsAnimate) {
			return;
		}
		float translationY = mToolbar.getTranslationY();
		int height = mToolbar.getMeasuredHeight();
		if (translationY < 0 && translationY > -height) {
			// With height 100, translation -40 is less than 50 away, so it animates to 0.
			// Translation -60 animates to -100. A toolbar already at 0 or -height is not animated.
			boolean show = Math.abs(translationY) < height / 2.0f;// 缩回还是展开
			if (mAnimatorListener == null) {
				mAnimatorListener = new ToolbarAnimatorListener();
			}
			mAnimatorListener.setShow(show);
			mToolbar.animate().setInterpolator(INTERPOLATOR).setDuration(300)
					.translationY(show ? 0 : -height).setListener(mAnimatorListener)
					.start();
		}
	}

	/**
	 * One instance is reused across snaps. setShow must run before each animation starts, because
	 * the end and cancel callbacks report state from isShow.
	 */
	private class ToolbarAnimatorListener implements Animator.AnimatorListener {
		private boolean isShow;

		public void setShow(boolean show) {
			isShow = show;
		}

		@Override
		public void onAnimationStart(Animator animator) {
			mIsAnimate = true;
		}

		@Override
		public void onAnimationEnd(Animator animator) {
			mIsAnimate = false;
			changeToolbarState(isShow ? 1 : 0);
		}

		@Override
		public void onAnimationCancel(Animator animator) {
			mIsAnimate = false;
			changeToolbarState(isShow ? 1 : 0);
		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	}
}
