/*
 * Renders mission summaries as rows. Each row shows a labelled title, progress, priority, type and
 * date range, a state badge, the owner's photo or a fallback avatar, and an optional checkbox.
 * Checkbox changes are written straight back to the MissionListInfo at that position. checkAll and
 * reverse change the same flags and then ask the list to redraw, so after a refresh the rows show
 * the model's flags. Selection therefore lives in the list passed to the constructor, not in the
 * views.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MissionListInfo;
import com.bribetor.util.Cache;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;

import java.util.ArrayList;

/**
 * Mission List adapter class
 * <p>		
 * Title:MissionListAdapter
 * </p>
 */
public class MissionListAdapter extends BaseAdapter {
	

	private LayoutInflater	inflater;
	private ArrayList<MissionListInfo> mList;
	private Context	mContext;

	
	public MissionListAdapter(Context mContext, ArrayList<MissionListInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * A fresh row is inflated on every call and the recycled view is not used, so nothing left
	 * from a previous position needs resetting.
	 */
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		
		MissionListInfo info = mList.get(pos);
		Holder holder = new Holder();
		View v = inflater.inflate(R.layout.mission_list_item, null);
		
		holder.titleTextView = (TextView) v.findViewById(R.id.mission_list_item_title);
		holder.type_tv = (TextView) v.findViewById(R.id.type_tv);
		holder.processTextView = (TextView) v.findViewById(R.id.mission_list_item_progress);
		holder.priorityTextView = (TextView) v.findViewById(R.id.mission_list_item_priority);
		holder.stateTextView = (TextView) v.findViewById(R.id.mission_list_item_state);
		holder.startDateTextView = (TextView) v.findViewById(R.id.mission_list_item_date);
		holder.endDateTextView = (TextView) v.findViewById(R.id.mission_list_item_end);
		holder.checkBox = (CheckBox) v.findViewById(R.id.mission_list_item_img);
		holder.headIconIv = (ImageView) v.findViewById(R.id.mail_view_listitem_pic);
		holder.shortNameTv = (TextView) v.findViewById(R.id.mail_view_person_name_short);
		holder.view = v;
		
		// ToDBC is applied to the title only; the other values are concatenated as returned, so a
		// null progress prints as "null%".
		holder.titleTextView.setText("标题:"+StringHelper.ToDBC(info.getTitle()));
		holder.processTextView.setText("进度: "+info.getProcess()+"%");
		holder.priorityTextView.setText("优先级: "+info.getPriority());
		setStateColor(holder.stateTextView, info.getState());
		// Both times must be at least ten characters long, since only the first ten characters of
		// each are shown; a shorter value throws here.
		holder.startDateTextView.setText("起止时间:"+info.getStartTime().substring(0,10)+" 至 "+info.getEndTime().substring(0,10));
		holder.endDateTextView.setText("要求完成时间:"+info.getEndTime().substring(0,10));
		holder.type_tv.setText("任务类型:"+info.getTypeName());
		
		// Looks up the owner's image string by the cached org id and the mission's user id. When
		// it contains "&", the part before the first "&" becomes the image view's tag, so "p12&x"
		// gives "p12". Otherwise a random head image and the text from StringHelper.getName are
		// set. displayImage is called in both cases.
		ContactDbHelper helper = new ContactDbHelper(mContext);
		String str = helper.getImageUrl(Cache.ORG_ID, info.getUserId());
		if(!TextUtils.isEmpty(str)&&str.contains("&")){
			String userPhotoId = str.substring(0, str.indexOf("&"));
			holder.headIconIv.setTag(userPhotoId);
		}else{
			holder.headIconIv.setImageResource(ImageHelper.getPersonHeadRandom());
			holder.shortNameTv.setText(StringHelper.getName(info.getUserName()));
		}
		UserPhotoDisplayHelper.getInstance().setImageView(mContext, holder.headIconIv).displayImage();
		
		// setChecked runs before the listener is attached, so restoring the saved state does not
		// write back to the model; after that each user toggle updates the item at pos.
		if(info.isbIfShow()){
			holder.checkBox.setVisibility(View.VISIBLE);
			if(info.isbIfChecked()){
				holder.checkBox.setChecked(true);
			}else {
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mList.get(pos).setbIfChecked(isChecked);
				}
			});
		}else {
			// Hidden boxes are unchecked while no listener is attached, so this leaves the item's
			// stored flag unchanged.
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
		}		
		
		return holder.view;
	}
	
	@SuppressWarnings("unused")
	private void setProcessColor(TextView textView,String process){
	
		try {
			int p = Integer.parseInt(process);
			switch(p){
				case 0:
					textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_process_undo));
					break;
				case 100:
					textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_process_finished));
					break;
				default:
					textView.setTextColor(mContext.getResources().getColor(R.color.mission_list_process_doing));
			}
			textView.setText("进度: "+process+"%");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets a background colour for five exact state strings: "未开始" and "未通过" share one colour,
	 * while "已完成", "进行中" and "已撤销" each get their own. Other values keep the layout background.
	 * The given state is always set as the text, and a null state throws at the first equals.
	 */
	private void setStateColor(TextView textView,String state){
		if(state.equals("未开始")||state.equals("未通过")){
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.mission_list_state_unstart));
		}else if(state.equals("已完成")){
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.mission_list_state_finished));
		}else if(state.equals("进行中")){
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.mission_list_state_going));
		}else if(state.equals("已撤销")){
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.mission_list_state_undo));
		}	
		textView.setText(state);
	}
	
	/**
	 * Marks every item, including those whose checkbox is hidden, then redraws so the visible
	 * boxes show the new state.
	 */
	public void checkAll(){
		for(MissionListInfo info:mList){
			info.setbIfChecked(true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Flips each item's flag on its own, so three items that are checked, unchecked and checked
	 * become unchecked, checked and unchecked; items with hidden boxes are flipped too.
	 */
	public void reverse(){
		for(MissionListInfo info:mList){
			info.setbIfChecked(!info.isbIfChecked());
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MissionListInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public class Holder{
		
		private TextView titleTextView;
		private TextView type_tv;
		private TextView processTextView;
		private TextView priorityTextView;
		private TextView stateTextView;
		private TextView startDateTextView;
		private TextView endDateTextView;
		private TextView shortNameTv;
		private ImageView headIconIv;
		private CheckBox checkBox;
		
		private View	view;
	}
	
}
