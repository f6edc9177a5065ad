/*
 * Lets the user pick one agent from a list of maps by tapping its checkbox, and reports that pick
 * as an ID or name string. posStack holds the current pick. The click listener pops the previous
 * entry and pushes the tapped index only when the box ends up checked, then rebuilds every row so
 * getView ticks just that index. getCheckUser and getCheckUserName read the top of the stack, so
 * they reflect the latest tap.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class CalendarAgentAdapter extends BaseAdapter {

	private List<Boolean> checkedState = new ArrayList<Boolean>();
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Through onClickListener it holds at most one index. Empty means nothing is picked.
	 */
	private Stack<Integer> posStack = new Stack<Integer>();
	private LayoutInflater layoutInflater;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in getView carries the row index into this single shared listener.
			Integer index = (Integer) v.getTag();
			if (posStack.size() > 0)
				posStack.pop();
			// Unticking leaves the stack empty without a refresh. Ticking row 5 after row 2 pops
			// 2, pushes 5 and redraws, so row 2 shows unchecked.
			if (((CheckBox) v).isChecked()) {
				posStack.push(index);
				notifyDataSetChanged();
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Integer index = (Integer) buttonView.getTag();
			posStack.pop();
			posStack.push(index);
		}
	};

	public CalendarAgentAdapter(Context context, List list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// Rows are always freshly inflated with an unchecked box, so only the stack decides which
		// box is ticked.
		view = layoutInflater.inflate(R.layout.app_calendar_agent_listitem, null);
		TextView name = (TextView) view.findViewById(R.id.tv_name);

		CheckBox box = (CheckBox) view.findViewById(R.id.cb_state);
		box.setTag(index);
		
		if (posStack.size() > 0) {
			// 获取上次选中的
			int position = posStack.peek().intValue();
			if (position == index) {
				box.setChecked(true);
			}
		}
		name.setText(list.get(index).get("MANDATORY_NAME"));
		box.setOnClickListener(onClickListener);
		return view;
	}

	public String getCheckUser() {
		if (posStack.size() > 0) {
			int position = posStack.peek().intValue();
			// Returns the ID with a trailing comma, for example "12,". With no pick the method
			// returns an empty string.
			return list.get(position).get("MANDATORY_ID") + ",";
		} else
			return "";

	}

	public String getCheckUserName() {
		if (posStack.size() > 0) {
			int position = posStack.peek().intValue();
			return list.get(position).get("MANDATORY_NAME") + ",";
		} else
			return "";
	}

}
