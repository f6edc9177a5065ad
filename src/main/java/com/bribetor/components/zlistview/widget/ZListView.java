package com.bribetor.components.zlistview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a refresh header and a load-more footer. Pulled down at its top past the header's
 * height, it calls onRefresh until stopRefresh(); while load-more is enabled, the footer (tapped,
 * or pulled up at the list's end) calls onLoadMore until stopLoadMore() or the next
 * setPullLoadEnable. The header is the list's first row, so item positions start at 1.
 */
public class ZListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Finger travel divided by this is the pulled distance. */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderTv;
	private final LinearLayout mFooterView;
	private final TextView mFooterTv;
	private final int mThreshold;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	private int mHeaderHeight;
	private int mFooterPull;
	private float mLastY = -1;

	public ZListView(Context context) {
		this(context, null);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderTv = newStateText(context);
		mHeaderView.addView(mHeaderTv);
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterTv = newStateText(context);
		int pad = mThreshold / 4;
		mFooterTv.setPadding(pad, pad, pad, pad);
		mFooterView.addView(mFooterTv);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		showFooterState();
	}

	private static TextView newStateText(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Shows (true) or hides the load-more footer; either way a running load-more ends.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterPull = 0;
		showFooterState();
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooterState();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterPull = 0;
		showFooterState();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void showFooterState() {
		mFooterTv.setVisibility(mEnablePullLoad ? VISIBLE : GONE);
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		if (mPullLoading) {
			mFooterTv.setText("正在加载...");
		} else if (mFooterPull > mThreshold) {
			mFooterTv.setText("松开载入更多");
		} else {
			mFooterTv.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(0, height);
		if (mPullRefreshing) {
			mHeaderTv.setText("正在加载...");
		} else if (mHeaderHeight > mThreshold) {
			mHeaderTv.setText("松开刷新数据");
		} else {
			mHeaderTv.setText("下拉刷新");
		}
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.requestLayout();
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean atEnd() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && atTop() && (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && atEnd() && (mFooterPull > 0 || deltaY < 0)) {
				mFooterPull = Math.max(0, mFooterPull - (int) (deltaY / OFFSET_RADIO));
				showFooterState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderHeight > 0 && !mPullRefreshing) {
				if (mHeaderHeight > mThreshold) {
					mPullRefreshing = true;
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterPull > 0) {
				if (mFooterPull > mThreshold) {
					startLoadMore();
				}
				mFooterPull = 0;
				showFooterState();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
