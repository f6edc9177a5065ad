/*
 * Draws a vertical # and A–Z index on an ImageButton. While it is touched, it scrolls a ListView
 * to the first item of the touched letter and shows that letter in a popup TextView. The letter
 * comes from splitting mHight into 27 equal slots and finding the slot that holds the touch Y
 * coordinate. alphaIndexer maps letters to list positions, and letters missing from it are
 * ignored. init, setListView, setAlphaIndexer and setHight are expected before the first touch,
 * because onTouchEvent dereferences alphaIndexer, mList and the popup without null checks; choose
 * carries the highlighted slot from touch handling to onDraw.
 */
package com.bribetor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.HashMap;

/**
 * 快速导航栏
 */
public class QuickAlphabeticBar extends ImageButton {

	private String[] letters = {"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private TextView mDialogText;
	private HashMap<String, Integer> alphaIndexer;
	private ListView mList;
	private Handler mHandler;
	private float mHight;
	Paint paint = new Paint();
	boolean showBkg = false;
	int choose = -1;

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Activity ctx) {
		mDialogText = (TextView) ctx.findViewById(R.id.fast_position);
		mDialogText.setVisibility(View.INVISIBLE);
		mHandler = new Handler();
	}

	public void setListView(ListView _list) {
		mList = _list;
	}

	public void setAlphaIndexer(HashMap<String, Integer> indexer) {
		alphaIndexer = indexer;
	}

	public void setHight(float hight) {
		mHight = hight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Example: mHight 540 gives slots of 20, so y = 65 yields c = 3, the letter C. Truncation
		// toward zero maps a touch up to one slot above the top to 0, the # slot. Touches line up
		// with the drawn letters only when mHight equals the view height that onDraw uses.
		int c = (int) (y / (mHight / letters.length));//letters.length is the number of letters '27'
		if (c>-1&&c<letters.length) {
			String letter = letters[c];
			if(alphaIndexer.containsKey(letter)) {
				int position =alphaIndexer.get(letter);
				// Header views shift list positions, so their count is added; an offset of 0
				// places the item at the top of the list.
				if (mList.getHeaderViewsCount() > 0) {
					mList.setSelectionFromTop(position + mList.getHeaderViewsCount(), 0);
				} else {
					mList.setSelectionFromTop(position, 0);
				}
				mDialogText.setText(letters[c]);
			}
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				showBkg = true;
				// The c > 0 test excludes slot 0, so touching # scrolls the list but never
				// highlights it.
				if (oldChoose != c && c> 0 && c< letters.length) {
					choose = c;
					invalidate();
				}
				if (mHandler != null) {
					// The popup is shown through the handler created in init; if init was not
					// called, this step is skipped.
					mHandler.post(new Runnable() {//显示字母提示
						@Override
						public void run() {
							if (mDialogText != null && mDialogText.getVisibility() == INVISIBLE) {
								mDialogText.setVisibility(VISIBLE);
							}
						}
					});
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (oldChoose != c) {
					if (c > 0 && c< letters.length) {
						choose = c;
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing clears the highlight and hides the popup through the same handler.
				showBkg = false;
				choose = -1;
				if (mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mDialogText != null && mDialogText.getVisibility() == VISIBLE) {
								mDialogText.setVisibility(INVISIBLE);
							}
						}
					});
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#fafafa"));
		int height = getHeight();
		int width = getWidth();
		// Integer division: a 540-pixel view gives 20-pixel slots, and each baseline sits at the
		// bottom of its slot, so C (i = 3) is drawn at y = 80.
		int singleHeight = height / letters.length;
		for (int i = 0; i< letters.length; i++) {
			paint.setColor(Color.parseColor("#17b6eb"));
			// Text size is 80% of the width, e.g. 24 for a 30-pixel bar, and each letter is
			// centred by subtracting half its measured width.
			paint.setTextSize((int) (width * 0.8));
			paint.setAntiAlias(true);
			if (i == choose) {
				paint.setColor(Color.parseColor("#00BFFF"));
				paint.setFakeBoldText(true);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting after each letter stops the highlight colour and fake bold from carrying
			// into the letters that follow.
			paint.reset();
		}
	}
}
