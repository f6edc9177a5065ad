/*
 * Backs a photo-picking grid where each cell shows an image with a check box, and tracks checked
 * positions in a SparseBooleanArray capped at max. Each bound view gets a listener that reads the
 * position and image view from the check box's tags. The listener tints checked images and rejects
 * a check beyond max with a toast. Paths already in mPathList are marked checked again whenever
 * their cell is bound, and callers read or reset the picks through getSelectionMap and
 * clearSelectionMap.
 */
package com.bribetor.components.multiPic.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.multiPic.utils.SDCardImageLoader;
import com.bribetor.util.Constants;

import java.util.ArrayList;

public class PhotoWallAdapter extends BaseAdapter {
	private ArrayList<String> imagePathList = null;
	private Context context;
	/**
	 * Paths selected before this adapter was created; a preselected path becomes checked when its
	 * cell is displayed.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	/**
	 * Keys are grid positions. Unchecking deletes the key, so only checked positions stay stored
	 * and size() is the number of picks.
	 */
	private SparseBooleanArray selectionMap;
	private int max;
	private SDCardImageLoader loader;

	public PhotoWallAdapter(Context context,
			ArrayList<String> imagePathList,ArrayList<String> mPathList,int max) {
		this.context = context;
		this.imagePathList = imagePathList;
		this.mPathList=mPathList;
		this.max=max;
		this.loader = new SDCardImageLoader(context);
		selectionMap=new SparseBooleanArray();
	}
	@Override
	public int getCount() {
		return imagePathList == null ? 0 :imagePathList.size();
	}
	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String path = (String) getItem(position);
		ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.photo_wall_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.photo_wall_item_photo);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.photo_wall_item_cb);
				convertView.setTag(holder);
				
			} else
				holder = (ViewHolder) convertView.getTag();//把所有的view都存起来，可以显著提高效率
			
			holder.imageView.setTag(path);
			
			// The tags are rewritten on every bind, so a recycled check box reports the position
			// and image it currently shows.
			holder.checkBox.setTag(R.id.tag_first,position);//将position保存在checkBox的tag中，以便点击时进行相关操作
			holder.checkBox.setTag(R.id.tag_second, holder.imageView);//保存imageview，点击变色
			
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							int selectedPosition=(Integer) buttonView.getTag(R.id.tag_first);
							ImageView imageView=(ImageView) buttonView.getTag(R.id.tag_second);
							if(isChecked){
								selectionMap.put(selectedPosition, isChecked);
								// With max 3 and three boxes checked, a fourth check makes the
								// size 4, so the box is unchecked again and its key removed. That
								// setChecked(false) runs this listener again, which clears the
								// tint.
								if(selectionMap.size()>max){
									holder.checkBox.setChecked(false);
									selectionMap.delete(selectedPosition);
									((BaseActivity)context).showToast((Activity) context, "最多可选择"+max+"张图片！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								}else{
									imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));//变色  
								    
								}
							}else{
								// Unchecking removes the key and clears the tint.
								holder.checkBox.setChecked(false);
								selectionMap.delete(selectedPosition);
								imageView.setColorFilter(null);
							}
						}
					});
			
			loader.loadImage(4, path, holder.imageView);
			// The listener is attached before this setChecked, so setting the state also runs it
			// and updates selectionMap and the tint for this cell. get returns false for positions
			// that were never checked.
			if (mPathList != null && mPathList.contains(path)) {
				//将已选中图片的position放入selectionMap中
					selectionMap.put(position, true);
					Log.i(getClass().getName(), path + position);
					holder.checkBox.setChecked(selectionMap.get(position));

				} else {
					holder.checkBox.setChecked(selectionMap.get(position));
				}
			
			return convertView;
		

	}
	/**
	 * Returns the adapter's own array, so callers see later changes to it.
	 */
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}
	public void clearSelectionMap(){
		selectionMap.clear();
	}
	private class ViewHolder {
		CheckBox checkBox;
		ImageView imageView;
	}
}
