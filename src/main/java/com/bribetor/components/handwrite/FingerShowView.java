package com.bribetor.components.handwrite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the written characters as text: line count characters a line, in cells of width / line
 * count. space() and newline() add a blank cell and a line break, withdraw() takes back the last
 * entry. When no cell is left the broadcast "handwrite" with target "com.handwrite.full" stops the
 * pad; a withdraw sends "com.handwrite.new" so the pad can come back. getHandWritePath() saves the
 * text as a PNG to dir + bmpName + ".png" and returns that path, or "none" when nothing is written.
 */
public class FingerShowView extends View {

	/** Entry that breaks the line; a null entry is a blank cell. */
	private static final Bitmap NEWLINE = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

	private List<Bitmap> mDataBitmaps = new ArrayList<Bitmap>();
	private int mLineCount = 6;
	private String mDir;
	private String mBmpName;

	public FingerShowView(Context context) {
		super(context);
	}

	public FingerShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDir(String dir) {
		mDir = dir;
	}

	public void setBmpName(String bmpName) {
		mBmpName = bmpName;
	}

	public void setLineCount(int lineCount) {
		mLineCount = lineCount;
		invalidate();
	}

	/** Shows this list of characters; later changes through this view change the list too. */
	public void setDataBitmaps(List dataBitmaps) {
		mDataBitmaps = dataBitmaps;
		changed(false);
	}

	public void space() {
		mDataBitmaps.add(null);
		changed(false);
	}

	public void newline() {
		mDataBitmaps.add(NEWLINE);
		changed(false);
	}

	public void withdraw() {
		if (!mDataBitmaps.isEmpty()) {
			mDataBitmaps.remove(mDataBitmaps.size() - 1);
		}
		changed(true);
	}

	public void clean() {
		mDataBitmaps.clear();
		changed(true);
	}

	private void changed(boolean freed) {
		invalidate();
		int cell = cellSize(getWidth());
		int rows = cell > 0 ? getHeight() / cell : 0;
		String target = null;
		if (rows > 0 && layout(null, cell) >= rows * mLineCount) {
			target = "com.handwrite.full";
		} else if (freed) {
			target = "com.handwrite.new";
		}
		if (target != null) {
			getContext().sendBroadcast(new Intent("handwrite").setPackage(getContext().getPackageName())
					.putExtra("target", target));
		}
	}

	private int cellSize(int width) {
		return width / Math.max(1, mLineCount);
	}

	/**
	 * Draws the entries in cells of the given size when canvas is not null, and returns the index of
	 * the cell after the last entry (row * line count + column).
	 */
	private int layout(Canvas canvas, int cell) {
		int row = 0, col = 0;
		Rect dst = new Rect();
		for (Bitmap entry : mDataBitmaps) {
			if (entry == NEWLINE) {
				row++;
				col = 0;
				continue;
			}
			if (col == mLineCount) {
				row++;
				col = 0;
			}
			if (entry != null && canvas != null) {
				dst.set(col * cell, row * cell, (col + 1) * cell, (row + 1) * cell);
				canvas.drawBitmap(entry, null, dst, null);
			}
			col++;
		}
		if (col == mLineCount) {
			row++;
			col = 0;
		}
		return row * mLineCount + col;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layout(canvas, cellSize(getWidth()));
	}

	public String getHandWritePath() {
		boolean written = false;
		for (Bitmap entry : mDataBitmaps) {
			if (entry != null && entry != NEWLINE) {
				written = true;
				break;
			}
		}
		if (!written) {
			return "none";
		}
		int cell = cellSize(getWidth() > 0 ? getWidth() : mLineCount * 64);
		int cells = layout(null, cell);
		int rows = (cells + mLineCount - 1) / mLineCount;
		Bitmap text = Bitmap.createBitmap(mLineCount * cell, Math.max(1, rows) * cell, Bitmap.Config.ARGB_8888);
		layout(new Canvas(text), cell);
		return BitmapUtils.saveBitmap(getContext(), text, mDir, mBmpName);
	}
}
