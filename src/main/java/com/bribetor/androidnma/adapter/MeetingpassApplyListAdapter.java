/*
 * Shows a list of strings as rows, each with its text and a delete icon. Tapping the icon opens a
 * two-button dialog, and only the left button passes that row's position to the supplied delete
 * callback before the dialog closes. The adapter never changes the list itself, so any removal is
 * left to the callback.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.ecp.OnClickDeleteInterface;
import com.bribetor.components.AlertDialog;

import java.util.List;

public class MeetingpassApplyListAdapter extends BaseAdapter{
	private List<String> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private OnClickDeleteInterface delete ;
	/**
	 * The list is stored by reference, so later changes made by the caller appear at the next
	 * redraw.
	 */
	public MeetingpassApplyListAdapter(Context context,List<String> list,OnClickDeleteInterface deleted){
		this.context = context;
		this.list = list;
		this.delete = deleted;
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
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so the holder set as the tag is
		// not read back here. Stale content can't carry over between rows, but each row costs an
		// inflation.
		Holder holder = new Holder();
		convertView = layoutInflater.inflate(R.layout.meetingpass_apply_list_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.list_item_txt);
		holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_img);
		holder.textView.setText(list.get(pos));
		holder.imageView.setTag(pos);
		holder.view = convertView;
		convertView.setTag(holder);
		// pos is final and is captured by this listener, so each icon deletes the index it was
		// bound with. For example, tapping the icon in row 2 ends in delete(2).
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog dialog = new AlertDialog(context);
				dialog.setTitle("提示").setMsg("您确认要删除该与会人员吗?")
				.setLeftBtnText("确定").setRightBtnText("取消")
				.setLeftBtnListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The callback runs before dismiss, so the dialog is still showing while
						// the owner handles the deletion.
						delete.delete(pos);
						dialog.dismiss();
					}
				}).setRightBtnListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		return holder.view;
	}
	public class Holder {
		private ImageView imageView;
		private TextView textView;
		private View view;
	}

}
