/*
 * Fills a grid with one cell per map, each a square picture with a play icon overlaid and its
 * progress indicator hidden. Views are recycled through a MainHolder kept in the view's tag. Every
 * bind resizes the picture to a fixed share of the width reported by AndroidHelper. The context
 * must be an Activity, because it is cast to one to obtain that width.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.imagepreview.CircleProgress;
import com.bribetor.util.AndroidHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoGridViewAdapter extends BaseAdapter {
	/**
	 * A single holder field is reassigned on every bind, so it only refers to the most recently
	 * bound cell.
	 */
	MainHolder holder;
	private LayoutInflater mInflater;
	private Context mContext;
	List<HashMap<String, String>> mlist;
	private PullToRefreshListView mPullToRefreshListView;
	private int showType;

	/** 图片加载器 **/
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;// 定义DisplayImageOptions

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public VideoGridViewAdapter(Context context, List<HashMap<String, String>> list) {
		mContext = context;
		this.mlist = list;
		mInflater = LayoutInflater.from(mContext);
		// Only caching is configured here; no stub, empty-URI or failure image is set.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
	}

	class MainHolder {
		CircleProgress mProgress;
		public ImageView newsPicIV;
		public ImageView videoPlay;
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
	public View getView(final int position, View itemView, ViewGroup parent) {
		// The progress indicator and play icon visibility are set only when a cell is inflated;
		// recycled cells keep whatever state they already had.
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.girdview_item, null);
			holder = new MainHolder();
			holder.newsPicIV = (ImageView) itemView.findViewById(R.id.mine_news_girdview_pic_iv);
			holder.mProgress = (CircleProgress) itemView.findViewById(R.id.progressBar);
			holder.mProgress.setVisibility(View.GONE);
			holder.videoPlay = (ImageView) itemView.findViewById(R.id.item_video_image);
			holder.videoPlay.setVisibility(View.VISIBLE);
			itemView.setTag(holder);
		} else {
			holder = (MainHolder) itemView.getTag();
		}
		// 设置图片宽高为屏幕宽度的30%
		FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) holder.newsPicIV.getLayoutParams();
		// Width and height use the same 0.30 factor, so the picture is square: a reported width of
		// 1080 gives 324 for both, and the int cast drops any fraction.
		mLayoutParams.height = (int) (AndroidHelper.getEqumentWidth((Activity) mContext) * 0.30);
		mLayoutParams.width = (int) (AndroidHelper.getEqumentWidth((Activity) mContext) * 0.30);
		// Setting the changed params back on the view makes the new size take effect on the next
		// layout pass.
		holder.newsPicIV.setLayoutParams(mLayoutParams);

		holder.newsPicIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				List<String> list = new ArrayList<String>();
				for (int i = 0; i < mlist.size(); i++) {

				}
			}
		});
		return itemView;
	}
}
