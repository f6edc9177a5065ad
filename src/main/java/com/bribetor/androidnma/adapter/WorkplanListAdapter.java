/*
 * Binds a list of work-plan records to list rows. getView inflates a new row on each call and
 * looks up that row's child views into an ItemHolder. It turns the record's plan-type code into a
 * label and fills the four text slots according to the record's sub-type. It then passes the
 * creator's image URL and a name derived from the creator to UserPhotoDisplayHelper, which draws
 * the photo area. The list given to the constructor is kept by reference, so later changes to it
 * appear in getCount and getView on the next refresh.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.WorkplanListInfo;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class WorkplanListAdapter extends BaseAdapter {

	/**
	 * Overwritten by every getView call and never attached to the row as a tag, so it only holds
	 * the views of the row built most recently.
	 */
	private ItemHolder itemHolder;
	private Context context;
	/**
	 * Replaced by the constructor's list; getCount and getItem read it directly, so passing a null
	 * list fails on the first getCount.
	 */
	private List<WorkplanListInfo> data = new ArrayList<WorkplanListInfo>();
	private String type;
	private LayoutInflater layoutInflater;

	public WorkplanListAdapter(Context context, List<WorkplanListInfo> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The position comes from the list view and must lie within 0..getCount()-1.
		WorkplanListInfo workplan_info = data.get(position);
		// convertView is not reused; every call inflates a fresh row without attaching it to a
		// parent.
		View workplanlistView = layoutInflater.inflate(
				R.layout.workplan_list_item, null);

		itemHolder = new ItemHolder();
		itemHolder.workplanListTitle = (TextView) workplanlistView
				.findViewById(R.id.workplan_list_title);
		itemHolder.workplanListCenterLeft = (TextView) workplanlistView
				.findViewById(R.id.workplan_list_center_left);
		itemHolder.workplanListCenterRight = (TextView) workplanlistView
				.findViewById(R.id.workplan_list_center_Right);
		itemHolder.workplanListBottom = (TextView) workplanlistView
				.findViewById(R.id.workplan_list_bottom);

		itemHolder.mUserPhoto = (ImageView) workplanlistView
				.findViewById(R.id.mail_view_listitem_pic);
		itemHolder.personNameShortTextView = (TextView) workplanlistView
				.findViewById(R.id.mail_view_person_name_short);

		// Stays empty when the plan type is null or matches none of the codes below, so the type
		// text then shows only its prefix.
		String planType = "";

		// Maps the codes "0" through "5" to six period labels and the empty string to an all-types
		// label; for example, code "2" selects the third label.
		if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("0")) {
			planType = "日计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("1")) {
			planType = "周计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("2")) {
			planType = "月计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("3")) {
			planType = "季计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("4")) {
			planType = "年计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("5")) {

			planType = "其他计划";
		} else if (workplan_info.getPlanType() != null
				&& workplan_info.getPlanType().equals("")) {

			planType = "全部类型";
		}

		// The sub-type chooses the row layout. "00A" shows read/total, the type and the submit
		// time. "00B" shows the type and the last-operation time and blanks the right slot. "00C"
		// and "00D" show the creator name. "00E" shows not-submitted/submitted counts and the
		// deadline. A null or other sub-type leaves the four text views as inflated.
		if (workplan_info.getSubType() != null
				&& workplan_info.getSubType().equals("00A")) {
			itemHolder.workplanListTitle.setText(workplan_info.getPlanTitle());
			// With 3 of 5 readers done, this shows the prefix followed by "3/5".
			itemHolder.workplanListCenterLeft.setText("已阅情况:  "
					+ workplan_info.getPyReadCount() + "/"
					+ workplan_info.getPyCount());
			itemHolder.workplanListCenterRight.setText("计划类型:  ".concat(planType));
			itemHolder.workplanListBottom.setText("提交时间:  "
					+ workplan_info.getSubTime());

		} else if (workplan_info.getSubType() != null
				&& workplan_info.getSubType().equals("00B")) {
			itemHolder.workplanListTitle.setText(workplan_info.getPlanTitle());
			itemHolder.workplanListCenterLeft.setText("计划类型:  ".concat(planType));
			itemHolder.workplanListCenterRight.setText("");
			itemHolder.workplanListBottom.setText("上次操作时间:  "
					+ workplan_info.getSubTime());
		} else if (workplan_info.getSubType() != null
				&& (workplan_info.getSubType().equals("00C") || workplan_info
						.getSubType().equals("00D"))) {
			itemHolder.workplanListTitle.setText(workplan_info.getPlanTitle());
			itemHolder.workplanListCenterLeft.setText("计  划  人:  "
					+ workplan_info.getCreaterName());
			itemHolder.workplanListCenterRight.setText("计划类型:  ".concat(planType));
			itemHolder.workplanListBottom.setText("提交时间:  "
					+ workplan_info.getSubTime());
		} else if (workplan_info.getSubType() != null
				&& workplan_info.getSubType().equals("00E")) {
			itemHolder.workplanListTitle.setText(workplan_info.getPlanTitle());
			itemHolder.workplanListTitle.setText(workplan_info.getPlanTitle());
			itemHolder.workplanListCenterLeft.setText("未提交数:  "
					+ workplan_info.getNotSubCount() + "/"
					+ workplan_info.getSubCount());
			itemHolder.workplanListCenterRight.setText("计划类型:  ".concat(planType));
			itemHolder.workplanListBottom.setText("截止日期:  "
					+ workplan_info.getDeadLine());
		}

		// Starts empty so that a null head-image value still reaches ContactDbHelper.getImageUrl
		// as a string.
		String strimgurl = "";

		if (workplan_info.getPlanHeadImg() != null) {
			strimgurl = workplan_info.getPlanHeadImg();

		}

		// Converts the stored image value into the URL the photo helper loads.
		strimgurl = ContactDbHelper.getImageUrl(strimgurl);

		layoutInflater = LayoutInflater.from(context);
		LinearLayout imageLayout = (LinearLayout) workplanlistView
				.findViewById(R.id.user_photo);

		// getCreaterName() is dereferenced here, so every record needs a non-null creator name;
		// StringHelper.getName derives the text shown alongside the image.
		UserPhotoDisplayHelper.getInstance()
				.setImageViewUI(
						context,
						imageLayout,
						strimgurl,
						StringHelper.getName(workplan_info.getCreaterName()
								.toString())).displayImageUI();

		return workplanlistView;
	}

	/**
	 * Holds the child views looked up from one inflated row so the binding code can set them.
	 */
	class ItemHolder {
		public TextView workplanListTitle;
		public TextView workplanListCenterLeft;
		public TextView workplanListCenterRight;
		public TextView workplanListBottom;

		public ImageView mUserPhoto;
		public TextView personNameShortTextView;
	}

}
