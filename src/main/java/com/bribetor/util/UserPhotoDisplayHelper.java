/*
 * Shows a contact's avatar by loading a remote photo through Universal Image Loader, falling back
 * to a random color resource and, in row mode, a two-character name label. Callers take the shared
 * instance, call a setter to store the target view and data, then call the matching display
 * method, which clears the stored view and context at its end. All callers share one static
 * instance and the lazily built display options, so each setter and display pair must run before
 * the next setter call.
 */
package com.bribetor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Random;

public class UserPhotoDisplayHelper {
	//图片工具类
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageView imageView;
	private Context mContext;
	private String userIconUrl;
	private String mName;
	private static UserPhotoDisplayHelper instance;
	private LinearLayout mView;
 	static DisplayImageOptions options;
	/**
	 * Creates the single instance on first call and, separately, the shared options: the person
	 * icon as stub, empty-URL and failure image, with memory and disk caching.
	 */
	public static UserPhotoDisplayHelper getInstance() {
		if (instance == null) {
			instance = new UserPhotoDisplayHelper();
		}
		if(options==null){
	 		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mine_person_infor_icon) 		// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.mine_person_infor_icon) 		// image连接地址为空时
				.showImageOnFail(R.drawable.mine_person_infor_icon) 	// image加载失败
				.cacheInMemory(true) 				// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) 					// 加载图片时会在磁盘中加载缓存
				.build();
		}
		return instance;
	}

	/**
	 * 设置加载图片组件
	 * 
	 * @param imageView
	 */
	public UserPhotoDisplayHelper setImageView(Context context, ImageView imageView) {
		// Stored on the shared instance for the next displayImage call, which reads and then
		// clears it.
		this.imageView = imageView;
		this.mContext = context;
		return getInstance();
	}
	
	/**
	 * 设置加载图片组件
	 * 
	 * @param view
	 */
	public UserPhotoDisplayHelper setImageViewUI(Context context, LinearLayout view, String userIconUrl, String name) {
		// These fields feed displayImageUI, which may rewrite userIconUrl and mName while running.
		this.mView = view;
		this.mContext = context;
		this.mName = name;
		this.userIconUrl = userIconUrl;
		return getInstance();
	}

	/**
	 * 加载好友图片信息
	 */
	public void displayImage() {
		// 获取图片地址
		String unsubImageUrl = (String) imageView.getTag();
		//若图片为空则加载面板
		if (StringHelper.isNotBlank(unsubImageUrl)) {
			// The URL comes from the view's tag, so the caller must set the tag before calling; a
			// blank tag takes the random-color branch instead.
			this.imageLoader.displayImage(unsubImageUrl,
					new ViewAware(imageView) {
						
						// Only decoded bitmaps are written into the view here; drawables handed
						// over by the loader are not applied.
						@Override
						protected void setImageDrawableInto(Drawable drawable,View view) {
						}
						
						@Override
						protected void setImageBitmapInto(Bitmap bitmap,View view) {
							((ImageView)view).setImageBitmap(bitmap);
						}
					},options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view,
								FailReason failReason) {
							// Failure and cancel are only logged; whatever the options put in the
							// view stays there.
							LogUtils.e("onLoadingFailed");
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view,
								Bitmap loadedImage) {
				 		}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							LogUtils.e("onLoadingCancelled");
						}
					},null);
		
		} else {
			imageView.setImageResource(getPersonHeadRandom());
		}
		// Clearing these keeps the shared instance from holding the view and context after the
		// call.
		imageView = null;
		mContext = null;

	}
	
	/**
	 * 加载好友图片信息
	 */
	public void displayImageUI() {
 		// Both children are found by id inside the row, so the row layout must contain them.
 		final ImageView img=(ImageView) mView.findViewById(R.id.mail_view_listitem_pic);
		final TextView tvName=(TextView) mView.findViewById(R.id.mail_view_person_name_short);
 		// A URL counts as a photo only if it contains "&"; everything from the first "&" is cut,
 		// e.g. "a.jpg&s=1" becomes "a.jpg", and the name label is hidden.
 		if(StringHelper.isNotBlank(userIconUrl)
				&&userIconUrl.contains("&")){
 			tvName.setVisibility(View.GONE);
 			userIconUrl=userIconUrl.substring(0,userIconUrl.indexOf("&"));
 			img.setTag(userIconUrl);
 		}else{
  			// Without "&" the URL is blanked so the loader branch below is skipped, and the label
  			// shows the name cut to its last two characters, e.g. "Zhang Wei" gives "ei"; blank or
  			// short names are used as they are.
  			userIconUrl="";
  			tvName.setVisibility(View.VISIBLE);
			if(StringHelper.isNotBlank(mName)&&mName.length()>2){
				mName = mName.substring(mName.length()-2, mName.length());
			}
 			tvName.setText(mName);
 		}
 		
		// A final local lets the listener use the name even after a later setter call replaces
		// mName.
		final String name = mName;
		if (StringHelper.isNotBlank(userIconUrl)) {
			this.imageLoader.displayImage(userIconUrl,
					new ViewAware(img) {
						
						@Override
						protected void setImageDrawableInto(Drawable drawable,View view) {
						}
						
						@Override
						protected void setImageBitmapInto(Bitmap bitmap,View view) {
							((ImageView)view).setImageBitmap(bitmap);
						}
					},options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view,
								FailReason failReason) {
  							// On failure the label is shown again with the last two characters and
  							// a random color replaces the photo.
  							tvName.setVisibility(View.VISIBLE);
							String shortName = name;
							if(StringHelper.isNotBlank(shortName)&&shortName.length()>2){
 								shortName = shortName.substring(shortName.length()-2, shortName.length());
 							}
  							tvName.setText(shortName);
 					 		img.setImageResource(getPersonHeadRandom());
 						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view,
								Bitmap loadedImage) {
 						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
 						}
					},null);
		
		} else {
 			img.setImageResource(getPersonHeadRandom());
		}
		// Clears the stored row and context so the next setter call starts fresh.
		mView = null;
		mContext = null;

	}

	/**
	 * 定义个人头像默认颜色
	 * 
	 * @return
	 */
	public int getPersonHeadRandom() {
		// nextInt(16) yields 0 to 15, each mapped to one of sixteen color resources, so the
		// trailing return is never reached.
		switch (new Random().nextInt(16)) {
		case 0:
			return R.color.contact_person_head_color1;
		case 1:
			return R.color.contact_person_head_color2;
		case 2:
			return R.color.contact_person_head_color3;
		case 3:
			return R.color.contact_person_head_color4;
		case 4:
			return R.color.contact_person_head_color5;
		case 5:
			return R.color.contact_person_head_color6;
		case 6:
			return R.color.contact_person_head_color7;
		case 7:
			return R.color.contact_person_head_color8;
		case 8:
			return R.color.contact_person_head_color9;
		case 9:
			return R.color.contact_person_head_color10;
		case 10:
			return R.color.contact_person_head_color11;
		case 11:
			return R.color.contact_person_head_color12;
		case 12:
			return R.color.contact_person_head_color13;
		case 13:
			return R.color.contact_person_head_color14;
		case 14:
			return R.color.contact_person_head_color15;
		case 15:
			return R.color.contact_person_head_color16;
		}
		return R.color.contact_person_head_color1;
	}

}
