package com.bribetor.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bribetor.components.HorizontalListView.HorizontalListView;
import com.bribetor.components.zlistview.adapter.BaseSwipeAdapter;
import com.bribetor.components.zlistview.widget.ZListView;
import com.bribetor.components.zlistview.widget.ZSwipeItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The office lists' paging: pull down to reload page 1, pull up (or tap the footer) for the next page. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void zListViewRefreshesAndLoadsMoreUntilToldToStop() {
		ZListView list = new ZListView(activity);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.setXListViewListener(new ZListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setPullLoadEnable(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the header is row 0, data starts at 1", "a", list.getItemAtPosition(1));

		View footer = find(list, "查看更多");
		footer.performClick();
		footer.performClick();
		assertEquals("[more]", calls.toString());
		list.stopLoadMore();
		footer.performClick();
		assertEquals("[more, more]", calls.toString());

		list.setPullLoadEnable(false);
		shadowOf(Looper.getMainLooper()).idle();
		footer.performClick();
		assertFalse(find(list, "查看更多") != null);
		assertEquals(2, calls.size());

		drag(list, 100, 400);
		assertEquals("[more, more, refresh]", calls.toString());
		list.stopRefresh();
		drag(list, 100, 400);
		assertEquals(4, calls.size());
	}

	@Test
	public void tapOnASwipeRowIsTheListsItemClick() {
		final int swipeId = View.generateViewId();
		ZListView list = new ZListView(activity);
		activity.setContentView(list);
		final List<String> rows = Arrays.asList("a", "b", "c");
		list.setAdapter(new BaseSwipeAdapter() {
			@Override
			public int getSwipeLayoutResourceId(int position) {
				return swipeId;
			}

			@Override
			public View generateView(int position, ViewGroup parent) {
				ZSwipeItem item = new ZSwipeItem(activity);
				item.setId(swipeId);
				TextView actions = new TextView(activity);
				actions.setText("删除");
				item.addView(actions, new FrameLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT));
				item.addView(new TextView(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
				return item;
			}

			@Override
			public void fillValues(int position, View convertView) {
				((TextView) ((ViewGroup) convertView).getChildAt(1)).setText(rows.get(position));
			}

			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add(rows.get(position - 1));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		View row = find(list, "b");
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 30, 0));
		assertEquals("[b]", calls.toString());
	}

	@Test
	public void tapOnAHeadInTheSideRowIsItsItemClick() {
		// the contact picker's row of picked people: a tap on one unpicks it
		HorizontalListView heads = new HorizontalListView(activity);
		activity.setContentView(heads);
		final List<String> names = Arrays.asList("陈静", "刘洋", "王强");
		heads.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		heads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				calls.add(names.get(position));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		View second = heads.getChildAt(1);
		float x = second.getLeft() + second.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		heads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		heads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		assertEquals("[刘洋]", calls.toString());
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		float step = (toY - fromY) / 5;
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
