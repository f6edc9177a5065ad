package com.bribetor.androidnma.adapter;

import android.app.Dialog;
import android.content.Context;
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

import java.net.URL;
import java.util.List;
import java.util.Map;

public class NoticeCommontAdapter extends BaseAdapter {


    private List<Map<String, String>> mList;
    private Context mContext;
    private LayoutInflater inflater;
    
 // 评论内容中图片的处理
 	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
 		@Override
 		public Drawable getDrawable(String source) {
 			Drawable vDrawable = null;
 			try {
 				progressDialog = CustomProgressDialog
						.show(mContext, "",
								"正在加载图片，请稍候...", false);
 				vDrawable = Drawable.createFromStream(new URL(source).openStream(), "");
 				vDrawable.setBounds(0, 0, 2 * vDrawable.getIntrinsicWidth(),
 						2 * vDrawable.getIntrinsicHeight());
 				return vDrawable;
 			} catch (Exception e) {
 				e.printStackTrace();
 				return vDrawable;
 			} finally {
 				if (progressDialog != null) {
 					progressDialog.dismiss();
 				}
 			}
 		}
 	};
    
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
