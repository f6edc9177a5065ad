/*
 * Turns a list of car applications, each a map of strings, into rows of
 * adapter_carsmanagelist_item. getView builds each row, fills reason, creator and time from the
 * map, and passes a short name and the applicant's photo URL, found by applyUserId through
 * ContactDbHelper, to UserPhotoDisplayHelper. The hosting list sets and reads the scroll state and
 * the first-load flag. onLazyLoad and displayImage form a second image path: views queued per
 * position in mLazyImgs are loaded through the shared ImageLoader with the options built in the
 * constructor.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarApplyListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Held by reference, so getCount and getItem always read the caller's current list.
	 */
	private List<Map<String, String>> mApplyList;
	private String mApplyType;
	private Intent mIntent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Keys are list positions; each value holds image views whose tags carry the URL to load.
	 */
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<ArrayList<ImageView>>();		// 需要懒加载的图片列表
	/**
	 * Last state given to setScrollState; isTouchScroll tests it against
	 * SCROLL_STATE_TOUCH_SCROLL.
	 */
	private int mCurrentScrollState;
	private boolean isFirstLoad = true;		// 是否首次加载
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	
	DisplayImageOptions options;

	public CarApplyListAdapter(Context context, List<Map<String, String>> car_list_info, String type) {
		this.mContext = context;
		this.mApplyList = car_list_info;
		this.mApplyType = type;
		mLayoutInflater = LayoutInflater.from(context);
		// The same default head drawable covers loading, an empty URL and a failed load.
		options = new DisplayImageOptions.Builder()
				.showStubImage(DEFAULT_HEAD_RESOURCE) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(DEFAULT_HEAD_RESOURCE)// image连接地址为空时
				.showImageOnFail(DEFAULT_HEAD_RESOURCE) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
	}
	
	public int getCount() {
		return mApplyList.size();
	}

	public Map<String, String> getItem(int position) {
		return mApplyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 内部类
	 */
	public class Holder {
		private ImageView userIconIV;
		private TextView personNameShortTextView;
		private View view;
		private TextView titleTV;
		private TextView creatorTV;
		private TextView dtateTV;
		private TextView numberTV;
		private LinearLayout iconLL;
	}
	
	/**
	 * 设置是否首次加载
	 */
	public void setFirstLoad(boolean isFirst) {
		isFirstLoad = isFirst;
	}
	
	public boolean isFirstLoad() {
		return isFirstLoad;
	}
	
	public void resetFirstLoad() {
		isFirstLoad = true;
	}
	
	public void setScrollState(int state){
		mCurrentScrollState = state;
	}
	
	public boolean isTouchScroll(){
		return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated row are made on every call; the incoming convertView
		// is not reused.
		Holder holder = new Holder();
		convertView = mLayoutInflater.inflate(R.layout.adapter_carsmanagelist_item, null);
		
		holder.titleTV = (TextView) convertView.findViewById(R.id.title_tv);
		holder.creatorTV = (TextView) convertView.findViewById(R.id.creator_tv);
		holder.dtateTV = (TextView) convertView.findViewById(R.id.create_date_tv);
		holder.numberTV = (TextView) convertView.findViewById(R.id.number_tv);
		
		holder.iconLL = (LinearLayout) convertView.findViewById(R.id.user_photo);
		holder.userIconIV = (ImageView) convertView.findViewById(R.id.mail_view_listitem_pic);
		holder.personNameShortTextView = (TextView) convertView.findViewById(R.id.mail_view_person_name_short);
		
		holder.view = convertView;
		
		convertView.setTag(holder);
		
		holder.titleTV.setText(mApplyList.get(position).get("applyReason"));
		holder.creatorTV.setText("创建人:" + mApplyList.get(position).get("applyUserName"));
		String date = mApplyList.get(position).get("applyTime");
		holder.dtateTV.setText(date);
		
		String imgUrl;
		// A null lookup result becomes an empty string, so the photo helper never gets null; a
		// found URL is looked up a second time.
		if(ContactDbHelper.getImageUrl(mApplyList.get(position).get("applyUserId")) == null) {
			imgUrl = "";
		}else{
			imgUrl = ContactDbHelper.getImageUrl(mApplyList.get(position).get("applyUserId"));
		}
		LogUtils.d(imgUrl);
		// The short name comes from StringHelper.getName on applyUserName; displayImageUI runs
		// after the helper has the container, URL and name.
		UserPhotoDisplayHelper.getInstance()
		.setImageViewUI(mContext, holder.iconLL, imgUrl, StringHelper.getName(mApplyList.get(position).get("applyUserName")))
		.displayImageUI();
		
		return convertView;
	}

	private void open(String applyId, String titel) {
		mIntent = new Intent();
		mIntent.putExtra("applayId", applyId);
		mIntent.putExtra("title", titel);
		if(mApplyType.equals(Constants.DOC_TYPE_PADDING)){
			
		} else {
			
		}
	}
	
	public void onLazyLoad(int firstIndex, int lastIndex){
		// The window reaches two positions past each end with an exclusive top: firstIndex 5 and
		// lastIndex 9 visit positions 3 to 10.
		for (int i = firstIndex - 2; i < lastIndex + 2; i++) {
			ArrayList<ImageView> imgList = mLazyImgs.get(i);
			if (imgList != null && imgList.size() > 0) {
				for (int j = 0; j < imgList.size(); j++) {
					displayImage(imgList.get(j));
				}
			}
		}
		// All queued positions are cleared, including those outside the window.
		mLazyImgs.clear();
	}
	
	public void displayImage(ImageView imgView) {
	    // The tag must be a String URL, or the cast throws ClassCastException.
	    String imgUrl = (String) imgView.getTag();
	    imageLoader.displayImage(imgUrl,
	            new ViewAware(imgView) {
	                // Only bitmaps are applied to the view; drawables passed here are dropped.
	                protected void setImageDrawableInto(Drawable drawable, View view) {}
	                protected void setImageBitmapInto(Bitmap bitmap, View view) {
	                    ((ImageView)view).setImageBitmap(bitmap);
	                }
	            },options, null, null);
	}
	
}
