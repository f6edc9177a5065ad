/*
 * Lists collaboration documents, each a map of strings, showing title, creator, time, category,
 * number, urgency icon and creator photo. getView builds each row fresh and attaches a click
 * listener. Form documents, with DOC_EXT "frm", go through open to CollborateDealActivity or
 * CollborateViewActivity, depending on whether mDocType equals DOC_TYPE_PADDING. Other documents
 * get a custom toast saying to use the PC side. open casts the context to Activity to start the
 * screen for a result, and the hosting list sets the scroll state and first-load flag and calls
 * onLazyLoad to drain images queued per position.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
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
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateViewActivity;
import com.bribetor.util.ConfigurationHelper;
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

public class ColAllListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Map<String, String>> mColList;
	private String mDocKind;
	/**
	 * Compared with Constants.DOC_TYPE_PADDING to choose both the toast wording and the screen
	 * open starts.
	 */
	private String mDocType;
	private Intent mIntent;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Keyed by list position; each value holds image views tagged with the URL to load.
	 */
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<ArrayList<ImageView>>();		// 需要懒加载的图片列表
	private int mCurrentScrollState;
	/**
	 * Starts true; resetFirstLoad restores it and setFirstLoad lets the host set it.
	 */
	private boolean isFirstLoad = true;		// 是否首次加载
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	
	DisplayImageOptions options;

	public ColAllListAdapter(Context context, List<Map<String, String>> col_list_info, String kind, String type) {
		this.mContext = context;
		this.mColList = col_list_info;
		this.mDocKind = kind;
		this.mDocType = type;
		mLayoutInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(DEFAULT_HEAD_RESOURCE) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(DEFAULT_HEAD_RESOURCE)// image连接地址为空时
				.showImageOnFail(DEFAULT_HEAD_RESOURCE) // image加载失败
				.cacheInMemory(true)// 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
	}
	
	public int getCount() {
		return mColList.size();
	}

	public Map<String, String> getItem(int position) {
		return mColList.get(position);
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
		private TextView kindTV;
		private ImageView levelIV;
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
		// Each call makes a new holder and inflates a new row; convertView is not reused.
		Holder holder = new Holder();
		convertView = mLayoutInflater.inflate(R.layout.app_col_adapter_all_list_item, null);
		
		holder.titleTV = (TextView) convertView.findViewById(R.id.col_title_tv);
		holder.creatorTV = (TextView) convertView.findViewById(R.id.col_creator_tv);
		holder.dtateTV = (TextView) convertView.findViewById(R.id.col_create_date_tv);
		holder.kindTV = (TextView) convertView.findViewById(R.id.col_kind_tv);
		holder.levelIV = (ImageView) convertView.findViewById(R.id.col_level_iv);
		holder.numberTV = (TextView) convertView.findViewById(R.id.col_number_tv);
		
		holder.iconLL = (LinearLayout) convertView.findViewById(R.id.user_photo);
		holder.userIconIV = (ImageView) convertView.findViewById(R.id.mail_view_listitem_pic);
		holder.personNameShortTextView = (TextView) convertView.findViewById(R.id.mail_view_person_name_short);
		
		holder.view = convertView;
		
		convertView.setTag(holder);
		
		holder.titleTV.setText(mColList.get(position).get("DOC_TITLE"));
		holder.creatorTV.setText("创建人:" + mColList.get(position).get("DOC_USER"));
		String date = mColList.get(position).get("CREATE_TIME");
		holder.dtateTV.setText("创建时间:" + date);
		holder.kindTV.setText("分类:" + mColList.get(position).get("TEM_TYPE_NAME"));
		holder.numberTV.setText("编号:" + mColList.get(position).get("COLLABORATE_DOC_NO"));
		// COLLABORATE_LEVEL must be present, since equals is called on it; three exact values pick
		// the p, j and t icons and any other leaves the layout's default.
		if(mColList.get(position).get("COLLABORATE_LEVEL").equals("普通")){
			holder.levelIV.setImageResource(R.mipmap.app_col_level_p);
		} else if(mColList.get(position).get("COLLABORATE_LEVEL").equals("紧急")){
			holder.levelIV.setImageResource(R.mipmap.app_col_level_j);
		} else if(mColList.get(position).get("COLLABORATE_LEVEL").equals("特急")){
			holder.levelIV.setImageResource(R.mipmap.app_col_level_t);
		}
		String imgUrl;
		
		// The server.url property and USER_PHOTO_ADRESS are joined as-is, with no separator added
		// between them.
		imgUrl = ConfigurationHelper.getPropertyByStr("server.url") + mColList.get(position).get("USER_PHOTO_ADRESS");

		LogUtils.d(imgUrl);
		UserPhotoDisplayHelper.getInstance()
		.setImageViewUI(mContext, holder.iconLL, imgUrl, StringHelper.getName(mColList.get(position).get("DOC_USER")))
		.displayImageUI();
		
		// The listener covers the whole row and uses the captured position, so a click reads
		// whatever entry sits at that index of mColList at click time.
		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> objectMap = mColList.get(position);
				String suffix = objectMap.get("DOC_EXT");
				
				// The literal comes first so a missing DOC_EXT takes the toast branch instead of
				// throwing.
				if("frm".equals(suffix)) {
					String docId = objectMap.get("DOC_ID");
					String taskId = objectMap.get("TASK_ID");
					String docTitle = objectMap.get("DOC_TITLE");
					String temType = objectMap.get("TEM_TYPE");
					String temTypeName = objectMap.get("TEM_TYPE_NAME");
					
					open(docId, taskId, docTitle, temType, temTypeName);
				} else {
					// Same DOC_TYPE_PADDING test as open: pending lists get the wording about
					// handling, others the wording about viewing; both are long INFO toasts.
					if(mDocType.equals(Constants.DOC_TYPE_PADDING)) {
						showToast("该审批不是表单格式,请从PC端办理", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					} else {
						showToast("该审批不是表单格式,请从PC端查看", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}
				}
			}
		});
		
		return convertView;
	}

	private void open(String docId, String taskId, String docTitle, String temType, String temTypeName) {
		// A new Intent on each call; the field keeps only the latest one.
		mIntent = new Intent();
		
		mIntent.putExtra("taskId", taskId);
		mIntent.putExtra("docId", docId);
		// temType travels under the docKind key and the adapter's mDocType under docType.
		mIntent.putExtra("docKind", temType);
		mIntent.putExtra("docType", mDocType);
		mIntent.putExtra("docTitle", docTitle);
		mIntent.putExtra("TEM_TYPE_NAME", temTypeName);
		
		// mContext must be an Activity or the cast throws; pending documents open the deal screen
		// with modify "0" and request code 1, others the view screen with code 3, letting the
		// host's onActivityResult tell them apart.
		if(mDocType.equals(Constants.DOC_TYPE_PADDING)){
			mIntent.setClass(mContext, CollborateDealActivity.class);
			mIntent.putExtra("modify", "0");
			((Activity)mContext).startActivityForResult(mIntent, 1);
		} else {
			mIntent.setClass(mContext, CollborateViewActivity.class);
			((Activity)mContext).startActivityForResult(mIntent, 3);
		}
	}
	
	public void onLazyLoad(int firstIndex, int lastIndex){
		// Two positions of margin on each side with an exclusive top: firstIndex 0 and lastIndex 4
		// visit -2 to 5; SparseArray.get returns null for absent keys, which the check skips.
		for (int i = firstIndex - 2; i < lastIndex + 2; i++) {
			ArrayList<ImageView> imgList = mLazyImgs.get(i);
			if (imgList != null && imgList.size() > 0) {
				for (int j = 0; j < imgList.size(); j++) {
					displayImage(imgList.get(j));
				}
			}
		}
		// The whole queue is dropped after one pass, including positions outside the window.
		mLazyImgs.clear();
	}
	
	public void displayImage(ImageView imgView) {
	    // The tag must be a String URL, or the cast throws ClassCastException.
	    String imgUrl = (String) imgView.getTag();
	    imageLoader.displayImage(imgUrl,
	            new ViewAware(imgView) {
	                protected void setImageDrawableInto(Drawable drawable, View view) {}
	                protected void setImageBitmapInto(Bitmap bitmap, View view) {
	                    ((ImageView)view).setImageBitmap(bitmap);
	                }
	            },options, null, null);
	}
	
	public void showToast(String message, Constants.TOAST_TYPE type, int length){
		// ALERT and INFO both select common_blue_btn_normal.
		int bg = -1;
		if(type == Constants.TOAST_TYPE.ALERT){
			bg = R.drawable.common_blue_btn_normal;
		} else if(type == Constants.TOAST_TYPE.INFO){
			bg = R.drawable.common_blue_btn_normal;
		}
		
		// The message goes into common_toast_tv and the background onto common_toast_ll of a
		// freshly inflated common_toast view; length goes to setDuration, as Toast.LENGTH_LONG
		// does from the click handler.
		View toastRoot = View.inflate(mContext, R.layout.common_toast, null);
	    Toast toast = new Toast(mContext);
		toast.setView(toastRoot);

	    LinearLayout toastLayout = (LinearLayout) toastRoot.findViewById(R.id.common_toast_ll);
	    toastLayout.setBackgroundResource(bg);
	    TextView toastTv = (TextView) toastRoot.findViewById(R.id.common_toast_tv);
	    toastTv.setText(message);
		toast.setDuration(length);
        toast.show();
	}
}
