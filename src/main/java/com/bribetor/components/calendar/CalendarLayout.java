package com.bribetor.components.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the month view (CalendarView) and turns taps on it into day clicks: a tap selects the day
 * under the finger and reports onDayClick(false), a double tap reports onDayClick(true). The month
 * moves through toPreMonth, toNextMonth, toSameDay and toToday.
 */
public class CalendarLayout extends LinearLayout {

	public interface OnDayClickListener {
		void onDayClick(boolean doubleTap);
	}

	private final CalendarView mMainView;
	private OnDayClickListener mDayClickListener;

	public CalendarLayout(Context context) {
		this(context, null);
	}

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mMainView = new CalendarView(context, null);
		addView(mMainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				dayClick(e, false);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				dayClick(e, true);
				return true;
			}
		});
		mMainView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	private void dayClick(MotionEvent e, boolean doubleTap) {
		mMainView.getCellAtPoint((int) e.getX(), (int) e.getY());
		if (mDayClickListener != null) {
			mDayClickListener.onDayClick(doubleTap);
		}
	}

	public CalendarView getMainView() {
		return mMainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mDayClickListener = listener;
	}

	public void toPreMonth() {
		mMainView.previousMonth();
	}

	public void toNextMonth() {
		mMainView.nextMonth();
	}

	/**
	 * @param month 0-11
	 */
	public void toSameDay(int year, int month, int day) {
		mMainView.toSameDay(year, month, day);
	}

	public void toToday() {
		mMainView.toToday();
	}
}
