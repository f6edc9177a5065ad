/*
 * Binds a list of AttachManagerInfo records to rows that show a type icon, a name, a size line
 * and, in edit mode, a checkbox. getView reads each record, and the checkbox listener writes the
 * ticked state back into that same list. checkAll and reverse also change that list, in bulk. The
 * list is the caller's own reference, so the caller sees the same flags, but after checkAll or
 * reverse the caller must call notifyDataSetChanged before the rows redraw.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.domain.AttachManagerInfo;
import com.bribetor.util.AndroidHelper;

import java.util.ArrayList;

/**
 * 文件管理
 * 
 */
public class AttachManagerAdapter extends BaseAdapter {
	private ArrayList<AttachManagerInfo> dmlInfos;
	private Context context;
	private LayoutInflater inflater;

	public AttachManagerAdapter(Context context, ArrayList<AttachManagerInfo> dmlInfo) {
		this.context = context;
		this.dmlInfos = dmlInfo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dmlInfos.size();
	}

	@Override
	public AttachManagerInfo getItem(int position) {
		return dmlInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so no checkbox
		// state or listener from an earlier row carries over.
		View view = inflater.inflate(R.layout.mine_download_center_list_item, null);
		AttachManagerInfo info = dmlInfos.get(position);
		
		ImageView ivIcon = (ImageView)view.findViewById(R.id.info_document_manager_listitem_pic);
		TextView tvName = (TextView) view.findViewById(R.id.info_document_manager_listitem_title);
		TextView tvSize = (TextView) view.findViewById(R.id.info_document_manager_listitem_content);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.info_document_manager_listitem_checkbox);
		
		ivIcon.setBackgroundResource(AndroidHelper.getTypePicDocument(info.getExtension()));
		tvName.setText(info.getName());
		// Folders show getRealSize as-is. For any other extension the value must parse as a long,
		// or Long.parseLong throws NumberFormatException.
		if(!info.getExtension().equals("folder")){
			tvSize.setText("文档大小："+getShowFileSize(Long.parseLong(info.getRealSize())));
		}else{
			tvSize.setText(info.getRealSize());
		}
		if (info.getIfShow() == true) { //需要显示选择框（编辑模式）
			checkBox.setVisibility(View.VISIBLE);
			// The box state is set before the listener is attached, so restoring the saved flag
			// does not fire the listener.
			if (info.getIfChecked() == true) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes back by the position captured at bind time, so the list must keep its
					// order while the row is on screen.
					dmlInfos.get(position).setIfChecked(isChecked);
				}
				
			});
		} else { //不需要显示选择框
			checkBox.setVisibility(View.GONE);
			checkBox.setChecked(false);
		}
		
		return view;
	}
	
	/**
	 * 根据大小,自动显示文件大小单位
	 * @param size
	 * @return
	 */
	private String getShowFileSize(long size){
		String showSizeStr=null;
		// Integer division truncates: 1023 gives "1023B", 1536 gives "1KB" and 5242880 gives
		// "5MB". A negative size falls into this first branch.
		if(size<1024){
			showSizeStr=size+"B";
		}else if(size>=1024&&size<1024*1024){
			showSizeStr=size/1024+"KB";
		}else if(size >=1024*1024){
			showSizeStr=size/(1024*1024)+"MB";
		}
		return showSizeStr;
	}
	
	
	public void checkAll() {
		for (AttachManagerInfo dmlInfo : dmlInfos) {
			dmlInfo.setIfChecked(true);
		}
	}
	
	public void reverse() {
		for (AttachManagerInfo dmlInfo : dmlInfos) {
			dmlInfo.setIfChecked(!dmlInfo.getIfChecked());
		}
	}

}
