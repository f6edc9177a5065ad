/*
 * Shows the audit steps of a car request as rows built from string maps. getView reuses rows
 * through a ViewHolder kept in the view's tag. A blank auditerName marks a step as pending, with
 * red status text and the auditor, time and opinion sections hidden. Otherwise the status is black
 * and those sections show their values.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarsOptionsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor argument; rows are read from the caller's list.
	 */
	private List<Map<String, String>> optionsList = new ArrayList<Map<String, String>>(); 
	
	private Context context;
	class ViewHolder{
		public TextView mStatusTv;
		public TextView mLinkTv;
		public TextView mCollUserTv;
		public TextView mCollTimeTv;
		public TextView mOptionTv;
		
		public LinearLayout userLayout;
		public LinearLayout timeLayout;
		public LinearLayout optionsLayout;
		private View view;
	}
	
	public CarsOptionsAdapter(Context context, List<Map<String, String>> optionsList) {
		super();
		this.context = context;
		this.optionsList = optionsList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return optionsList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Children are looked up only when a row is first inflated; a recycled row returns its
		// holder through getTag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.cars_option_list_item, null);
			holder.mStatusTv=(TextView) convertView.findViewById(R.id.options_status_tv);
			holder.mLinkTv=(TextView) convertView.findViewById(R.id.options_link_tv);
			holder.mCollUserTv=(TextView) convertView.findViewById(R.id.collobrate_user_tv);
			holder.mCollTimeTv=(TextView) convertView.findViewById(R.id.collobrate_time_tv);
			holder.mOptionTv=(TextView) convertView.findViewById(R.id.collobrate_options_tv);
			
			holder.userLayout=(LinearLayout) convertView.findViewById(R.id.collobrate_user_ll);
			holder.timeLayout=(LinearLayout) convertView.findViewById(R.id.coll_time_ll);
			holder.optionsLayout=(LinearLayout) convertView.findViewById(R.id.coll_options_ll);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, String> optionsMap = optionsList.get(position);
		
		// Both branches set color, text and all three section visibilities because a recycled row
		// keeps the last position's state: a row reused from a done entry for a pending one would
		// otherwise still show its audit sections.
		if(StringHelper.isBlank(optionsMap.get("auditerName"))){
			holder.mStatusTv.setTextColor(context.getResources().getColor(R.color.red));
			holder.mStatusTv.setText("未办");
			holder.userLayout.setVisibility(View.GONE);
			holder.timeLayout.setVisibility(View.GONE);
			holder.optionsLayout.setVisibility(View.GONE);
		}else{
			holder.mStatusTv.setTextColor(context.getResources().getColor(R.color.black));
			holder.mStatusTv.setText("已办");
			holder.userLayout.setVisibility(View.VISIBLE);
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.optionsLayout.setVisibility(View.VISIBLE);
			
			// Blank values are written as empty strings so text left in a recycled row is cleared.
			holder.mCollUserTv.setText(StringHelper.isBlank(optionsMap.get("auditerName"))? "" : optionsMap.get("auditerName"));
			holder.mCollTimeTv.setText(StringHelper.isBlank(optionsMap.get("auditTime"))? "" : optionsMap.get("auditTime"));
			holder.mOptionTv.setText(StringHelper.isBlank(optionsMap.get("auditerOption"))? "" : optionsMap.get("auditerOption"));

		}
		// Set outside the branch so it is refreshed for every row whatever its status.
		holder.mLinkTv.setText(optionsMap.get("auditerNames"));
				
		return convertView;
	}

}
