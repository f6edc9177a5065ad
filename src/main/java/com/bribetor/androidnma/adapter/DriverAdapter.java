/*
 * Shows driver rows from string maps: name, licence type, phone, driving years and sex, with a
 * state label whose background colour depends on its text, plus a photo. Every value is read
 * through CollabrateUtil.getString. getView inflates a fresh row, fills an ItemHolder with its
 * views, and hands the photo view to ImageHelper.displayImage after putting the icon value in its
 * tag.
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
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriverAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private LayoutInflater layoutInflater;
	/**
	 * Holds the ImageLoader singleton.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * This field is reassigned on every getView call, so it only points at the most recently built
	 * row's views.
	 */
	private ItemHolder holder;
	private int picMaxWidth;
	DisplayImageOptions options;

	public DriverAdapter(Context context, List<Map<String, String>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
		// Sets the options: one default drawable for loading, an empty URI and a failure, with
		// caching in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mine_news_pic_default)
				.showImageForEmptyUri(R.drawable.mine_news_pic_default)
				.showImageOnFail(R.drawable.mine_news_pic_default)
				.cacheInMemory(true).cacheOnDisc(true).build();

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = data.get(position);
		View view = layoutInflater
				.inflate(R.layout.driver_managge_list_item, null);
		holder = new ItemHolder();
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.sex = (TextView) view.findViewById(R.id.sex);
		holder.year = (TextView) view.findViewById(R.id.year);
		holder.phone = (TextView) view.findViewById(R.id.phone);
		holder.type = (TextView) view.findViewById(R.id.type);
		holder.mUserPhoto = (ImageView) view.findViewById(R.id.photo);
		holder.state=(TextView)view.findViewById(R.id.state);

		
		// Map keys read for each row: driverName, drivingLicenseType, displaySex, phoneNum,
		// drivingYears, driverId, displayState and driverIcon.
		String name = CollabrateUtil.getString(map, "driverName");
		String license_type = CollabrateUtil
				.getString(map, "drivingLicenseType");
		String sex = CollabrateUtil.getString(map, "displaySex");
		String phoneNum = CollabrateUtil.getString(map, "phoneNum");
		String years = CollabrateUtil.getString(map, "drivingYears");
		String id = CollabrateUtil.getString(map, "driverId");
		String state=CollabrateUtil.getString(map, "displayState");
		String icon = CollabrateUtil.getString(map, "driverIcon");
		holder.title.setText(name);
		holder.type.setText("驾照: " + license_type);
		holder.phone.setText("电话: " + phoneNum);
		holder.year.setText("驾龄: " + years);
		holder.sex.setText("性别: " + sex);
		holder.state.setText(state);
		// The colour is picked by exact comparison with three state texts. Any other text keeps
		// the layout's default background.
		if(state.equals("可用")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_g));
		}else if(state.equals("出车中")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_b));
		}else if(state.equals("无效")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_r));
		}
		
		// The icon value goes into the view's tag right before ImageHelper.displayImage is called,
		// which is given only the view.
		holder.mUserPhoto.setTag(icon);
		ImageHelper.displayImage(holder.mUserPhoto);
		return view;
	}

	/**
	 * Holds the row's text and photo views that getView looks up.
	 */
	class ItemHolder {
		public TextView title;
		public TextView sex;
		public TextView type;
		public TextView year;
		public TextView phone;
		public ImageView mUserPhoto;
		public TextView personNameShortTextView;
		public TextView state;
	}
}
