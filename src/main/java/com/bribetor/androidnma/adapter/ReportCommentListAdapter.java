/*
 * Renders report comments as recycled list rows showing the commenter's name, the time and HTML
 * content. A Holder kept in the view tag holds the child views. Relative "../../" paths are
 * rewritten against Cache.OA_URL before Html.fromHtml renders the content, with images fetched
 * through a CommentImageGetter that holds this adapter.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;
import com.bribetor.util.StringHelper;

import java.util.List;
import java.util.Map;

public class ReportCommentListAdapter extends BaseAdapter {

    private List<Map<String, String>> mList;
    private Context mContext;
    private LayoutInflater inflater;
    // 评论内容中图片的处理
    final Html.ImageGetter imageGetter;
    
    public ReportCommentListAdapter(Context context, List<Map<String, String>> list) {
        this.mList = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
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
            // A layout is inflated only when no recycled view is passed in; otherwise the stored
            // Holder is reused.
            if (view == null) {
                holder = new Holder();
                view = inflater.inflate(R.layout.report_comment_list_item, null);
                holder.nameTextView = (TextView)view.findViewById(R.id.report_comment_list_item_name);
                holder.timeTextView = (TextView)view.findViewById(R.id.report_comment_list_item_time);
                holder.contentTextView = (TextView)view.findViewById(R.id.report_comment_list_item_content);
                // Lets links inside the rendered comment HTML be clicked.
                holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                holder.view = view;
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder .nameTextView.setText(map.get("COMMON_USER"));
            holder.timeTextView.setText(map.get("COMMON_TIME"));
            String content = map.get("COMMON_CONTENT");
            // The rewrite is skipped for blank content, so a null COMMON_CONTENT never reaches
            // replaceAll.
            if(StringHelper.isNotBlank(content))
				content = content.replaceAll("\\.\\./\\.\\./", Cache.OA_URL+"/");
            // Null content is shown as empty text instead of throwing, so a recycled row never
            // keeps an earlier comment.
            holder.contentTextView.setText(Html.fromHtml(content == null ? "" : content, imageGetter, null));
            
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception in the block above is only logged, and the holder's row is still returned.
        return holder.view;
    }

    public class Holder {
        private TextView nameTextView;
        private TextView timeTextView;
        private TextView contentTextView;
        private View view;
    }

}
