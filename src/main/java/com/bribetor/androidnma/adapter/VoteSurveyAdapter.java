/*
 * Lists vote or survey entries, each row showing the subject, creation time, a sender field under
 * a label, and the sender's photo. One row layout serves both kinds: subject and sender are read
 * from the vote keys first, with the survey keys as fallback. The type and vote flags given to the
 * constructor choose only the label text. Rows are recycled through a Holder kept in the view's
 * tag.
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
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;

import java.util.List;
import java.util.Map;

public class VoteSurveyAdapter extends BaseAdapter {
    /**
     * The default "1" is always replaced by the constructor, and the value must not be null,
     * because getView calls type.equals.
     */
    private String type = "1";
    private boolean vote = false;
    private List<Map<String, String>> mData;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * The Boolean vote is unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public VoteSurveyAdapter(Context c, List<Map<String, String>> list, String type, Boolean vote) {
        mContext = c;
        mData = list;
        mInflater = LayoutInflater.from(mContext);
        this.type = type;
        this.vote = vote;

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
        Map<String, String> map = mData.get(position);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.list_item_simple_vote, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.participant = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.joni = (TextView) convertView.findViewById(R.id.joni_t);
            holder.mUserPhoto = (LinearLayout) convertView.findViewById(R.id.user_photo);
            holder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            holder.view = convertView;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String subject = mData.get(position).get("VOTE_SUBJECT");
        // A blank VOTE_SUBJECT, as judged by StringHelper.isBlank, falls back to SURVEY_SUBJECT,
        // so the row works for either kind of record.
        if (StringHelper.isBlank(subject)) {
            subject = mData.get(position).get("SURVEY_SUBJECT");
        }
        // Example: vote true with type "2" shows the initiator label; vote true with type "1", or
        // vote false with any type, shows the participant label.
        if (vote && ((!type.equals("1")))) {
            holder.joni.setText("发起人:");
        } else {
            holder.joni.setText("参与人:");
        }

        holder.titleView.setText(subject);
        holder.time.setText(mData.get(position).get("CREATE_TIME"));
        // Only null triggers the fallback here, unlike the subject, so an empty VOTE_SEND string
        // is still shown instead of SURVEY_SEND.
        if (mData.get(position).get("VOTE_SEND") != null) {
            holder.participant.setText(mData.get(position).get("VOTE_SEND"));
        } else {
            holder.participant.setText(mData.get(position).get("SURVEY_SEND"));
        }
        String userId = mData.get(position).get("SEND_USER_ID");
        // The helper singleton is given the context, the photo container, the image URL that
        // ContactDbHelper holds for SEND_USER_ID and a name from StringHelper.getName;
        // displayImageUI then renders it.
        UserPhotoDisplayHelper.getInstance()
                .setImageViewUI(mContext, holder.mUserPhoto, ContactDbHelper.getImageUrl(userId),
                        StringHelper.getName(mData.get(position).get("SEND_USER_ID")))
                .displayImageUI();
        return convertView;
    }

    public class Holder {
        private TextView titleView;
        private TextView participant;
        private TextView time;
        private TextView joni;
        private LinearLayout mUserPhoto;
        private View view;
        private TextView state_tv;
    }

}
