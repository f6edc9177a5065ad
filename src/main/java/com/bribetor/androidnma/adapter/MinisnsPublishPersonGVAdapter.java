/*
 * Shows person pictures in a grid from a list of URL strings. Each string is cut at its last '&'
 * before loading. Blank strings and strings without '&' load an empty URI instead, which the
 * options map to the default person icon. Cells are reused through a MainHolder tag.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MinisnsPublishPersonGVAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	MainHolder holder;
	private int showType;
	List<String> mlist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MinisnsPublishPersonGVAdapter(Context context,
			List<String> list) {
		this.mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
		// Both the failure case and the empty-URI case fall back to the default person icon, so
		// every cell shows an image either way.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(R.drawable.mine_person_infor_icon)
				.showImageForEmptyUri(R.drawable.mine_person_infor_icon)
				.build();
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
		// A recycled view already holds its MainHolder, so inflation and the lookup happen only
		// for new cells.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.girdview_item, null);
			holder = new MainHolder();
			holder.newsPicIV = (ImageView) convertView
					.findViewById(R.id.mine_news_girdview_pic_iv);
			convertView.setTag(holder);
		}else{
			holder = (MainHolder) convertView.getTag();
		}
		String url = mlist.get(position);
		String newurl = "";
		// Everything from the last '&' onward is dropped. For example, "a&b&c" becomes "a&b". The
		// blank check comes first, so a null entry never reaches contains.
		if(StringHelper.isNotBlank(url)&& url.contains("&")){
			newurl = url.substring(0,url.lastIndexOf("&"));
		}else{
			// An empty URI makes the loader show the showImageForEmptyUri drawable, which here is
			// the default person icon.
			newurl = "";
		}
		ImageLoader.getInstance().displayImage(newurl, holder.newsPicIV, options);
		return convertView;
	}

	class MainHolder {
		public ImageView newsPicIV;
	}

}
