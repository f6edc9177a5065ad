package com.bribetor.components.zlistview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bribetor.components.zlistview.enums.Mode;
import com.bribetor.components.zlistview.listener.SimpleSwipeListener;
import com.bribetor.components.zlistview.widget.ZSwipeItem;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adapter of swipe rows: generateView makes a row, fillValues binds it, and the row's ZSwipeItem
 * (found by getSwipeLayoutResourceId) is watched so that in Single mode opening one row closes the
 * others.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private Mode mMode = Mode.Single;
	private final Set<ZSwipeItem> mItems = Collections.newSetFromMap(new WeakHashMap<ZSwipeItem, Boolean>());

	private final SimpleSwipeListener mSingleOpen = new SimpleSwipeListener() {
		@Override
		public void onStartOpen(ZSwipeItem swipeItem) {
			if (mMode == Mode.Single) {
				for (ZSwipeItem item : mItems) {
					if (item != swipeItem) {
						item.close();
					}
				}
			}
		}
	};

	/** Id of the row's ZSwipeItem. */
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	public void setMode(Mode mode) {
		mMode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? generateView(position, parent) : convertView;
		View swipe = view.findViewById(getSwipeLayoutResourceId(position));
		if (swipe instanceof ZSwipeItem && mItems.add((ZSwipeItem) swipe)) {
			((ZSwipeItem) swipe).addSwipeListener(mSingleOpen);
		}
		fillValues(position, view);
		return view;
	}
}
