package com.bribetor.components.timepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date and time picker dialog. The mode sets which wheels are shown and how the picked value is
 * written: 1 "yyyy-MM-dd", 2 "yyyy-MM-dd HH", any other mode "yyyy-MM-dd HH:mm". 确定 hands the
 * text and its fields (month 1-12) to the listener.
 */
public class DateTimePickerDialog {

	public interface OnDateTimeSetListener {
		void onDateSet(String date, int year, int month, int day, int hour, int minute);
	}

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private final Context mContext;
	private final int mMode;
	private final OnDateTimeSetListener mListener;
	private final Calendar mDefault = Calendar.getInstance();

	public DateTimePickerDialog(Context context, int mode, OnDateTimeSetListener listener) {
		mContext = context;
		mMode = mode;
		mListener = listener;
	}

	/**
	 * Starts the wheels at a time written as "yyyy-MM-dd[ HH[:mm[:ss]]]"; fields it leaves out keep
	 * the current time's values. Null or an unreadable text keeps the current time.
	 */
	public void setDefaultValue(String value) {
		if (value == null) {
			return;
		}
		Matcher m = NUMBER.matcher(value);
		int[] fields = new int[5];
		int count = 0;
		while (count < fields.length && m.find()) {
			fields[count++] = Integer.parseInt(m.group());
		}
		if (count < 3) {
			return;
		}
		mDefault.set(fields[0], fields[1] - 1, fields[2]);
		if (count > 3) {
			mDefault.set(Calendar.HOUR_OF_DAY, fields[3]);
		}
		if (count > 4) {
			mDefault.set(Calendar.MINUTE, fields[4]);
		}
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(mContext);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		final NumberPicker year = addWheel(wheels, 1900, 2100, mDefault.get(Calendar.YEAR), "年", true);
		final NumberPicker month = addWheel(wheels, 1, 12, mDefault.get(Calendar.MONTH) + 1, "月", true);
		final NumberPicker day = addWheel(wheels, 1, mDefault.getActualMaximum(Calendar.DAY_OF_MONTH),
				mDefault.get(Calendar.DAY_OF_MONTH), "日", true);
		final NumberPicker hour = addWheel(wheels, 0, 23, mDefault.get(Calendar.HOUR_OF_DAY), "时", mMode != 1);
		final NumberPicker minute = addWheel(wheels, 0, 59, mDefault.get(Calendar.MINUTE), "分", mMode != 1 && mMode != 2);
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1);
				day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
			}
		};
		year.setOnValueChangedListener(monthLength);
		month.setOnValueChangedListener(monthLength);

		new AlertDialog.Builder(mContext).setView(wheels)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int y = year.getValue(), mo = month.getValue(), d = day.getValue();
						int h = mMode == 1 ? 0 : hour.getValue();
						int mi = mMode == 1 || mMode == 2 ? 0 : minute.getValue();
						String text;
						if (mMode == 1) {
							text = String.format(Locale.US, "%04d-%02d-%02d", y, mo, d);
						} else if (mMode == 2) {
							text = String.format(Locale.US, "%04d-%02d-%02d %02d", y, mo, d, h);
						} else {
							text = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", y, mo, d, h, mi);
						}
						if (mListener != null) {
							mListener.onDateSet(text, y, mo, d, h, mi);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private NumberPicker addWheel(LinearLayout wheels, int min, int max, int value, String unit, boolean shown) {
		NumberPicker picker = new NumberPicker(mContext);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		TextView unitTv = new TextView(mContext);
		unitTv.setText(unit);
		if (shown) {
			wheels.addView(picker);
			wheels.addView(unitTv);
		} else {
			picker.setVisibility(View.GONE);
		}
		return picker;
	}
}
