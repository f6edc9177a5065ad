package com.bribetor.components.handwrite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Writing pad. Strokes are drawn with the finger; when the finger has been off the pad for a moment
 * the strokes become one character: cut to their square, scaled to a character cell (pad width /
 * line count), added to the character list and announced by the broadcast "handwrite" with target
 * "com.handwrite.new". The pad is then cleared for the next character.
 */
public class FingerView extends View {

	/** Pause after the last stroke that ends a character, in milliseconds. */
	private static final long COMMIT_DELAY = 800;

	private final List<Bitmap> mDataBitmaps = new ArrayList<Bitmap>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private final RectF mStrokeBounds = new RectF();
	private Bitmap mPad;
	private Canvas mPadCanvas;
	private boolean mHasStrokes;
	private float mLastX, mLastY;
	private int mLineCount = 6;

	private final Runnable mCommit = new Runnable() {
		@Override
		public void run() {
			commitCharacter();
		}
	};

	public FingerView(Context context) {
		this(context, null);
	}

	public FingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
	}

	public void setPaintSize(int size) {
		mPaint.setStrokeWidth(size);
	}

	/** Characters per line of the preview; sets the size a character is stored at. */
	public void setmLineCount(int lineCount) {
		mLineCount = lineCount;
	}

	/** The written characters, oldest first. The preview shares this list. */
	public List<Bitmap> getDataBitmaps() {
		return mDataBitmaps;
	}

	/** Forgets the characters and what is on the pad. */
	public void clean() {
		removeCallbacks(mCommit);
		mDataBitmaps.clear();
		clearPad();
	}

	private void clearPad() {
		mPath.reset();
		mHasStrokes = false;
		if (mPad != null) {
			mPad.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			mPad = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mPadCanvas = new Canvas(mPad);
			mHasStrokes = false;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPad != null) {
			canvas.drawBitmap(mPad, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mCommit);
			if (!mHasStrokes) {
				mStrokeBounds.set(x, y, x, y);
			}
			mPath.reset();
			mPath.moveTo(x, y);
			mPath.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPath.lineTo(x, y);
			if (mPadCanvas != null) {
				mPadCanvas.drawPath(mPath, mPaint);
				mHasStrokes = true;
			}
			mPath.reset();
			postDelayed(mCommit, COMMIT_DELAY);
			break;
		default:
			break;
		}
		mStrokeBounds.union(x, y);
		mLastX = x;
		mLastY = y;
		invalidate();
		return true;
	}

	private void commitCharacter() {
		if (!mHasStrokes || mPad == null) {
			return;
		}
		float half = mPaint.getStrokeWidth() / 2;
		RectF square = new RectF(mStrokeBounds);
		square.inset(-half, -half);
		float side = Math.max(square.width(), square.height());
		square.set(square.centerX() - side / 2, square.centerY() - side / 2,
				square.centerX() + side / 2, square.centerY() + side / 2);
		int cell = getWidth() / Math.max(1, mLineCount);
		Bitmap character = Bitmap.createBitmap(cell, cell, Bitmap.Config.ARGB_8888);
		Rect src = new Rect();
		square.round(src);
		new Canvas(character).drawBitmap(mPad, src, new Rect(0, 0, cell, cell), null);
		mDataBitmaps.add(character);
		clearPad();
		getContext().sendBroadcast(new Intent("handwrite").setPackage(getContext().getPackageName())
				.putExtra("target", "com.handwrite.new"));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mCommit);
		super.onDetachedFromWindow();
	}
}
