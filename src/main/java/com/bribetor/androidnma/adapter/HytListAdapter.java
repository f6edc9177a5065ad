/*
 * Supplies meeting-list rows, one for each map in the caller's list. Each row is inflated from
 * hyt_list_item, and its theme, state, number, host number, time and icon views are looked up.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

/**
 * 会议列表
 */
public class HytListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list of row maps, whose size is the row count.
	 */
	private List<Map<String, String>> mData;

	/**
	 * 构造函数初始化上下文和数据源
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            数据源
	 */
	public HytListAdapter(Context context, List<Map<String, String>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated with no parent for every call.
		View view = View.inflate(mContext, R.layout.hyt_list_item, null);
		// Holds the map for this position.
		Map<String, String> rowData = mData.get(position);
		TextView meeting_theme_tv = (TextView) view
				.findViewById(R.id.meeting_theme_tv);
		TextView meeting_state_tv = (TextView) view
				.findViewById(R.id.meeting_state_tv);
		TextView meeting_number_tv = (TextView) view
				.findViewById(R.id.meeting_number_tv);
		TextView meeting_host_number_tv = (TextView) view
				.findViewById(R.id.meeting_host_number_tv);
		TextView meeting_time_tv = (TextView) view
				.findViewById(R.id.meeting_time_tv);
		ImageView left_icon_iv = (ImageView) view
				.findViewById(R.id.left_icon_iv);
		TextView meeting_time = (TextView) view
				.findViewById(R.id.meeting_time);
		TextView meeting_host_number = (TextView) view
				.findViewById(R.id.meeting_host_number);
		TextView meeting_number = (TextView) view
				.findViewById(R.id.meeting_number);
		return view;
	}
}
