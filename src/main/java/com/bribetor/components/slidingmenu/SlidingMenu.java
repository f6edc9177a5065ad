package com.bribetor.components.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Side menu holder: the first child is the menu, the last child the content. toggle() slides the
 * content right by the menu's width to show the menu, or back to hide it.
 */
public class SlidingMenu extends RelativeLayout {

	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle() {
		if (getChildCount() < 2) {
			return;
		}
		View menu = getChildAt(0);
		View content = getChildAt(getChildCount() - 1);
		mMenuShowing = !mMenuShowing;
		content.animate().translationX(mMenuShowing ? menu.getWidth() : 0).setDuration(250).start();
	}
}
