/*
 * Shows at most the first three news pictures in a grid, each a square 30% of the device width,
 * with a circular progress view passed along for loading. Loading goes through ImageHelper, which
 * gets the image view (carrying its URL as the tag) and the progress view. A tap opens the picture
 * viewer with every URL in the list, including any past the third, plus the tapped index.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinisnsColleagueGirdViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	MainHolder holder;
	private int showType;
	private PullToRefreshListView mPullToRefreshListView;
	List<HashMap<String, String>> mlist;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MinisnsColleagueGirdViewAdapter(Context context,
			List<HashMap<String, String>> list) {
		this.mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(R.drawable.mine_news_pic_default)
				.showImageForEmptyUri(R.drawable.mine_news_pic_default)
				.build();

	}

	@Override
	public int getCount() {
		// The count is capped at 3. With 5 pictures only positions 0 to 2 are shown, while with 2
		// pictures both are shown.
		if(mlist.size()>3){
			return 3;
		}else{
			return mlist.size();
		}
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
		// Each call inflates a new view and ignores convertView, so the holder and the size are
		// rebuilt for every cell.
		convertView = mInflater.inflate(R.layout.girdview_item, null);
		holder = new MainHolder();
		holder.newsPicIV = (ImageView) convertView
				.findViewById(R.id.mine_news_girdview_pic_iv);
		holder.mProgress = (CircleProgress) convertView.findViewById(R.id.progressBar);
		convertView.setTag(holder);
		String url = mlist.get(position).get("NEWS_PIC_URL");
		
		// The cast needs the image's parent in girdview_item to be a FrameLayout, and the width
		// lookup needs mContext to be an Activity.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.newsPicIV
				.getLayoutParams();
		
		//动态设置ImageView长与宽
		params.height = (int) (AndroidHelper
		.getEqumentWidth((Activity) mContext) * 0.30);
		params.width = (int) (AndroidHelper
		.getEqumentWidth((Activity) mContext) * 0.30);
		holder.newsPicIV.setLayoutParams(params);
		// The URL is attached as the tag before the ImageHelper call, which is passed only the
		// image view and the progress view.
		holder.newsPicIV.setTag(url);
		
		ImageHelper.displayImage(holder.newsPicIV, holder.mProgress);
		holder.newsPicIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MineNewsPicViewActivity.class);
				ArrayList<String> picArray = new ArrayList<String>();
				// The loop runs over the whole list, not the capped count, so the viewer can page
				// past the third picture. Positions 0 to 2 still point at the same entries.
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
		CircleProgress mProgress;
	}

}
