/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, not served by any registry): a
   list with pull-to-refresh that calls its listener; only the members the app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh. The inner list takes the layout's list attributes and the id
 * android.R.id.list; its loading header is the list's first row (position 0), as in the library.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	/**
	 * Moves the view into the list's place; the list shows it while its adapter is empty, and
	 * pulling over it refreshes too.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null) {
			ViewGroup parent = (ViewGroup) emptyView.getParent();
			if (parent != mRefreshableViewWrapper) {
				if (parent != null) {
					parent.removeView(emptyView);
				}
				mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		mRefreshableView.setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getVisibility() != VISIBLE) {
			return true;
		}
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		return first == null || first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		if (lv.getAdapter() == null || lv.getAdapter().isEmpty() || lv.getVisibility() != VISIBLE) {
			return true;
		}
		int last = lv.getCount() - 1;
		if (lv.getLastVisiblePosition() < last) {
			return false;
		}
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return lastChild == null || lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
