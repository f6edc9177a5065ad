/*
 * Binds document maps to recycled list rows and shows title, date and sender, with a missing value
 * shown as "". The department line is hidden. Each bind first sets a random default head and the
 * sender's short name, then hands the row's icon to UserPhotoDisplayHelper. It keeps the same
 * first-load flag, scroll state and tag-based lazy image loading as the other document list
 * adapter, through onLazyLoad and displayImage.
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
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocReadListAdapter extends BaseAdapter {

	/**
	 * Shared ImageLoader singleton used by displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance() ;

	/**
	 * Keyed by list position, each entry holds ImageViews waiting for a load; onLazyLoad consumes
	 * them and then empties the whole map.
	 */
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<>();
	private Context mContext;
	private Intent mIntent;
	private LayoutInflater mLayoutInflater;
	private List<Map<String,String>> mColList;
	/**
	 * Starts true; the adapter only stores this flag, and callers set, read and reset it.
	 */
	private boolean isFirstLoad = true;
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon ;
	/**
	 * Set from the caller's scroll listener through setScrollState and read by isTouchScroll.
	 */
	private int mCurrentScrollState;
	/**
	 *  imageLoder
	 */
	DisplayImageOptions options;


	public DocReadListAdapter(Context context, List<Map<String,String>> colList){
		mContext = context;
		mColList = colList;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The same icon covers the loading, empty-URI and failure states, and results are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mine_person_infor_icon)			//加载图片时的图片
				.showImageForEmptyUri(R.drawable.mine_person_infor_icon)	//没有图片资源时的默认图片
				.showImageOnFail(R.drawable.mine_person_infor_icon)		//加载失败时的图片
				.cacheInMemory(true)										//启用内存缓存
				.cacheOnDisc(true)											//启用外存缓存
				.build();
	}

	@Override
	public int getCount() {
		return mColList.size();
	}

	@Override
	public Map<String,String> getItem(int position) {
		return mColList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setFirstLoad(boolean isFirstLoad){
		this.isFirstLoad = isFirstLoad;
	}

	/**
	 * 首次加载
	 * @return
	 */
	public boolean isFirstLoad(){
		return isFirstLoad;
	}

	/**
	 * 重置为首次加载
	 */
	public void resetFirstLoad(){
		this.isFirstLoad = true;
	}

	public void setScrollState(int state){
		this.mCurrentScrollState = state;
	}

	/**
	 * 是否手动滑动滚动条
	 * @return
	 */
	public boolean isTouchScroll(){

		// True only during a finger drag; a fling or idle state gives false.
		return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a new row inflates and looks up its views; recycled rows get their Holder back from
		// the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.app_doc_adapter_all_list_item, null);

			holder.titleTV = (TextView) convertView.findViewById(R.id.col_title_tv);
			holder.userTv = (TextView)convertView.findViewById(R.id.col_kind_tv_user);
			holder.creatorTV = (TextView) convertView.findViewById(R.id.col_dept_tv);
			holder.dtateTV = (TextView) convertView.findViewById(R.id.col_create_date_tv);
			holder.userIconIV = (ImageView) convertView.findViewById(R.id.mail_view_listitem_pic);
			holder.personNameShortTextView = (TextView) convertView.findViewById(R.id.mail_view_person_name_short);

			holder.view = convertView;
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}


		// Each map lookup is done twice, once for the null check and once for the value, so a
		// missing key shows as an empty title.
		holder.titleTV.setText(mColList.get(position).get("DOC_TITLE") == null?"":mColList.get(position).get("DOC_TITLE"));
		// Set on every bind, so the department line stays hidden on recycled rows as well.
		holder.creatorTV.setVisibility(View.GONE);
		holder.dtateTV.setText(mColList.get(position).get("DOC_DATE") == null?"":mColList.get(position).get("DOC_DATE"));
		holder.userTv.setText(mColList.get(position).get("DOC_SENDER") == null?"":mColList.get(position).get("DOC_SENDER"));
		// The default head is set first, so a recycled row does not keep the previous row's
		// avatar.
		holder.userIconIV.setImageResource(ImageHelper.getPersonHeadRandom());
		holder.personNameShortTextView.setText(StringHelper.getName(mColList.get(position).get("DOC_SENDER")));
		// Display is handed to the UserPhotoDisplayHelper singleton, given the context and this
		// row's icon in one chained call.
		UserPhotoDisplayHelper.getInstance().setImageView(mContext ,holder.userIconIV ).displayImage();

		return holder.view;
	}

	public class Holder{
		private View view;
		private TextView titleTV;
		private TextView creatorTV;
		private TextView dtateTV;
		private TextView userTv;
		private ImageView userIconIV;
		private TextView personNameShortTextView;
	}

	/**
	 * 延时加载图片
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 */
	public void onLazyLoad(int firstVisibleItem,int visibleItemCount){
		//根据参数决定需要图片显示的item范围
		int start = firstVisibleItem-2;
		// The range runs from two before firstVisibleItem up to, but not including,
		// visibleItemCount + 2. For example, 0 and 5 give keys -2 through 6.
		int end = visibleItemCount+2;
		ArrayList<ImageView> tempImages;
		for(int i=start;i<end;i++){
			tempImages = mLazyImgs.get(i);
			// Positions with no queued views are skipped. After the loop the whole map is cleared,
			// including entries outside the range.
			if(tempImages != null && tempImages.size()>0){
				for(int j=0;j<tempImages.size();j++){
					ImageView imgv = tempImages.get(j);
					//调用加载图片:
					displayImage(imgv);

				}
			}
		}
		//清除
		mLazyImgs.clear();
	}

	/**
	 * 图片加载
	 * @param userIcon
	 */
	public void displayImage(ImageView userIcon){
		// The tag must be a String, or the cast throws ClassCastException. A null tag is passed on
		// as an empty URI.
		String tag = (String) userIcon.getTag();
		imageLoader.displayImage(tag, new ViewAware(userIcon) {

			@Override
			protected void setImageDrawableInto(Drawable drawable, View view) {

			}

			// Decoded bitmaps are written into the ImageView, while the drawable override above
			// leaves the view unchanged.
			@Override
			protected void setImageBitmapInto(Bitmap bitmap, View view) {
				((ImageView)view).setImageBitmap(bitmap);
			}
		}, options, null, null);
	}

}
