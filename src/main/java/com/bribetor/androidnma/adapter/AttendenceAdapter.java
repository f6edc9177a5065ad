/*
 * Shows a list of sign-in records, each a map holding a date under SIGN_DATE and four status
 * strings under M_SIGNESC_IN, M_SIGNESC_OUT, A_SIGNESC_IN and A_SIGNESC_OUT. getView writes the
 * date, then colours each status text from character index 5 to its end. It uses one colour when
 * the text contains "未签到" and another otherwise. The constructor keeps the caller's list as-is, in
 * place of the empty default list created at field init.
 */
package com.bribetor.androidnma.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendenceAdapter extends BaseAdapter{

	/**
	 * The constructor takes a raw List, so element types are unchecked. A list holding anything
	 * but Map<String,String> only fails with a ClassCastException once getView reads it.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private LayoutInflater layoutInflater;

	public AttendenceAdapter(Context context,List list){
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * 根据状态设置字体颜色
	 */
	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// convertView is overwritten with a fresh inflation. Each call pays the inflation cost,
		// but no colour span from a recycled row can leak into another.
		view = layoutInflater.inflate(R.layout.shake_to_sign_list_item_layout, null);
		TextView disp_time = (TextView)view.findViewById(R.id.shake_to_sign_list_item_disp_time);
		TextView state1 = (TextView)view.findViewById(R.id.shake_to_sign_list_item_state1);
		TextView state2 = (TextView)view.findViewById(R.id.shake_to_sign_list_item_state2);
		TextView state3 = (TextView)view.findViewById(R.id.shake_to_sign_list_item_state3);
		TextView state4 = (TextView)view.findViewById(R.id.shake_to_sign_list_item_state4);
		
		disp_time.setText(list.get(index).get("SIGN_DATE"));
		String state1Text = list.get(index).get("M_SIGNESC_IN");
		String state2Text = list.get(index).get("M_SIGNESC_OUT");
		String state3Text = list.get(index).get("A_SIGNESC_IN");
		String state4Text = list.get(index).get("A_SIGNESC_OUT");
		// Each status text must be non-null and at least 5 characters long, because setSpan starts
		// at index 5 and SpannableStringBuilder throws IndexOutOfBoundsException when the start
		// exceeds the length. For example, a 7-character text gets its last 2 characters coloured.
		SpannableStringBuilder s1 = new SpannableStringBuilder(state1Text);
		SpannableStringBuilder s2 = new SpannableStringBuilder(state2Text);
		SpannableStringBuilder s3 = new SpannableStringBuilder(state3Text);
		SpannableStringBuilder s4 = new SpannableStringBuilder(state4Text);
		// The same test and colour pair is repeated for all four status views. The choice rests
		// only on whether the substring appears anywhere in the text.
		if(state1Text.contains("未签到")){
			s1.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.mission_list_process_undo)), 5, state1Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else{
			s1.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.common_toast_blue_bg)), 5, state1Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		state1.setText(s1);
		if(state2Text.contains("未签到")){
			s2.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.mission_list_process_undo)), 5, state2Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else{
			s2.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.common_toast_blue_bg)), 5, state2Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		state2.setText(s2);
		if(state3Text.contains("未签到")){
			s3.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.mission_list_process_undo)), 5, state3Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else{
			s3.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.common_toast_blue_bg)), 5, state3Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		state3.setText(s3);
		if(state4Text.contains("未签到")){
			s4.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.mission_list_process_undo)), 5, state4Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else{
			s4.setSpan(new ForegroundColorSpan(layoutInflater.getContext().getResources().getColor(R.color.common_toast_blue_bg)), 5, state4Text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		state4.setText(s4);

		return view;
	}

}
