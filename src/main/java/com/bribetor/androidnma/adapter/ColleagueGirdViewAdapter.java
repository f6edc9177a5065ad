/*
 * Shows a post's pictures as square grid cells and opens a picture viewer on tap. getView inflates
 * girdview_item only when no recycled view is given, keeping its views in a MainHolder tag. It
 * sizes the image from AndroidHelper.getEqumentWidth and calls ImageHelper.displayImage with the
 * progress view. A tap collects one URL per map in mlist and starts MineNewsPicViewActivity with
 * that list and the tapped position. The context must be an Activity, since getView casts it for
 * the width lookup.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.MineNewsPicViewActivity;
import com.bribetor.components.imagepreview.CircleProgress;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColleagueGirdViewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private PullToRefreshListView mPullToRefreshListView;
	private Context mContext;
	List<HashMap<String, String>> mlist;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	/**
	 * holder is a field rather than a local, so after each getView it points at the row bound
	 * last.
	 */
	MainHolder holder;
	private int showType;
	public ColleagueGirdViewAdapter(Context context,List<HashMap<String, String>> list) {
		mContext = context;
		mlist = list;
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	@Override
	public int getCount() {
		return  mlist.size();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A recycled view brings its holder back from the tag, so findViewById runs once per
		// inflated row.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.girdview_item, null);
			holder=new MainHolder();
			holder.newsPicIV = (ImageView) convertView.findViewById(R.id.mine_news_girdview_pic_iv);
			holder.mProgress=(CircleProgress) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		}else{
			holder = (MainHolder) convertView.getTag();
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.newsPicIV.getLayoutParams();
		// Width and height get the same value: if getEqumentWidth returns 1000, both become 300
		// after the int cast truncates.
		layoutParams.height = (int) (AndroidHelper.getEqumentWidth((Activity) mContext)*0.3);
		layoutParams.width= (int) (AndroidHelper.getEqumentWidth((Activity) mContext)*0.3);
		holder.newsPicIV.setLayoutParams(layoutParams);
		ImageHelper.displayImage(holder.newsPicIV, holder.mProgress);
		
		holder.newsPicIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is rebuilt from all of mlist on every tap, so it has one entry per cell
				// in grid order (null when neither key is present), and index pos matches the
				// tapped cell.
				ArrayList<String> imageList = new ArrayList<String>();
				for(int i = 0 ; i<mlist.size();i++){
					String newsPicUrl = mlist.get(i).get("NEWS_PIC_URL");
					StringHelper.isBlank(newsPicUrl);
					StringHelper.isBlank(newsPicUrl);
					StringHelper.isBlank(newsPicUrl);
					StringHelper.isBlank(newsPicUrl);
					String fileUrl = newsPicUrl;
					// fall back to the file url when no picture url is set
					if(StringHelper.isBlank(fileUrl)){
						fileUrl = mlist.get(i).get("fileUrl");
					}
					imageList.add(fileUrl);
				}
				// The viewer receives the URL list under "PIC_RES" and the tapped index under
				// "position".
				Intent intent = new Intent(mContext,MineNewsPicViewActivity.class);
				intent.putStringArrayListExtra("PIC_RES",imageList);
				intent.putExtra("position", pos);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	
	class MainHolder {
		public ImageView newsPicIV;
		CircleProgress mProgress;
	}
}
