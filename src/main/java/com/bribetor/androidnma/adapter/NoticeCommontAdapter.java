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
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeCommontAdapter extends BaseAdapter {


    private List<Map<String, String>> mList;
    private Context mContext;
    private LayoutInflater inflater;
    
 // 评论内容中图片的处理: the image is loaded off the UI thread; once it is in, the rows are
 // drawn again and take it from mImages (null while loading or after a failure).
 	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
 		@Override
 		public Drawable getDrawable(final String source) {
 			if (mImages.containsKey(source)) {
 				return mImages.get(source);
 			}
 			mImages.put(source, null);
 			final Dialog vDialog = progressDialog = CustomProgressDialog
					.show(mContext, "",
							"正在加载图片，请稍候...", false);
 			ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
 				@Override
 				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
 					Drawable vDrawable = new BitmapDrawable(mContext.getResources(), loadedImage);
 					vDrawable.setBounds(0, 0, 2 * vDrawable.getIntrinsicWidth(),
 							2 * vDrawable.getIntrinsicHeight());
 					mImages.put(source, vDrawable);
 					vDialog.dismiss();
 					notifyDataSetChanged();
 				}

 				@Override
 				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
 					vDialog.dismiss();
 				}

 				@Override
 				public void onLoadingCancelled(String imageUri, View view) {
 					vDialog.dismiss();
 				}
 			});
 			return null;
 		}
 	};
 	private Map<String, Drawable> mImages = new HashMap<String, Drawable>();
    
  //图片加载时的等待对话框
 	private Dialog progressDialog;
    
    
    public NoticeCommontAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Map<String, String> map = mList.get(position);
        Holder holder = null;
        try {
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.notice_commont_list_item, null);
                holder.nameTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_name);
                holder.timeTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_time);
                holder.contentTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_content);
                holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.userIcon = (ImageView)view.findViewById(R.id.person_img_iv);
                holder.view = view;
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
           
            
            holder .nameTextView.setText(map.get("COMMON_USER"));
            holder.timeTextView.setText(map.get("COMMON_TIME"));
            String content = map.get("COMMON_CONTENT");
            
			content = content.replaceAll("\\.\\./\\.\\./", Cache.OA_URL+"/");
			//如果相对地址的img，这里的是相对地址： .. /.. 需要加上整个服务器地址.
            holder.contentTextView.setText(Html.fromHtml(content, imageGetter, null));
        	
        }catch (Exception e) {
            e.printStackTrace();
        }

        return holder.view;

    }

    public class Holder {
        private TextView nameTextView;
        private TextView timeTextView;
        private TextView contentTextView;
        private ImageView userIcon;
        private View view;
    }

}
