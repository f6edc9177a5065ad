package com.bribetor.components.pageSlide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that moves a second one along: every scroll of this view is copied to the
 * view given to setScrollView.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private SyncHorizontalScrollView mFollower;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(SyncHorizontalScrollView follower) {
		mFollower = follower;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mFollower != null) {
			mFollower.scrollTo(l, t);
		}
	}
}
