package com.bribetor.components.imagepreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress mark for a loading picture: a grey ring filled clockwise from the top as the
 * progress (0-100) grows, with the percentage in the middle.
 */
public class CircleProgress extends View {

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(3 * density);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * density);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mRingPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		mOval.set(inset, inset, size - inset, size - inset);
		mOval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		mRingPaint.setColor(0x66FFFFFF);
		canvas.drawOval(mOval, mRingPaint);
		mRingPaint.setColor(0xFF3388CC);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mRingPaint);
		canvas.drawText(mProgress + "%", getWidth() / 2f,
				getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
	}
}
