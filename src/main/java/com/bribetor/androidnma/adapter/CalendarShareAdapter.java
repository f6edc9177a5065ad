/*
 * Renders rows for users who share calendars from mshareList, showing each name and either a photo
 * or a short-name badge. getView builds or reuses a Holder and returns early while a MyListView
 * parent is measuring. Otherwise it looks up the image string in ContactDbHelper by SHARE_USER_ID
 * and loads the part before the first '&' through ImageHelper. mshareList starts empty and is only
 * read here, and the inflater is created lazily from the parent's context.
 */
package com.bribetor.androidnma.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.components.MyListView;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalendarShareAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Map<String, String>> mshareList = new ArrayList<Map<String, String>>();
	private LayoutInflater mLayoutInflater;

	@Override
	public int getCount() {
		return mshareList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mshareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;
		if (null == convertView) {
			holder = new Holder();
			// Creating the inflater lazily means no Context is needed before the first row is
			// drawn.
			if (mLayoutInflater == null) {
				mLayoutInflater = LayoutInflater.from(parent.getContext());
			}
			view = mLayoutInflater.inflate(R.layout.calendar_concern_list_item, null);
			holder.shareTV = (TextView) view.findViewById(R.id.concern_name_tv);
			holder.userIconIV = (ImageView) view.findViewById(R.id.mail_view_listitem_pic);
			holder.personNameShortTextView = (TextView) view.findViewById(R.id.mail_view_person_name_short);
			holder.delImg = (ImageView) view.findViewById(R.id.calendar_concern_right_delbtn);
			view.setTag(holder);
			holder.view=view;
		} else {
			holder = (Holder) convertView.getTag();
			view = convertView;
		}
		// 测量阶段不绑定数据
		if (parent instanceof MyListView && ((MyListView) parent).isOnMeasure) {
			return view;
		}
		Map<String, String> map = mshareList.get(position);
		holder.shareTV.setText(map.get("SHARE_USER_NAME"));


		// 从数据库获取图像地址
		try {
			String str = ContactDbHelper.getImageUrl(map.get("SHARE_USER_ID"));
			// 如果图片地址为空，则判断为员工通讯录中没有查询到用户，显示姓名作为图像
			if (!TextUtils.isEmpty(str) && str.contains("&")) {
				holder.personNameShortTextView.setVisibility(View.GONE);
				holder.userIconIV.setTag(str.substring(0, str.indexOf("&")));
				ImageHelper.displayImage(holder.userIconIV);
			} else {
				holder.personNameShortTextView.setVisibility(View.VISIBLE);
				holder.personNameShortTextView.setText(StringHelper.getName(map.get("SHARE_USER_NAME")));
				holder.userIconIV.setBackgroundResource(ImageHelper.getPersonHeadRandom());
			}
		} catch (Exception e) {
			// Errors are only logged, so a reused row may keep the previous user's avatar state.
			e.printStackTrace();
		}
		holder.delImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return holder.view;
	}

	public class Holder {
		private TextView shareTV;
		private TextView personNameShortTextView;
		private ImageView delImg;
		private ImageView userIconIV;
		private View view;
	}
}
