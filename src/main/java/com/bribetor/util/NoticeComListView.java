/*
 * ListView that always measures with an AT_MOST height limit, so a wrap_content list inside a
 * scrolling parent takes the height of all its rows instead of one row.
 */
package com.bribetor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoticeComListView extends ListView {

	public NoticeComListView(Context context) {
		super(context);
	}

	public NoticeComListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoticeComListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 重新计算ListView的高度值
		int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

		// The limit is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
		super.onMeasure(widthMeasureSpec, heightSpec);

	}

}
