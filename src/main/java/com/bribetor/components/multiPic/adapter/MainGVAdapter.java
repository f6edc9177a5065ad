/*
 * Feeds a grid with thumbnails of the chosen image paths, followed by one add-picture cell. Images
 * load through SDCardImageLoader into a reused view holder, and the add cell is hidden once three
 * images are listed.
 */
package com.bribetor.components.multiPic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.multiPic.utils.SDCardImageLoader;

import java.util.ArrayList;

public class MainGVAdapter extends BaseAdapter {
	private ArrayList<String> imagePathList = null;
	private Context context;
	private SDCardImageLoader loader;

	public MainGVAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		this.loader = new SDCardImageLoader(context);
	}
	@Override
	public int getCount() {
		// One extra cell past the list serves as the add-picture button, so 2 paths give 3 cells.
		return imagePathList.size()+1;
	}
	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_gridview_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_gridView_item_photo);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();//把所有的view都存起来，可以显著提高效率
		// Visibility is reset because a recycled view may have been the hidden add cell.
		holder.imageView.setVisibility(View.VISIBLE);
		// The position equal to the list size is the add cell; every earlier position loads its
		// path.
		if(position==imagePathList.size()){
			holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_addpic_unfocused));
			if(position==3)
				//已有三张图片时隐藏添加按钮
				holder.imageView.setVisibility(View.GONE);
		}else{
			String path = (String) getItem(position);
			// The path is stored as the image view's tag and passed to the loader together with
			// the view.
			holder.imageView.setTag(path);
			loader.loadImage(3, path,
					holder.imageView);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView imageView;
	}
}
