package com.bribetor.androidnma.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkplanCommentListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map<String, String>> mList;
	private Dialog progressDialog;
	
	public WorkplanCommentListAdapter(Context context, List<Map<String, String>> list) {
		this.mList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		Map<String, String> map = mList.get(position);
		try {
			if (null == convertView) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.workplan_comment_list_item, null);
				holder.nameTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_name);
				holder.timeTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_time);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.workplan_comment_list_item_content);
				holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
				holder.view = convertView;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.nameTextView.setText(map.get("COM_NAME"));
			holder.timeTextView.setText(map.get("COM_TIME"));
			
			String content = map.get("COM_CONTENT");
			if (StringHelper.isNotBlank(content)) {
				content = content.replaceAll("\\.\\./\\.\\./", Cache.OA_URL + "/");
			}
			holder.contentTextView.setText(Html.fromHtml(content, imageGetter, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return holder.view;
	}
	
	final Html.ImageGetter imageGetter=new Html.ImageGetter() {   
            // 获取网络图片: loaded off the UI thread; once it is in, the rows are drawn again and
            // take it from mImages (null while loading or after a failure).
            @Override  
            public Drawable getDrawable(final String source) {  
            	if (mImages.containsKey(source)) {
            		return mImages.get(source);
            	}
            	mImages.put(source, null);
            	final Dialog dialog = progressDialog = CustomProgressDialog.show(mContext, "", "正在加载图片，请稍候...",false);
            	ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
            		@Override
            		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            			Drawable mDrawable = new BitmapDrawable(mContext.getResources(), loadedImage);
            			int width = mDrawable.getIntrinsicWidth();
            			int height = mDrawable.getIntrinsicHeight();
            			mDrawable.setBounds(0, 0, width * 2, height * 2);
            			mImages.put(source, mDrawable);
            			dialog.dismiss();
            			notifyDataSetChanged();
            		}

            		@Override
            		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            			dialog.dismiss();
            		}

            		@Override
            		public void onLoadingCancelled(String imageUri, View view) {
            			dialog.dismiss();
            		}
            	});
				return null;   
            }   
        };  
	private Map<String, Drawable> mImages = new HashMap<String, Drawable>();

	public class Holder {
		private TextView nameTextView,timeTextView,contentTextView;
		private View view;
	}

}
