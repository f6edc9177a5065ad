/* Stand-in for the old Android-PickerView TimePopupWindow (com.bigkoo.pickerview, not served by any
   registry): a date/time picker popup built on the platform's NumberPicker; only the members the
   app calls. */
package com.bigkoo.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup with one wheel per field of its type (year, month, day, hour, minute) and the
 * buttons 取消 and 确定. 确定 hands the picked time (seconds 0; fields the type leaves out keep the
 * shown date's values) to the listener and closes the popup.
 */
public class TimePopupWindow extends PopupWindow {

	public enum Type {
		ALL, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR, HOURS_MINS
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;
	private final NumberPicker mHour;
	private final NumberPicker mMinute;
	private OnTimeSelectListener mListener;

	public TimePopupWindow(Activity activity, Type type) {
		super(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xFFF0F0F0);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		Button submit = new Button(activity);
		submit.setText("确定");
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
		bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		boolean date = type != Type.HOURS_MINS;
		boolean hour = type != Type.YEAR_MONTH_DAY;
		boolean minute = type == Type.ALL || type == Type.HOURS_MINS;
		mYear = addWheel(activity, wheels, START_YEAR, END_YEAR, "年", date);
		mMonth = addWheel(activity, wheels, 1, 12, "月", date);
		mDay = addWheel(activity, wheels, 1, 31, "日", date);
		mHour = addWheel(activity, wheels, 0, 23, "时", hour);
		mMinute = addWheel(activity, wheels, 0, 59, "分", minute);
		root.addView(wheels);

		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		mYear.setOnValueChangedListener(monthLength);
		mMonth.setOnValueChangedListener(monthLength);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Calendar c = Calendar.getInstance();
					c.clear();
					c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue(), mHour.getValue(),
							mMinute.getValue(), 0);
					mListener.onTimeSelect(c.getTime());
				}
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private static NumberPicker addWheel(Activity activity, LinearLayout wheels, int min, int max, String unit,
			boolean shown) {
		NumberPicker picker = new NumberPicker(activity);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		TextView unitTv = new TextView(activity);
		unitTv.setText(unit);
		if (!shown) {
			picker.setVisibility(View.GONE);
			unitTv.setVisibility(View.GONE);
		}
		wheels.addView(picker);
		wheels.addView(unitTv);
		return picker;
	}

	private void updateDayRange() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the popup with the wheels at the given time (now when null).
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		mYear.setValue(c.get(Calendar.YEAR));
		mMonth.setValue(c.get(Calendar.MONTH) + 1);
		updateDayRange();
		mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
		mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
		mMinute.setValue(c.get(Calendar.MINUTE));
		showAtLocation(parent, gravity, x, y);
	}
}
