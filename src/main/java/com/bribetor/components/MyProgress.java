package com.bribetor.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written in its middle.
 */
public class MyProgress extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mBounds = new Rect();

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isIndeterminate()) {
			return;
		}
		int max = getMax();
		String text = (max > 0 ? getProgress() * 100 / max : 0) + "%";
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		canvas.drawText(text, (getWidth() - mBounds.width()) / 2f,
				(getHeight() + mBounds.height()) / 2f, mPaint);
	}
}
