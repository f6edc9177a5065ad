/*
 * Shows a list of meetings, each held as a map of string fields, with one row per map. getView
 * inflates a new row on every call without reusing convertView. It sets the title, appends room,
 * date/time and proposer to the text already in the layout, and shows a marker icon when the
 * meeting belongs to the current user.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.List;
import java.util.Map;

/**
 * 自定义 数据处理
 */

public class MeetingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String,String>> mData;

    /**
     * 构造
     * @param context
     * @param mData
     */
    public MeetingListAdapter(Context context, List<Map<String,String>> mData){
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null parent means the row's root layout params are not applied.
        View view = View.inflate(mContext,R.layout.meeting_list_item,null);
        Map<String, String> meeting = mData.get(position);

        ImageView iv = (ImageView) view.findViewById(R.id.meeting_list_item_meet_join);
        TextView title = (TextView) view.findViewById(R.id.meeting_list_item_meet_title);
        TextView room = (TextView) view.findViewById(R.id.meeting_list_item_meet_room);
        TextView date = (TextView) view.findViewById(R.id.meeting_list_item_meet_date);
        TextView applyer = (TextView) view.findViewById(R.id.meeting_list_item_meet_proposer);

        title.setText(meeting.get("MEET_TITLE"));
        // append adds the value after the label text defined in the layout, not in place of it.
        room.append(meeting.get("M_ROOM_NAME"));
        // Produces text like "DATE   START ~ END" from four separate map keys.
        date.append(meeting.get("MEET_DATE")+"   "+meeting.get("MEET_START_TIME")+" ~ "+meeting.get("MEET_END_TIME"));
        applyer.append(meeting.get("APPLY_PERSON"));

        //判断会议是否是自己的 显示不同的标志图
        if(meeting.get("IS_USER_SELF").equals("ok")){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }

        return view;
    }
}
