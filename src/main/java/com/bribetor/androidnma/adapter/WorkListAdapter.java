/*
 * Binds a list of Work items to swipeable rows of two kinds: a date row when getTopDate() is
 * non-null, and a content row otherwise. generateView inflates the layout for the item's type and
 * stores that type in the view's tag. fillValues reads the tag back to decide which views to look
 * up and fill, so a view must come from generateView before it is filled. Content rows pick one of
 * two layouts depending on whether Cache.COMMON_PROVINCE_CODE is "YDB". They style the header by
 * the item's bizType string, look up the sender's avatar through a ContactDbHelper cursor, and
 * wire a remove control that reports the row position to IWorkOpteration.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.IWorkOpteration;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Work;
import com.bribetor.components.imagepreview.CircleProgress;
import com.bribetor.components.zlistview.adapter.BaseSwipeAdapter;
import com.bribetor.components.zlistview.widget.ZSwipeItem;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class WorkListAdapter extends BaseSwipeAdapter {

    /**
     * These are the values getItemViewType returns. Android list adapters require view types in
     * the range 0 to TYPE_COUNT - 1, so a new row kind needs a new value here and a larger
     * TYPE_COUNT.
     */
    private static final int TYPE_DATE = 1;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_COUNT = 2;
    private Context mContext;
    private List<Work> mData;
    private ContactDbHelper mDbHelper;
    private LayoutInflater inflater;
    private IWorkOpteration iWorkOpteration;
    /**
     * Universal Image Loader requires the shared singleton to be initialised with a configuration
     * before displayImage is called on it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    public WorkListAdapter(Context mContext, List<Work> mData, ContactDbHelper mDbHelper, IWorkOpteration iWorkOpteration) {
        this.mContext = mContext;
        // The caller's list is kept by reference, not copied, so getCount, getItem and fillValues
        // always read whatever that list holds at the moment of the call.
        this.mData = mData;
        this.mDbHelper = mDbHelper;
        this.iWorkOpteration = iWorkOpteration;
        inflater = LayoutInflater.from(mContext);
        // The person icon is used as the loading stub, for an empty URI and on failure; memory and
        // disc caching let an avatar shown once be served again without a new download.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mine_person_infor_icon)
                .showImageForEmptyUri(R.drawable.mine_person_infor_icon)
                .showImageForEmptyUri(-3)
                .showImageOnFail(R.drawable.mine_person_infor_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Returns the id of the ZSwipeItem inside the row layout, split on getTopDate() the same
        // way as getItemViewType, so the date and content layouts each must contain their own
        // swipe item id.
        if (getItem(i).getTopDate() != null) {
            return R.id.work_list_item_date_swipe_item;
        } else {
            return R.id.work_list_item_content_swipe_item;
        }
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v;
        int type = getItemViewType(position);
        if (type == TYPE_CONTENT) {
            // The layout chosen here must carry the view ids that fillValues looks up in its
            // matching "YDB" or non-"YDB" branch; the non-"YDB" branch also needs the name, head
            // container, content image and progressBar ids.
            if(Cache.COMMON_PROVINCE_CODE.equals("YDB")){
                v = inflater.inflate(R.layout.main_work_list_item_content_new, parent, false);
            }else{
                v = inflater.inflate(R.layout.main_work_list_item_content, parent, false);
            }

        } else {
            v = inflater.inflate(R.layout.main_work_list_item_date, parent, false);
        }
        // The type is stored as an Integer tag and fillValues recovers it with
        // Integer.parseInt(getTag().toString()); a tag whose string is not a number would make
        // that parse throw NumberFormatException.
        v.setTag(type);
        return v;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null topDate marks a date header row; every other item is a content row.
        return getItem(position).getTopDate() == null ? TYPE_CONTENT : TYPE_DATE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public void displayImage(ImageView imageView) {

        // The URL is taken from the view's tag, so callers must set the tag to the URL first, as
        // fillValues does just before calling this.
        String imageUrl = (String) imageView.getTag();
        ViewAware imageAware = new ViewAware(imageView) {
            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            // Only the bitmap path is applied to the view. For that reason the placeholder is set
            // directly with setImageResource in onLoadingStarted instead of relying on the stub
            // drawable from options.
            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
            }
        };

        // The final null argument is the progress listener, so no download progress is reported.
        imageLoader.displayImage(imageUrl, imageAware, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((ImageView) view).setImageResource(R.drawable.mine_person_infor_icon);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        },null);
    }

    @Override
    public void fillValues(int position, View convertView) {
        final Work work = mData.get(position);
        // A fresh Holder is built on every call and never kept in the view's tag, since that tag
        // holds the row type. Every findViewById lookup therefore runs on each bind.
        final Holder holder = new Holder();
        final String bizType = work.getBizType();
        // The tag was set by generateView; a view from elsewhere without a numeric tag makes this
        // throw.
        final int type = Integer.parseInt(convertView.getTag().toString());

        holder.mDateTv = (TextView) convertView.findViewById(R.id.main_work_list_item_date_tv);
        // Both lookups run for every row type, but mBottomLL is only used in the content branches;
        // on a date row it is never touched.
        holder.mBottomLL = (LinearLayout) convertView.findViewById(R.id.work_list_item_content_bottom_ll);

        if (type == TYPE_CONTENT) {
            if(Cache.COMMON_PROVINCE_CODE.equals("YDB")){
                holder.mBottomLL.setVisibility(View.VISIBLE);
                final ZSwipeItem swipeItem= (ZSwipeItem) convertView.findViewById(R.id.work_list_item_content_swipe_item);
                final LinearLayout removeLL = (LinearLayout) convertView.findViewById(R.id.work_list_item_content_skip);
                // The position is stored on the remove control so that its click handler reports
                // the position this row was bound for.
                removeLL.setTag(position);
                holder.mHeadIv = (ImageView) convertView.findViewById(R.id.work_list_item_content_head_iv);
                holder.mShortnameTv = (TextView) convertView.findViewById(R.id.work_list_item_content_shortname_tv);
                holder.mHeadTitleTv = (TextView) convertView.findViewById(R.id.work_list_item_content_head_title_tv);
                holder.mHeadTimeTv = (TextView) convertView.findViewById(R.id.work_list_item_content_head_time_tv);
                holder.mContentTitleTv = (TextView) convertView.findViewById(R.id.work_list_item_content_content_title_tv);
                holder.mContentContentTv = (TextView) convertView.findViewById(R.id.work_list_item_content_content_content_tv);

                // In this layout the header is told apart by the background colour of the title
                // text. "1100" gets the notice colour here, and every other code goes through the
                // switch. For example, "1501" gets the doc colour, and an unlisted code such as
                // "9999" falls to the default mail colour.
                if (bizType.equals("1100")) {
                    LogUtils.e(work.getDetailUrl());
                    holder.mHeadTitleTv.setText("公告");
                    holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_notice));
                } else {
                    LogUtils.e("bizType: "+bizType);

                    switch (bizType) {
                        case "1000":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_mail));
                            break;
                        case "1900":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_mail));
                            break;
                        case "1200":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_plan));
                            break;
                        case "1300":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_meet));
                            break;
                        case "1500":
                        case "1501":
                        case "1502":
                        case "1503":
                        case "2200":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_doc));
                            break;
                        case "1600":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_col));
                            break;
                        case "1700":
                        case "1800":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_mission));
                            break;
                        case "2300":
                        case "2700":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_vote));
                            break;
                        case "1100":
                        case "2000":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_notice));
                            break;
                        case "2400":
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_survey));
                            break;
                        default:
                            holder.mHeadTitleTv.setBackgroundColor(mContext.getResources().getColor(R.color.worklist_mail));
                            break;
                    }
                }

                // If the query returns null, no avatar view is touched and the head image and
                // short name keep whatever they held before.
                Cursor c = mDbHelper.queryPersonByUserId(work.getUserId());
                if(c != null){
                    String userImg;
                    final String userId = work.getUserId();
                    Log.d("=====", "work.getUserId()" +  work.getUserId());
                    // The cursor is closed in both branches before userImg is used. With no
                    // matching row, userImg is empty and the generated-avatar path below is taken.
                    if (c.moveToFirst()) {
                        userImg = c.getString(c.getColumnIndex("user_img"));
                        c.close();
                    } else {
                        userImg = "";
                        c.close();
                    }
                    String name = work.getUser();
                    String imgUrl = "";
                    // The stored value is cut at its first "&", so "pic&v=1" gives "pic". A
                    // non-blank value with no "&" still leaves imgUrl empty and falls back to the
                    // generated avatar.
                    if(StringHelper.isNotBlank(userImg) && userImg.contains("&")){
                        imgUrl = userImg.substring(0, userImg.indexOf("&"));
                    }else{
                        imgUrl = "";
                    }
                    if(!TextUtils.isEmpty(imgUrl)) {
                        // The tag must hold the URL before displayImage runs, because displayImage
                        // reads the URL from that tag.
                        holder.mHeadIv.setTag(imgUrl);
                        holder.mShortnameTv.setVisibility(View.GONE);
                        displayImage(holder.mHeadIv);
                    }else {
                        holder.mHeadIv.setTag(userId);
                        holder.mHeadIv.setImageResource(ImageHelper.getPersonHeadRandom());
                        // Only the last two characters of the user name are shown over the random
                        // head image; a four-character name keeps substring(2, 4). work.getUser()
                        // must be non-null here, or length() throws NullPointerException.
                        if (name.length() > 2) {
                            name = name.substring(name.length() - 2, name.length());
                        }
                        holder.mShortnameTv.setText(name);
                        holder.mShortnameTv.setVisibility(View.VISIBLE);
                    }
                }
                // This sets the final header text for every type, replacing the text set above for
                // "1100".
                holder.mHeadTitleTv.setText(Constants.getNameByBizType(bizType));
                // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" value are "HH:mm". A time string
                // shorter than 16 characters throws StringIndexOutOfBoundsException.
                holder.mHeadTimeTv.setText(work.getTime().substring(11,16));
                // Types "2300", "1600" and "1500" get fixed labels, and "2400" shows its raw
                // title. Every other type shows the title after escape-character conversion and
                // HTML handling.
                if (bizType.equals("2300")) {
                    holder.mContentTitleTv.setText("待办投票");
                }else if(bizType.equals("2400")){
                    holder.mContentTitleTv.setText(work.getTitle());
                }else if(bizType.equals("1600")){
                    holder.mContentTitleTv.setText("待办审批");
                }else if(bizType.equals("1500")){
                    holder.mContentTitleTv.setText("待办公文");
                }else{
                    holder.mContentTitleTv.setText(StringHelper.dealHtml(StringHelper.changeEscapeCharacter(work.getTitle())));
                }
                // The body falls back to the title when content is null, then passes through the
                // same conversion as the title.
                holder.mContentContentTv.setText(StringHelper.dealHtml(StringHelper.changeEscapeCharacter(work.getContent() == null ? work.getTitle() : work.getContent())));
                removeLL.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // The position is read back from the tag at click time. After the remove
                        // call the swipe item is closed, so the row does not stay swiped open.
                        iWorkOpteration.remove((Integer) removeLL.getTag());
                        swipeItem.close();
                    }
                });
            }
            else{
                // In this layout the header is styled through the background drawable of mHeadLL.
                // The row also shows the sender's full name and, for "1100" items, an optional
                // picture.
                holder.mBottomLL.setVisibility(View.VISIBLE);
                final ZSwipeItem swipeItem= (ZSwipeItem) convertView.findViewById(R.id.work_list_item_content_swipe_item);
                final LinearLayout removeLL = (LinearLayout) convertView.findViewById(R.id.work_list_item_content_skip);
                removeLL.setTag(position);
                holder.mHeadIv = (ImageView) convertView.findViewById(R.id.work_list_item_content_head_iv);
                holder.mShortnameTv = (TextView) convertView.findViewById(R.id.work_list_item_content_shortname_tv);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.work_list_item_content_name_tv);
                holder.mHeadLL = (LinearLayout) convertView.findViewById(R.id.work_list_item_content_head_head_ll);
                holder.mHeadTitleTv = (TextView) convertView.findViewById(R.id.work_list_item_content_head_title_tv);
                holder.mHeadTimeTv = (TextView) convertView.findViewById(R.id.work_list_item_content_head_time_tv);
                holder.mContentTitleTv = (TextView) convertView.findViewById(R.id.work_list_item_content_content_title_tv);
                holder.mContentIv = (ImageView) convertView.findViewById(R.id.work_list_item_content_content_iv);
                holder.mContentContentTv = (TextView) convertView.findViewById(R.id.work_list_item_content_content_content_tv);
                holder.mProgress = (CircleProgress)convertView.findViewById(R.id.progressBar);

                if (bizType.equals("1100")) {
                    LogUtils.e(work.getDetailUrl());
                    // 公告如果有图片展示
                    if (!TextUtils.isEmpty(work.getImgUrl())) {
                        holder.mContentIv.setVisibility(View.VISIBLE);
                        holder.mProgress.setVisibility(View.VISIBLE);
                        holder.mContentIv.setTag(work.getImgUrl());
                        ImageHelper.displayImage(holder.mContentIv,holder.mProgress);
                    } else {
                        holder.mContentIv.setVisibility(View.GONE);
                        holder.mProgress.setVisibility(View.GONE);
                    }
                    holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_bulletin);
                } else {
                    // Every type other than "1100" hides the picture and progress views.
                    holder.mContentIv.setVisibility(View.GONE);
                    holder.mProgress.setVisibility(View.GONE);
                    LogUtils.e("bizType: "+bizType);

                    // This groups codes exactly like the colour switch of the "YDB" branch, but
                    // maps them to drawables. A new bizType must be added to both switches to be
                    // styled alike in both layouts.
                    switch (bizType) {
                        case "1000":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_mail);
                            break;
                        case "1900":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_mail);
                            break;
                        case "1200":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_plan);
                            break;
                        case "1300":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_meeting);
                            break;
                        case "1500":
                        case "1501":
                        case "1502":
                        case "1503":
                        case "2200":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_doc);
                            break;
                        case "1600":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_collaborate);
                            break;
                        case "1700":
                        case "1800":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_mission);
                            break;
                        case "2300":
                        case "2700":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_vote);
                            break;
                        case "1100":
                        case "2000":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_bulletin);
                            break;
                        case "2400":
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_survey);
                            break;
                        default:
                            holder.mHeadLL.setBackgroundResource(R.drawable.work_list_head_mail);
                            break;
                    }

                }
                // The avatar lookup repeats the "YDB" branch: the cursor is closed before use, the
                // URL is cut at "&", and the random head image falls back to the last two
                // characters of the name. A change to one copy should be mirrored in the other.
                Cursor c = mDbHelper.queryPersonByUserId(work.getUserId());
                if(c != null){
                    String userImg;
                    final String userId = work.getUserId();
                    Log.d("=====", "work.getUserId()" +  work.getUserId());
                    if (c.moveToFirst()) {
                        userImg = c.getString(c.getColumnIndex("user_img"));
                        c.close();
                    } else {
                        userImg = "";
                        c.close();
                    }
                    String name = work.getUser();
                    String imgUrl = "";
                    if(StringHelper.isNotBlank(userImg) && userImg.contains("&")){
                        imgUrl = userImg.substring(0, userImg.indexOf("&"));
                    }else{
                        imgUrl = "";
                    }
                    if(!TextUtils.isEmpty(imgUrl)) {
                        holder.mHeadIv.setTag(imgUrl);
                        holder.mShortnameTv.setVisibility(View.GONE);
                        displayImage(holder.mHeadIv);
                    }else {
                        holder.mHeadIv.setTag(userId);
                        holder.mHeadIv.setImageResource(ImageHelper.getPersonHeadRandom());
                        if (name.length() > 2) {
                            name = name.substring(name.length() - 2, name.length());
                        }
                        holder.mShortnameTv.setText(name);
                        holder.mShortnameTv.setVisibility(View.VISIBLE);
                    }
                }
                holder.mHeadTitleTv.setText(Constants.getNameByBizType(bizType));
                holder.mHeadTimeTv.setText(work.getTime().substring(11,16));
                if (bizType.equals("2300")) {
                    holder.mContentTitleTv.setText("待办投票");
                }else if(bizType.equals("2400")){
                    holder.mContentTitleTv.setText(work.getTitle());
                }else if(bizType.equals("1600")){
                    holder.mContentTitleTv.setText("待办审批");
                }else if(bizType.equals("1500")){
                    holder.mContentTitleTv.setText("待办公文");
                }else{
                    holder.mContentTitleTv.setText(StringHelper.dealHtml(StringHelper.changeEscapeCharacter(work.getTitle())));
                }
                holder.mContentContentTv.setText(StringHelper.dealHtml(StringHelper.changeEscapeCharacter(work.getContent() == null ? work.getTitle() : work.getContent())));
                // Here the sender's full name is shown, unlike the two-character label over the
                // generated avatar.
                holder.mNameTv.setText(work.getUser());
                removeLL.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        iWorkOpteration.remove((Integer) removeLL.getTag());
                        swipeItem.close();
                    }
                });
            }

        } else {
            // A date row fills only its date text; no other Holder field is looked up or used.
            holder.mDateTv.setText(work.getTopDate());
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Work getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside mData, as does mData.get in
        // fillValues.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    /**
     * Each bind sets only the fields of the branch it takes; the rest stay null, for example
     * mNameTv and mHeadLL in the "YDB" branch.
     */
    public class Holder {
        TextView mDateTv;
        ImageView mHeadIv;
        TextView mShortnameTv;
        TextView mHeadTitleTv;
        TextView mHeadTimeTv;
        TextView mContentTitleTv;
        ImageView mContentIv;
        TextView mContentContentTv;
        TextView mNameTv;
        LinearLayout mHeadLL;
        LinearLayout mBottomLL;
        CircleProgress mProgress;
    }
}
