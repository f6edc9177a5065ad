package com.bribetor.components.zlistview.listener;

import com.bribetor.components.zlistview.widget.ZSwipeItem;

/**
 * Events of a swipe row; every method does nothing unless overridden.
 */
public class SimpleSwipeListener {

	public void onStartOpen(ZSwipeItem swipeItem) {
	}

	public void onOpen(ZSwipeItem swipeItem) {
	}

	public void onStartClose(ZSwipeItem swipeItem) {
	}

	public void onClose(ZSwipeItem swipeItem) {
	}

	/** The row moved to the given offsets. */
	public void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset) {
	}

	/** The finger let go of the row at the given speed. */
	public void onHandRelease(ZSwipeItem swipeItem, float xvel, float yvel) {
	}
}
