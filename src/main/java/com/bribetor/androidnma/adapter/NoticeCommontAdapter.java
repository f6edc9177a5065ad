/*
 * Renders notice comments as list rows showing the commenter's name, the time and HTML content.
 * Rows are recycled: a Holder stored in the view tag keeps the looked-up child views. Relative
 * "../../" image paths in the content are pointed at Cache.OA_URL. Html.fromHtml resolves images
 * through a CommentImageGetter built with this adapter.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import java.util.List;
import java.util.Map;

public class NoticeCommontAdapter extends BaseAdapter {


    private List<Map<String, String>> mList;
    private Context mContext;
    private LayoutInflater inflater;
    
    // 评论内容中图片的处理
    final Html.ImageGetter imageGetter;
    
    public NoticeCommontAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
        // The getter is given this adapter along with the context; the same getter instance serves
        // every row.
        imageGetter = new CommentImageGetter(context, this);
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
            // A new row is inflated only when the list has no view to recycle; otherwise the
            // Holder is read back from the tag.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.notice_commont_list_item, null);
                holder.nameTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_name);
                holder.timeTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_time);
                holder.contentTextView = (TextView)view.findViewById(R.id.nitice_commont_list_item_content);
                // LinkMovementMethod makes links inside the rendered HTML clickable.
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
            
			// Turns "../../upload/a.png" into Cache.OA_URL + "/upload/a.png". A null
			// COMMON_CONTENT throws here; the catch below swallows it, and a recycled row keeps
			// its previous content text.
			content = content.replaceAll("\\.\\./\\.\\./", Cache.OA_URL+"/");
			//如果相对地址的img，这里的是相对地址： .. /.. 需要加上整个服务器地址.
            holder.contentTextView.setText(Html.fromHtml(content, imageGetter, null));
        	
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The holder is assigned in both branches before anything that can throw, so this line
        // returns the row even after a caught exception.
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
