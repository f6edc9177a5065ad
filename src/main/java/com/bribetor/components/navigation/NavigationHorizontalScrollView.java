package com.bribetor.components.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

/**
 * Sideways scrolling tab bar built from an adapter's item views. A tapped item becomes the
 * selected one (its menu_title turns blue) and is reported to the listener. The two arrows show
 * whether more items lie to the left or right.
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	public interface OnNavigationItemClickListener {
		void navItemClick(int position);
	}

	private final LinearLayout mItemsLl;
	private BaseAdapter mAdapter;
	private OnNavigationItemClickListener mListener;
	private ImageView mPreArrow;
	private ImageView mNextArrow;
	private int mSelection;

	public NavigationHorizontalScrollView(Context context) {
		this(context, null);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mItemsLl = new LinearLayout(context);
		mItemsLl.setOrientation(LinearLayout.HORIZONTAL);
		addView(mItemsLl, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setArrow(ImageView preArrow, ImageView nextArrow) {
		mPreArrow = preArrow;
		mNextArrow = nextArrow;
		updateArrows();
	}

	public void setOnNavigationItemClickListener(OnNavigationItemClickListener listener) {
		mListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		mSelection = 0;
		fillItems();
	}

	private void fillItems() {
		mItemsLl.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			View item = mAdapter.getView(i, null, mItemsLl);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(position);
					if (mListener != null) {
						mListener.navItemClick(position);
					}
				}
			});
			mItemsLl.addView(item);
		}
		markSelection();
	}

	/**
	 * Marks the item as selected and scrolls it into view.
	 */
	public void setSelection(int position) {
		mSelection = position;
		markSelection();
		if (position >= 0 && position < mItemsLl.getChildCount()) {
			View item = mItemsLl.getChildAt(position);
			int target = item.getLeft() - (getWidth() - item.getWidth()) / 2;
			smoothScrollTo(Math.max(0, target), 0);
		}
	}

	/**
	 * Rebuilds the items after the adapter's unread marks changed, keeping the given selection.
	 */
	public void afterUpdateUnread(int position) {
		fillItems();
		setSelection(position);
	}

	private void markSelection() {
		for (int i = 0; i < mItemsLl.getChildCount(); i++) {
			View item = mItemsLl.getChildAt(i);
			item.setSelected(i == mSelection);
			View title = item.findViewById(R.id.menu_title);
			if (title instanceof TextView) {
				((TextView) title).setTextColor(getResources().getColor(
						i == mSelection ? R.color.common_toast_blue_bg : R.color.black2));
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateArrows();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateArrows();
	}

	private void updateArrows() {
		if (mPreArrow == null || mNextArrow == null) {
			return;
		}
		mPreArrow.setVisibility(canScrollHorizontally(-1) ? VISIBLE : INVISIBLE);
		mNextArrow.setVisibility(canScrollHorizontally(1) ? VISIBLE : INVISIBLE);
	}
}
