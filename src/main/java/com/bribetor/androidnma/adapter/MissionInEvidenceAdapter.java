/*
 * Shows one row per MissionInEvidence with the name, time, a coloured state label, an optional
 * location line and the description, plus an attachment icon when the evidence has file entries.
 * Tapping that icon turns the entry's maps into FileInfo objects. It then hands them, with the
 * dialog's still-empty container, to the AttachAddInterface given at construction, and only then
 * shows the dialog, so the interface fills the container before it appears. The list is held by
 * reference, so its current contents drive getCount, getItem and getView.
 */
package com.bribetor.androidnma.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mission.AttachAddInterface;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.androidnma.domain.MissionInEvidence;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mission evidence adapter class
 * <p>		
 * Title:MissionInEvidenceAdapter
 * </p>
 */
public class MissionInEvidenceAdapter extends BaseAdapter{
	
	private ArrayList<MissionInEvidence> mList;
	private LayoutInflater	inflater;
	private Context	mContext;
	private AlertDialog.Builder builder ;
	private AlertDialog dialog;
	private AttachAddInterface mAddInterface;
	
	/**
	 * Keeps the caller's list, context and attachment callback; the inflater is made once here and
	 * is reused by every getView call and every attachment dialog.
	 */
	public MissionInEvidenceAdapter(Context mContext,
			ArrayList<MissionInEvidence> mList, AttachAddInterface mAddInterface) {
		this.mContext = mContext;
		this.mList = mList;
		this.mAddInterface = mAddInterface;
		inflater = LayoutInflater.from(mContext);
	}
		
	/**
	 * A new row is inflated on each call and the passed-in view is not used, so every widget
	 * starts from the layout's defaults and no listener from another position can still be
	 * attached.
	 */
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		
		MissionInEvidence evidence = mList.get(pos);
		Holder holder = new Holder();
		View v = inflater.inflate(R.layout.mission_in_evidence_list_item, null);
		
		holder.nameTextView = (TextView) v.findViewById(R.id.mission_in_evidence_item_user_name);
		holder.timeTextView = (TextView) v.findViewById(R.id.mission_in_evidence_item_create_time);
		holder.percentTextView = (TextView) v.findViewById(R.id.mission_in_evidence_item_percentage);
		holder.locateTextView = (TextView) v.findViewById(R.id.mission_in_evidence_item_locate);
		holder.describeTextView = (TextView) v.findViewById(R.id.mission_in_evidence_item_describe);
		holder.attachImageView = (ImageView) v.findViewById(R.id.mission_in_evidence_item_attach);
		
		holder.view = v;
		
		holder.nameTextView.setText(evidence.getName());
		holder.timeTextView.setText(evidence.getTime());
		
		setStateColor(holder.percentTextView, evidence.getPercent());
		
		// The location line is only made visible here; when the location is blank it keeps
		// whatever visibility the layout gives it.
		if (StringHelper.isNotBlank(evidence.getLocate())) {
			holder.locateTextView.setText(evidence.getLocate());
			holder.locateTextView.setVisibility(View.VISIBLE);
		}
		
		holder.describeTextView.setText(evidence.getDescribe());
		
		// A null or empty file list leaves the attachment icon as the layout has it and attaches
		// no click listener.
		if (evidence.getList() != null && evidence.getList().size() > 0) {
			holder.attachImageView.setVisibility(View.VISIBLE);
			holder.attachImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(mContext,R.style.dialog);
					View attachView = inflater.inflate(R.layout.mission_in_evidence_list_item_attach, null);
					
					final LinearLayout attachLayout = (LinearLayout) attachView.findViewById(R.id.mission_in_evidence_list_item_attach_file);
					
					// The entry is read again by pos at click time. Each map gives one FileInfo
					// from its MISSION_FILE_ID, MISSION_FILE_TITLE, MISSION_FILE_SIZE and
					// MISSION_FILE_TYPE keys, and a missing key leaves that field null. With two
					// maps, count is 2 and fileInfoList gets two entries in the same order.
					final List<Map<String, String>> list = mList.get(pos).getList();
					List<FileInfo> fileInfoList = new ArrayList<FileInfo>();
					int count = list.size();
					for (int i = 0; i < count; i++) {
						FileInfo info = new FileInfo();
						info.setFileId(list.get(i).get("MISSION_FILE_ID"));
						info.setFileName(list.get(i).get("MISSION_FILE_TITLE"));
						info.setFileSize(list.get(i).get("MISSION_FILE_SIZE"));
						info.setFileType(list.get(i).get("MISSION_FILE_TYPE"));
						fileInfoList.add(info);
					}
					// Must run before setContentView and show, because this callback is what puts
					// the attachment views into attachLayout.
					mAddInterface.attachAdd(fileInfoList, attachLayout);
					
					dialog.setContentView(attachView);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});
		}
		return holder.view;
	}


	/**
	 * Sets a text colour for four exact state strings: "未开始" and "未通过" share one colour, "已完成" and
	 * "进行中" each have their own, and any other value keeps the layout's colour. The state text is
	 * shown as given, and a null state throws at the first equals.
	 */
	private void setStateColor(TextView textView,String state){
		if(state.equals("未开始")||state.equals("未通过")){
			textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_state_unpass));
		}else if(state.equals("已完成")){
			textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_process_finished));
		}else if(state.equals("进行中")){
			textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_state_doing));
		}	
		textView.setText(state);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MissionInEvidence getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its slot rather than its item when the
		// list changes.
		return position;
	}
	
	/**
	 * Holds the widget references for one row; a new one is built on each getView call and is not
	 * stored on the view.
	 */
	public class Holder{
		
		private TextView nameTextView;
		private TextView locateTextView;
		private TextView timeTextView;
		private TextView percentTextView;
		private TextView describeTextView;
		private ImageView attachImageView;
		
		private View	view;
	}
	
}
