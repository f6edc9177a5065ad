/*
 * Lists sign records under a header row when the list is non-empty. Row 0 shows the month and day
 * of the first record in a header block. Each later row n shows record n-1 with its date, time and
 * address. Every row takes its text from fixed character ranges of the record's "INFO_TIME" string
 * and from "INFO_ADDRESS". It then toggles which blocks of the item view are visible, so one
 * layout serves both header and record rows.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignAdapter extends BaseAdapter {

    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private LayoutInflater layoutInflater;

    public SignAdapter(Context context, List list) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Adds one row for the header: three records give four rows, while an empty list gives
        // none, so no header appears on its own.
        return list.isEmpty() ? 0 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binds into the convertView passed in instead of inflating a new one, so that view must
        // already contain the shake_* ids. A fresh Holder is built on each call and is not stored
        // on the view.
        Holder holder = new Holder();
        holder.shake_LL = (LinearLayout)convertView.findViewById(R.id.shake_ll);
        holder.shake_month = (TextView)convertView.findViewById(R.id.shake_month);
        holder.shake_day = (TextView)convertView.findViewById(R.id.shake_day);
        holder.shake_time = (TextView)convertView.findViewById(R.id.shake_time);
        holder.shake_location = (TextView)convertView.findViewById(R.id.shake_location);
        holder.shake_desc_LL = (LinearLayout)convertView.findViewById(R.id.shake_desc_ll);
        holder.shake_desc_lin_view = (TextView) convertView.findViewById(R.id.shake_desc_lin_view);
        holder.app_shake_middle_line_ll = (TextView)convertView.findViewById(R.id.app_shake_middle_line_ll);
        if (position == 0) {
            Map<String, String> map = list.get(position);
            // INFO_TIME must have at least 10 characters: the month text is characters 0 to 6 and
            // the day is characters 8 and 9, with index 7 skipped.
            String currMonth= map.get("INFO_TIME").substring(0, 7);
            String currDay = map.get("INFO_TIME").substring(8, 10);
            holder.shake_LL.setVisibility(View.VISIBLE);
            holder.shake_month.setText(currMonth);
            holder.shake_day.setText(currDay);
            holder.shake_desc_LL.setVisibility(View.GONE);
            holder.shake_desc_lin_view.setVisibility(View.GONE);
            // The header hides the middle line; record rows show it.
            holder.app_shake_middle_line_ll.setVisibility(View.GONE);
        } else {
            // Record rows are shifted by one because row 0 is the header, so row 1 shows list item
            // 0 again, this time as a full record with time and address.
            Map<String, String> map = list.get(position-1);
            String currMonth = map.get("INFO_TIME").substring(0, 7);
            String currDay = map.get("INFO_TIME").substring(8, 10);
            // The time is everything from index 10 to the end, so a separator at index 10 stays
            // part of the displayed time.
            String currTime = map.get("INFO_TIME").substring(10, map.get("INFO_TIME").length());
            holder.shake_month.setText(currMonth);
            holder.shake_day.setText(currDay);
            holder.shake_time.setText(currTime);
            holder.shake_location.setText(map.get("INFO_ADDRESS"));
            // Hides the header block and shows the description block, the reverse of the header
            // branch, so one item view can serve either kind of row.
            holder.shake_LL.setVisibility(View.GONE);
            holder.shake_desc_LL.setVisibility(View.VISIBLE);
            holder.shake_desc_lin_view.setVisibility(View.VISIBLE);
            holder.app_shake_middle_line_ll.setVisibility(View.VISIBLE);
        }
        holder.view = convertView;
        return holder.view;
    }

    private class Holder {
        private LinearLayout shake_LL;
        private TextView shake_month;
        private TextView  shake_day;
        private TextView  shake_time;
        private TextView shake_location;
        private LinearLayout shake_desc_LL;
        private TextView  shake_desc_lin_view;
        private View view;
        private TextView app_shake_middle_line_ll;

    }
}
