package com.bribetor.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog that is shown as soon as it is built. The setters fill it in afterwards and return
 * the dialog, so calls can be chained: a title row with an icon, a message or a custom body, and
 * up to three buttons (left, middle, right). A button appears once its text is set; a button
 * without a listener only closes the dialog.
 */
public class AlertDialog {

	private final Dialog mDialog;
	private final Context mContext;
	private final LinearLayout mTitleLl;
	private final ImageView mIconIv;
	private final TextView mTitleTv;
	private final TextView mMsgTv;
	private final FrameLayout mCustomFl;
	private final LinearLayout mBtnLl;
	private final Button mLeftBtn;
	private final Button mMiddleBtn;
	private final Button mRightBtn;

	public AlertDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = CustomProgressDialog.dp(context, 16);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(CustomProgressDialog.dp(context, 8));
		root.setBackground(bg);

		mTitleLl = new LinearLayout(context);
		mTitleLl.setOrientation(LinearLayout.HORIZONTAL);
		mTitleLl.setGravity(Gravity.CENTER_VERTICAL);
		mTitleLl.setPadding(pad, pad, pad, 0);
		mTitleLl.setVisibility(View.GONE);
		mIconIv = new ImageView(context);
		mIconIv.setVisibility(View.GONE);
		int icon = CustomProgressDialog.dp(context, 24);
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(icon, icon);
		iconLp.rightMargin = CustomProgressDialog.dp(context, 8);
		mTitleLl.addView(mIconIv, iconLp);
		mTitleTv = new TextView(context);
		mTitleTv.setTextColor(0xFF333333);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleTv.setTypeface(Typeface.DEFAULT_BOLD);
		mTitleLl.addView(mTitleTv);
		root.addView(mTitleLl);

		mMsgTv = new TextView(context);
		mMsgTv.setTextColor(0xFF555555);
		mMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMsgTv.setPadding(pad, pad, pad, pad);
		mMsgTv.setVisibility(View.GONE);
		root.addView(mMsgTv);

		mCustomFl = new FrameLayout(context);
		mCustomFl.setVisibility(View.GONE);
		root.addView(mCustomFl);

		mBtnLl = new LinearLayout(context);
		mBtnLl.setOrientation(LinearLayout.HORIZONTAL);
		mBtnLl.setPadding(pad / 2, 0, pad / 2, pad / 2);
		mBtnLl.setVisibility(View.GONE);
		mLeftBtn = addButton(context, 0xFF2B7BE4);
		mMiddleBtn = addButton(context, 0xFF2B7BE4);
		mRightBtn = addButton(context, 0xFF888888);
		root.addView(mBtnLl);

		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	private Button addButton(Context context, int textColor) {
		Button btn = new Button(context);
		btn.setTextColor(textColor);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE0E0E0));
		states.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		btn.setBackground(states);
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnLl.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return btn;
	}

	public AlertDialog setTitle(String title) {
		mTitleTv.setText(title);
		mTitleLl.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setIcon(int resId) {
		mIconIv.setImageResource(resId);
		mIconIv.setVisibility(View.VISIBLE);
		mTitleLl.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsgTv.setText(msg);
		mMsgTv.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Puts the layout in place of the message. A second call replaces the first body.
	 */
	public AlertDialog setCustomView(int layoutResId) {
		mCustomFl.removeAllViews();
		LayoutInflater.from(mContext).inflate(layoutResId, mCustomFl, true);
		mCustomFl.setVisibility(View.VISIBLE);
		mMsgTv.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setLeftBtnText(String text) {
		return showButton(mLeftBtn, text);
	}

	public AlertDialog setMiddleBtnText(String text) {
		return showButton(mMiddleBtn, text);
	}

	public AlertDialog setRightBtnText(String text) {
		return showButton(mRightBtn, text);
	}

	private AlertDialog showButton(Button btn, String text) {
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		mBtnLl.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setLeftBtnListener(OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
		return this;
	}

	public AlertDialog setMiddleBtnListener(OnClickListener listener) {
		mMiddleBtn.setOnClickListener(listener);
		return this;
	}

	public AlertDialog setRightBtnListener(OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Whether the back key closes the dialog.
	 */
	public AlertDialog isCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * Whether a touch outside the panel closes the dialog.
	 */
	public AlertDialog isCancelableOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
