package com.bribetor.components.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;

import com.bribetor.androidnma.activityzhjy.calendar.CalendarHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/** The schedule calendar: lunar day names under the dates, and taps on a day. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

	@Test
	public void lunarNamesOfDays() {
		LunarCalendar lc = new LunarCalendar();
		assertEquals("the first day shows the month", "正月", lc.getLunarDate(2024, 2, 10, true));
		assertEquals("初二", lc.getLunarDate(2024, 2, 11, true));
		assertEquals("廿一", lc.getLunarDate(2024, 3, 1, true));
		assertEquals("闰二月", lc.getLunarDate(2023, 3, 22, true));
		assertEquals("八月十五", lc.getLunarDate(2024, 9, 17, false));
	}

	@Test
	public void tapSelectsTheDayAndDoubleTapOpensIt() {
		Calendar today = Calendar.getInstance();
		CalendarHelper.schedules.put(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1),
				new HashSet<Integer>());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CalendarLayout layout = new CalendarLayout(activity);
		activity.setContentView(layout);
		final List<Boolean> clicks = new ArrayList<Boolean>();
		layout.setDayClickListener(new CalendarLayout.OnDayClickListener() {
			@Override
			public void onDayClick(boolean doubleTap) {
				clicks.add(doubleTap);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		CalendarView view = layout.getMainView();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));

		// Row 3 of the grid (the third week, below the weekday titles), column 4.
		float x = view.getWidth() / 7f * 3.5f;
		float y = view.getHeight() / 7f * 3.5f;
		tap(view, x, y, 1000);
		int expected = new MonthDisplayHelper(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.getFirstDayOfWeek()).getDayAt(2, 3);
		assertEquals(expected, view.getmTouchedCell().getDayOfMonth());
		assertEquals("[false]", clicks.toString());

		tap(view, x, y, 2000);
		tap(view, x, y, 2150);
		assertEquals(Boolean.TRUE, clicks.get(clicks.size() - 1));
		CalendarHelper.schedules.clear();
	}

	private static void tap(CalendarView view, float x, float y, long t) {
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
