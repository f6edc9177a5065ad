/*
 * Lists users who asked to follow the current user's calendar, each with a checkbox, and keeps the
 * caller's selectedList in step with the ticks. getView marks a box as checked when selectedList
 * holds a map with the same REQUEST_USER_ID. A click hands the row's map and new state to
 * dealData, which adds or removes the entry by that ID. Both lists are the caller's references, so
 * the caller sees the selection without any extra call.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarRequestConcernAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private List<Map<String, String>> mConcernList = new ArrayList<Map<String, String>>();
	private LayoutInflater mLayoutInflater;
	/**
	 * Entries are matched to rows by REQUEST_USER_ID, not by map identity, so a map from another
	 * source with the same ID counts as selected.
	 */
	private List<Map<String, String>> mSelectedList = new ArrayList<Map<String, String>>();
	

	private Context mContext; 

	public CalendarRequestConcernAdapter(Context context, List<Map<String, String>> list, List<Map<String, String>> selectedList) {
		mContext = context;
		mConcernList = list;
		mSelectedList = selectedList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mConcernList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mConcernList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		if (null == convertView) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.calendar_request_concern_list_item, null);
			holder.concernCheckBox = (CheckBox) view.findViewById(R.id.concern_request_sel_checkbox);
			holder.concernNameTV = (TextView) view.findViewById(R.id.concern_request_sel_name);
			holder.concernDescribeTv=(TextView)view.findViewById(R.id.concern_request_sel_describe);
			view.setTag(holder);
			holder.view = view;
		} else {

			holder = (Holder) convertView.getTag();
		}

		Map<String, String> map = mConcernList.get(position);
		holder.concernNameTV.setText(map.get("REQUEST_USER_NAME"));
		holder.concernDescribeTv.setText("请求关注您的日程");

		// Each row does a linear scan, so binding cost grows with the number of selected entries.
		boolean checked = false;
		for (Map<String, String> maps : mSelectedList) {
			if (maps.get("REQUEST_USER_ID").equals(map.get("REQUEST_USER_ID"))) {
				checked = true;
				break;
			}
		}
		holder.concernCheckBox.setChecked(checked);
		holder.concernCheckBox.setTag(position);
		// A new listener is set on each bind and uses the captured position. onClick runs after
		// the box has toggled, so isChecked is already the new state.
		holder.concernCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked() == false) {
					dealData(mConcernList.get(position), false);
				} else {
					dealData(mConcernList.get(position), true);
				}
			}
		});

		return holder.view;
	}

	public class Holder {
		private TextView concernNameTV;
		private TextView concernDescribeTv;
		private CheckBox concernCheckBox;
		private View view;
	}

	/**
	 * 处理 sel check box数据
	 * 
	 * @param map
	 * @param isChecked
	 */
	private void dealData(Map<String, String> map, boolean isChecked) {
		// Adding skips a duplicate ID, so this path puts each ID in the list at most once. An
		// empty list is added to directly.
		if (isChecked) {
			if (mSelectedList.size() > 0) {
				for (Map<String, String> maps : mSelectedList) {
					if (maps.get("REQUEST_USER_ID").equals(map.get("REQUEST_USER_ID"))) {
						return;

					}
				}
				mSelectedList.add(map);
			} else {
				mSelectedList.add(map);
			}
		} else {
			if (mSelectedList.size() > 0) {
				// Iterating a copy keeps the removal from raising ConcurrentModificationException
				// on the live list. Only the first match is removed.
				List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
				temp.addAll(mSelectedList);
				for (Map<String, String> maps : temp) {
					if (maps.get("REQUEST_USER_ID").equals(map.get("REQUEST_USER_ID"))) {
						mSelectedList.remove(maps);
						break;
					}
				}
			}
		}

	}
}
