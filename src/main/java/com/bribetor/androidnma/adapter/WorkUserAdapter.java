/*
 * Shows a list of people. Each row shows the "M_LEADER_NAME" value of a SerializableMap next to a
 * checkbox, whose state lives in the same map under "check" as "t" or "f". One shared listener
 * writes each tick back into the map, and getCheckUser later returns every map marked "t".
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
import com.bribetor.androidnma.activityzhjy.workArrangement.SerializableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择人员Adapter
 */
public class WorkUserAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;//得到一个LayoutInfalter对象用来导入布局
	private List<SerializableMap> list = new ArrayList<SerializableMap>();

	public WorkUserAdapter(Context context, List data) {
		this.list=data;
		layoutInflater = LayoutInflater.from(context);//初始化布局
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. Because of this,
		// setChecked runs before any listener is attached, and showing the stored state never
		// writes back into the map.
		convertView = layoutInflater.inflate(R.layout.app_calendar_agent_listitem, null);
		TextView text = (TextView) convertView.findViewById(R.id.tv_name);
		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.cb_state);
		// The position in the tag is how the shared listener finds which map to update.
		checkbox.setTag(position);
		text.setText(list.get(position).getMap().get("M_LEADER_NAME"));
		checkbox.setChecked("t".equals(list.get(position).getMap().get("check")));
		checkbox.setOnCheckedChangeListener(onCheckedChangeListener);//checkbox监听
		return convertView;
	}
	/**
	 * 勾选监听，切换对应人员的选中状态
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int pos = (Integer) buttonView.getTag();
			if (list.size() > 0) {
				Map<String,String> map=list.get(pos).getMap();
				map.put("check", isChecked ? "t" : "f");
			}
		}
	};

	/**
	 * 公用方法，得到所有选中的人员
	 */
	public List getCheckUser(){
		List<Map<String,String>> dataList=new ArrayList<Map<String, String>>();//状态为选中的人员list
		try {
			for(int i=0;i<this.list.size();i++){//遍历list如果有选中的人员则将Map加入存放选中人员的List
				// A map without a "check" entry throws NullPointerException here. The catch below
				// then ends the loop and returns only the maps collected up to that point.
				if (list.get(i).getMap().get("check").equals("t")) {
					dataList.add(list.get(i).getMap());
				}else{
					dataList.remove(list.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
}
