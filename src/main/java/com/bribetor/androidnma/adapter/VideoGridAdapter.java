/*
 * Shows chosen video files in a grid, each cell holding a thumbnail taken from the video file and
 * a delete icon. setIsShowDelete switches an edit mode and refreshes the grid; each bind then
 * shows or hides the delete icon and starts or clears a shake animation on the cell. Tapping a
 * delete icon sends the cell's position, read back from the icon's tag, to the NewsDelPic callback
 * given to the constructor. The adapter itself never changes the path list.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.NewsDelPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * 选择视频的适配器
 * 
 */
public class VideoGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<String> selectVideoList;
	private boolean isShowDelete = false;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;//定义DisplayImageOptions
	/**
	 * May be null; a delete tap then only logs an error instead of reaching a callback.
	 */
	private NewsDelPic itaskVideodelInterface = null;// 删除图片的接口声明

	public VideoGridAdapter(Context context, List<String> selectVideoList, NewsDelPic delInterface) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.selectVideoList = selectVideoList;
		itaskVideodelInterface = delInterface;// 获得图片删除接口

		// 抖动动画
		mShakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_anim);
		mShakeAnimation.reset();
		mShakeAnimation.setFillAfter(true);//里边的内容完成之后，暂停在最后一帧
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.empty_photo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.empty_photo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象
	}

	/**
	 * The "= null" initializer runs before the constructor body regardless of where it sits in the
	 * source, so the animation loaded in the constructor is not overwritten.
	 */
	private Animation mShakeAnimation = null;

	/** 设置是否显示删除按钮，并刷新页面 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		// Forces a rebind so every cell re-applies delete visibility and the shake animation for
		// the new mode.
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null path list yields an empty grid instead of an exception.
		if (null == selectVideoList) {
			return 0;
		}
		return (this.selectVideoList.size());
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public ImageView image;
		public ImageView delImage;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the two image views in a ViewHolder only for new cells; recycled
		// cells get their holder back from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_publise_video_grid, parent,false);
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);// 图片
			holder.delImage=(ImageView)convertView.findViewById(R.id.item_detele_image);//删除图标
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag holds the position this cell is currently bound to. The click handler
		// parses it back as the index passed to delPic.
		holder.delImage.setTag(position);
		int gridSize = null == selectVideoList ? 0 : selectVideoList.size();

		// A position equal to the list size is a slot past the last path: its image and delete
		// icon are hidden and any shaking is stopped.
		if (position == gridSize) {// 超出列表的位置隐藏内容
			holder.image.setVisibility(View.GONE);
			holder.delImage.setVisibility(View.GONE);
			convertView.clearAnimation();
		} else if (parent.getChildCount() == position) {
			String imgPath = selectVideoList.get(position);
			File imgFile = new File(imgPath);
			// File.length returns 0 for both an empty and a missing file, so either case skips the
			// thumbnail and leaves the cell's current image in place.
			if (imgFile.length() != 0) {//获取视频缩略图
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				try {
					media.setDataSource(selectVideoList.get(position));
					Bitmap bitmap = media.getFrameAtTime();
					holder.image.setImageBitmap(bitmap);
				} finally {
					try {
						media.release();
					} catch (Exception e) {
						Log.e("task", "retriever release failed", e);
					}
				}
			}
			holder.delImage.setVisibility(isShowDelete ? View.VISIBLE : View.GONE); // 显示隐藏删除按钮
			if (isShowDelete) {
				convertView.startAnimation(mShakeAnimation); // 开启抖动动画
			} else {
				convertView.clearAnimation(); // 关闭抖动动画
			}
		}
		// A new listener is set on each bind, but it reads the tag only at click time, so the
		// index sent is that of the cell's latest binding.
		holder.delImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {// 响应删除图片的事件
				if (null != itaskVideodelInterface) {
						itaskVideodelInterface.delPic(Integer.parseInt(v.getTag().toString()));// 调用图片删除接口处理事件
				} else {
					Log.e("task", " itaskPicdelInterface is null");
				}
			}
		});
		return convertView;
	}
}
