/*
 * Backs a list with one row per map in the given list, each row inflated from the trace item
 * layout. getView builds a new row and holder on every call without reusing convertView. It looks
 * up the name, avatar, text, picture grid, video grid, time and address views, stores the holder
 * as the row's tag, logs the position and hides the text view. No map values are written into the
 * views, so the other views show what the layout itself defines.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.vote.MyGridView;
import com.bribetor.components.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class WQTraceListAdapter extends BaseAdapter {

    private static final int REQ_NEWS_DETAIL = 0X3;

    private LayoutInflater mInflater;
    private List<Map<String, Object>> mListInfos;
    private MinisnsColleagueGirdViewAdapter gridViewAdapter;
    private MinisnsColleagueGirdViewAdapter videogridViewAdapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private Context mContext;

    public WQTraceListAdapter(Context c, List<Map<String, Object>> list) {
        mContext = c;
        mListInfos = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mListInfos.size();
    }

    /**
     * Narrows the return type to the list's Map, so callers need no cast.
     */
    @Override
    public Map<String, Object> getItem(int position) {
        return mListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取list_item布局文件的视图
        Map<String, Object> map = mListInfos.get(position);
        WendaListHolder holder = new WendaListHolder();
        // Inflating with a null root means the layout root's own layout_ attributes are not
        // applied at inflate time.
        convertView = mInflater.inflate(R.layout.wq_trace_list_item, null);
        //用户姓名
        holder.userNameTV = (TextView) convertView.findViewById(R.id.mine_news_user_name_tv);
        //头像
        holder.userIcon = (RoundImageView) convertView.findViewById(R.id.minisns_wenda_list_item_head_iv);
        //姓名占位
        holder.shortNameTv = (TextView) convertView.findViewById(R.id.minisns_wenda_list_item_name_tv);
        //问答文本
        holder.userWendaTV = (TextView) convertView.findViewById(R.id.mine_news_user_talk_tv);
        //图片
        holder.wenDaPicLL = (MyGridView) convertView.findViewById(R.id.mine_news_pic_ll);
        //视频
        holder.videoLL = (MyGridView) convertView.findViewById(R.id.mine_news_video_ll);
        //主内容部分
        holder.contentLL = (LinearLayout) convertView.findViewById(R.id.content_ll);
        //时间
        holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
        holder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
        // The holder is tagged on the row, though each later call inflates a new row instead of
        // reading it back.
        convertView.setTag(holder);
        // Logs every bind under the tag "position", once per row shown or scrolled into view.
        Log.i("position", "======" + position);
        holder.userWendaTV.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the row's views for a single bind; it is created new in each getView call.
     */
    class WendaListHolder {
        //用户姓名
        public TextView userNameTV;
        //用户头像
        public RoundImageView userIcon;
        //用户名的占位
        public TextView shortNameTv;
        //用户的问答
        public TextView userWendaTV;
        //图片
        public MyGridView wenDaPicLL;
        //视频
        public MyGridView videoLL;
        // 时间
        private TextView timeTv;
        public TextView titleTV;
        public LinearLayout contentLL;
        private TextView addressTv;

    }
}
