/*
 * Lists DocumentManagerListInfo items as rows showing an icon chosen by extension, the name, and a
 * detail line. A file's detail line gives its creator and a formatted size, while a folder shows
 * its size text as is. A checkbox appears only when an item's getIfShow is true, and it writes its
 * state back into that item. checkAll and reverse change only the item flags, and rows show the
 * new flags the next time getView runs.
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
import com.bribetor.androidnma.domain.DocumentManagerListInfo;
import com.bribetor.util.AndroidHelper;

import java.util.ArrayList;

public class DocumentManagerAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<DocumentManagerListInfo> dmlInfos;
	
	
	public DocumentManagerAdapter(Context context,ArrayList<DocumentManagerListInfo> dmlInfos) {
		this.context = context;
		this.dmlInfos = dmlInfos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dmlInfos.size();
	}

	@Override
	public DocumentManagerListInfo getItem(int position) {
		return dmlInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.info_document_manager_list_item, null);
		DocumentManagerListInfo dmlInfo = dmlInfos.get(position);
		ImageView diljPic = (ImageView) convertView.findViewById(R.id.info_document_manager_listitem_pic);			//图标
		TextView diljTitle = (TextView) convertView.findViewById(R.id.info_document_manager_listitem_title);		//文件名
		TextView diljContent = (TextView) convertView.findViewById(R.id.info_document_manager_listitem_content);	//创建人，文档大小
		CheckBox diljCBox = (CheckBox) convertView.findViewById(R.id.info_document_manager_listitem_checkbox);		//选择框
		
		diljPic.setBackgroundResource(AndroidHelper.getTypePicDocument(dmlInfo.getExtension()));
		diljTitle.setText(dmlInfo.getName());
		// A row whose extension is not "folder" must have a getRealSize that parses as a long once
		// trimmed, or Long.parseLong throws.
		if(!dmlInfo.getExtension().equals("folder")){
			String fileSize = dmlInfo.getRealSize().trim();
			diljContent.setText("创建人："+dmlInfo.getUserName()+"  |  文档大小："+getShowFileSize(Long.parseLong(fileSize)));
		}else{
			diljContent.setText(dmlInfo.getRealSize());
		}
		
		if(dmlInfo.getIfShow()){
			diljCBox.setVisibility(View.VISIBLE);
			// The stored flag is applied before the listener is attached, so binding does not
			// write back into the item.
			if(dmlInfo.getIfChecked()){
				diljCBox.setChecked(true);
			}else{
				diljCBox.setChecked(false);
			}
			diljCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The listener captures this row's final position and updates that item's
					// flag.
					dmlInfos.get(position).setIfChecked(isChecked);
				}
			});
		}else{
			// A hidden checkbox is also cleared in the view, but the item's own flag is left
			// unchanged.
			diljCBox.setVisibility(View.GONE);
			diljCBox.setChecked(false);
		}
		
		return convertView;
	}
	
	/**
	 * Uses whole-number division, so values are truncated. For example, 1536 gives "1KB" and
	 * 5000000 gives "4MB", since 5000000 / 1048576 is about 4.77.
	 */
	private String getShowFileSize(long size){
		String str ="";
		if(size<1024){
			str = size+"B";
		}else if(size>=1024 && size < 1024*1024){
			str = size/1024+"KB";
		}else if(size>=1024*1024){
			str = size/(1024*1024)+"MB";
		}
		return str;
	}
	
	/**
	 * Sets every item's flag to true. Visible checkboxes change only once their rows are rebuilt.
	 */
	public void checkAll(){
		for(DocumentManagerListInfo dmlInfo : dmlInfos){
			dmlInfo.setIfChecked(true);
		}
	}
	
	/**
	 * Flips each item's flag on its own, so checked and unchecked items swap.
	 */
	public void reverse(){
		for(DocumentManagerListInfo dmlInfo : dmlInfos){
			dmlInfo.setIfChecked(!dmlInfo.getIfChecked());
		}
	}

}
