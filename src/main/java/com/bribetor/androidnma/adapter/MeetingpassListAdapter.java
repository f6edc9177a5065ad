/*
 * Backs a list view with a list of string maps, one row per map. getView inflates a new meeting
 * row layout for every position and does not reuse convertView.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

public class MeetingpassListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mData;

	public MeetingpassListAdapter(Context context,
			List<Map<String, String>> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// The count follows the list's size, so a null data list throws here.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null root means the row layout's own layout_ attributes are not applied against a
		// parent at inflate time.
		View itemView = View.inflate(mContext, R.layout.meetingpass_list_item,
				null);
		Map<String, String> map = mData.get(position);
		TextView stateTv = (TextView) itemView.findViewById(R.id.meeting_state_tv);
		TextView meeting_number_tv = (TextView)itemView.findViewById(R.id.meeting_number);
		TextView meeting_user_tv = (TextView)itemView.findViewById(R.id.meeting_user);
		TextView timeTv = (TextView) itemView.findViewById(R.id.meeting_time_tv);
		return itemView;
	}

}
