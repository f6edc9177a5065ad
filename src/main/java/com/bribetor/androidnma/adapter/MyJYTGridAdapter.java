/*
 * Grid adapter with a single tile layout. Each map's "name" labels the tile, and its "type" picks
 * the icon and becomes the tag on both the container and app_grid_message. A tap on the container
 * or on its label calls LoginInfoInterface.OnItemClick with the container.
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

import com.bribetor.androidnma.activityzhjy.LoginInfoInterface;
import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyJYTGridAdapter extends BaseAdapter {
	
	private List<Map<String,String>> mAppList;
	private Context mContext;
	private LoginInfoInterface mLoginInfoInterface;

	public MyJYTGridAdapter(Context context,List<Map<String,String>> list, LoginInfoInterface loginInfoInterface){
		new ArrayList<>();
		mContext = context;
		mAppList = list;
		mLoginInfoInterface = loginInfoInterface;
	}
	
	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// Recycled views are reused; every bind resets the text, icon, tags and listeners, so
		// nothing from the previous position remains.
		if(view == null){
			view = LayoutInflater.from(mContext)
					.inflate(R.layout.app_jyt_grid_item,parent, false);
		}
		
		final LinearLayout mGridRl = (LinearLayout) view.findViewById(R.id.grid_rl);
		mGridRl.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				mLoginInfoInterface.OnItemClick(mGridRl);
			}
		});
		
		view.findViewById(R.id.app_grid_message).setTag(mAppList.get(i).get("type"));
		final TextView mTextView = (TextView) view.findViewById(R.id.tv_item);
		mTextView.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				mGridRl.performClick();
			}
		});
		final ImageView mImageView = (ImageView) view.findViewById(R.id.iv_item);       		     	
		mTextView.setText(mAppList.get(i).get("name"));
		addIcon(mImageView,mAppList.get(i).get("type"));
		mGridRl.setTag(mAppList.get(i).get("type"));
		return view;
	}
	
	/**
	 * Matches six exact types; anything else falls back to main_app_jyt_item_006, the same icon as
	 * "2700500". The resource is set as the background, and a null type throws at the first
	 * equals.
	 */
	private void addIcon(ImageView view,String type){
		int icon = R.mipmap.main_app_jyt_item_006;
		if(type.equals("2700500")){
			icon = R.mipmap.main_app_jyt_item_006;
		}else if(type.equals("2700")){
			icon = R.mipmap.main_app_jyt_item_007;
		}else if(type.equals("1600")){
			icon = R.mipmap.main_app_jyt_item_008;
		}else if(type.equals("1504")){
			icon = R.mipmap.main_app_jyt_item_009;
		}else if(type.equals("1300")){
			icon = R.mipmap.main_app_jyt_item_010;
		}else if(type.equals("1200")){
			icon = R.mipmap.main_app_jyt_item_011;
		}
		view.setBackgroundResource(icon);
	}
	
}
