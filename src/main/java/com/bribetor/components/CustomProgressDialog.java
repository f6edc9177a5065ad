package com.bribetor.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal wait dialog: a spinning wheel and the message on a dark rounded panel. show() puts the
 * message under the wheel, horizontalShow() beside it. The dialog is shown at once and the caller
 * dismisses it when its work ends.
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, String title, String message, boolean horizontal) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(context, 16);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(pad, pad, pad, pad);
		panel.setMinimumWidth(dp(context, horizontal ? 200 : 120));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xE0333333);
		bg.setCornerRadius(dp(context, 8));
		panel.setBackground(bg);

		ProgressBar wheel = new ProgressBar(context);
		wheel.setIndeterminate(true);
		int size = dp(context, horizontal ? 32 : 40);
		panel.addView(wheel, new LinearLayout.LayoutParams(size, size));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(horizontal ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
		if (!TextUtils.isEmpty(title)) {
			TextView titleTv = new TextView(context);
			titleTv.setTextColor(Color.WHITE);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleTv.setText(title);
			texts.addView(titleTv);
		}
		TextView messageTv = new TextView(context);
		messageTv.setTextColor(Color.WHITE);
		messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageTv.setText(message);
		messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		texts.addView(messageTv);
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (horizontal) {
			textLp.leftMargin = pad;
		} else {
			textLp.topMargin = dp(context, 10);
		}
		panel.addView(texts, textLp);

		setContentView(panel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows a wait dialog that the back key does not close.
	 */
	public static CustomProgressDialog show(Context context, String title, String message) {
		return show(context, title, message, false);
	}

	/**
	 * Shows a wait dialog with the message under the wheel.
	 * @param cancelable whether the back key closes it
	 */
	public static CustomProgressDialog show(Context context, String title, String message, boolean cancelable) {
		return create(context, title, message, cancelable, false);
	}

	/**
	 * Shows a wait dialog with the message beside the wheel.
	 * @param cancelable whether the back key closes it
	 */
	public static CustomProgressDialog horizontalShow(Context context, String title, String message, boolean cancelable) {
		return create(context, title, message, cancelable, true);
	}

	private static CustomProgressDialog create(Context context, String title, String message, boolean cancelable,
			boolean horizontal) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, title, message, horizontal);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	static int dp(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
