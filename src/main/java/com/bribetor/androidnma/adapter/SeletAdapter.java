package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

/**
 * 下拉选择框的适配器：每项是一个键值表，显示其中的 "name"，选中项本身(含 "id")由 getItem 取得
 */
public class SeletAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> list;

	public SeletAdapter(Context context, List<Map<String, String>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of common_spinner_item is the TextView itself.
		TextView label = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.common_spinner_item, parent, false));
		label.setText(list.get(position).get("name"));
		return label;
	}
}
