/*
 * Shows news picture URLs in a grid and sizes every cell from the device width. A single picture
 * is shown at half the width and several pictures at a quarter each. Images load through Universal
 * Image Loader with memory and disk caching. Tapping any picture opens the picture viewer activity
 * with the full URL list and the tapped index. Cells are reused through a MainHolder stored as the
 * view's tag.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.MineNewsPicViewActivity;
import com.bribetor.util.AndroidHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineNewsGirdViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The holder field is shared by all getView calls, but it is reassigned at the start of each
	 * call before use.
	 */
	MainHolder holder;
	private int showType;
	private PullToRefreshListView mPullToRefreshListView;
	List<HashMap<String, String>> mlist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MineNewsGirdViewAdapter(Context context,
			List<HashMap<String, String>> list) {
		this.mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
		// Caching in memory and on disk means pictures already loaded do not have to be fetched
		// again when they are scrolled back into view.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder, so only new views are inflated and looked
		// up.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.girdview_item, null);
			holder = new MainHolder();
			holder.newsPicIV = (ImageView) convertView
					.findViewById(R.id.mine_news_girdview_pic_iv);
			convertView.setTag(holder);
		}else{
			holder = (MainHolder) convertView.getTag();
		}
		// A map without the NEWS_PIC_URL key gives a null url here.
		String url = mlist.get(position).get("NEWS_PIC_URL");
		// The cell size depends on the list size, not on the position. At a width of 1080, one
		// picture is 540x540 and two or more are 270x270 each. The casts need the image's parent
		// to be a LinearLayout and mContext to be an Activity, or they throw ClassCastException.
		if(mlist.size()==1){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.newsPicIV
					.getLayoutParams();
			params.height = AndroidHelper
			.getEqumentWidth((Activity) mContext) / 2;
			params.width = AndroidHelper
			.getEqumentWidth((Activity) mContext) / 2;
			holder.newsPicIV.setLayoutParams(params);
		}else{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.newsPicIV
					.getLayoutParams();
			params.height = AndroidHelper
			.getEqumentWidth((Activity) mContext) / 4;
			params.width = AndroidHelper
			.getEqumentWidth((Activity) mContext) / 4;
			holder.newsPicIV.setLayoutParams(params);
		}
		// The shared ImageLoader instance is used here with this adapter's caching options.
		ImageLoader.getInstance().displayImage(url, holder.newsPicIV, options);
		holder.newsPicIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MineNewsPicViewActivity.class);
				// URLs are collected in list order on each tap, so the position passed with them
				// indexes the tapped picture in the list.
				ArrayList<String> picArray = new ArrayList<String>();
				for (int i = 0; i < mlist.size(); i++) {
					String url = mlist.get(i).get("NEWS_PIC_URL");
					picArray.add(url);
				}
				intent.putStringArrayListExtra("PIC_RES", picArray);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class MainHolder {
		public ImageView newsPicIV;
	}

}
