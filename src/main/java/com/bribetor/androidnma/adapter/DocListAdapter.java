/*
 * Binds document maps (DOC_TITLE, DOC_DEPT, DOC_DATE, DOC_SENDER, DOC_SENDUSER_ID) to recycled
 * list rows held through a Holder tag. For the sender's avatar, it looks up a photo value in
 * ContactDbHelper. A value containing "&" supplies a URL that ImageHelper loads, falling back to a
 * random default head plus a short name on failure. Any other value uses the fallback straight
 * away. It also stores a first-load flag and the current scroll state for the caller to read.
 * onLazyLoad and displayImage load queued ImageViews by their tag URL. open sends a document to
 * DocDealActivity or DocViewActivity depending on the doc type.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DocDealActivity;
import com.bribetor.androidnma.activityzhjy.doc.DocViewActivity;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocListAdapter extends BaseAdapter {

	/**
	 * Shared ImageLoader singleton used by displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance() ;

	/**
	 * Keyed by list position, each entry holds ImageViews waiting for a load; onLazyLoad consumes
	 * them and then empties the whole map.
	 */
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<>();
	private Intent mIntent;
	private String mDocType;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Map<String,String>> mColList;
	private String mDocKind;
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


	public DocListAdapter(Context context, List<Map<String,String>> colList,String docKind,String docType){
		mContext = context;
		mColList = colList;
		mDocKind = docKind;
		mDocType = docType;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The same icon covers the loading, empty-URI and failure states, and results are cached
		// in memory and on disk; displayImage passes these options.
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

		// True only while the user drags with a finger; a fling or idle state gives false.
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

		// A missing sender becomes "", so the label reads "拟稿人:" and the short-name helper gets a
		// non-null string.
		String docSender = mColList.get(position).get("DOC_SENDER");
		if (docSender == null){
			docSender = "";
		}
		holder.titleTV.setText(mColList.get(position).get("DOC_TITLE"));

		// String concatenation turns a missing DOC_DEPT into the text "null" after the label.
		holder.creatorTV.setText("拟稿单位:"+mColList.get(position).get("DOC_DEPT"));
		holder.dtateTV.setText(mColList.get(position).get("DOC_DATE"));
		holder.userTv.setText("拟稿人:"+ docSender);
		//设置头像
		String personPhoto = ContactDbHelper.getImageUrl(mColList.get(position).get("DOC_SENDUSER_ID"));
		// A value such as "a.jpg&x" yields the URL "a.jpg". An empty value, or one without "&",
		// counts as having no photo.
		if(TextUtils.isEmpty(personPhoto) || !personPhoto.contains("&")) {
			holder.userIconIV.setImageResource(ImageHelper.getPersonHeadRandom());
			holder.personNameShortTextView.setText(StringHelper.getName(docSender));
		}else{
			String url = personPhoto.substring(0,personPhoto.indexOf("&"));
			// Recycled rows may still carry a previous short name, so it is cleared when a photo
			// is going to be shown.
			holder.personNameShortTextView.setText("");
			// The URL is stored as the view tag, which displayImage reads as its URI.
			holder.userIconIV.setTag(url);

			// Final copies are needed because the anonymous listener cannot capture docSender,
			// which may have been reassigned, or the non-final holder.
			String finalDocSender = docSender;
			final Holder finalHolder = holder;
			ImageHelper.displayImagelistener(holder.userIconIV, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure the row falls back to the same random head and short name as the
					// no-photo branch.
					finalHolder.userIconIV.setImageResource(ImageHelper.getPersonHeadRandom());
					//设置简称
					finalHolder.personNameShortTextView.setText(StringHelper.getName(finalDocSender));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		// holder.view is the same view as convertView, whether new or recycled.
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
	 * mContext must be an Activity for these casts. Pending documents (DOC_TYPE_PADDING) open
	 * DocDealActivity for a result with request code 1; any other type opens DocViewActivity.
	 */
	private void open(String docId, String taskId, String docTitle) {
		mIntent = new Intent() ;
		mIntent.putExtra("taskId", taskId) ;
		mIntent.putExtra("docId", docId) ;
		mIntent.putExtra("docType", mDocType) ;
		mIntent.putExtra("docTitle", docTitle) ;
		if(mDocType.equals(Constants.DOC_TYPE_PADDING)){
			mIntent.setClass(mContext, DocDealActivity.class) ;
			((Activity)mContext).startActivityForResult(mIntent, 1);
		}else{
			mIntent.setClass(mContext, DocViewActivity.class) ;
			((Activity)mContext).startActivity(mIntent);
		}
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
