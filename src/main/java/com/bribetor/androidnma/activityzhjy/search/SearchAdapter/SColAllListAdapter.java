/*
 * An adapter that turns a list of string maps into document rows, one map per row, reading keys
 * such as DOC_TITLE, DOC_USER and COLLABORATE_LEVEL. getView builds each row, fills its text
 * labels, picks a level icon and hands the creator photo to UserPhotoDisplayHelper. A separate
 * lazy-loading path keeps image views per list position in mLazyImgs; onLazyLoad loads those near
 * the visible range through ImageLoader, using each view's tag as its URL. showToast is a
 * standalone helper for a styled toast.
 */
package com.bribetor.androidnma.activityzhjy.search.SearchAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SColAllListAdapter extends SBaseAdapter {

    private List<Map<String, String>> mColList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private String mDocKind;
    private String mDocType;


    //延迟加载需要
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Pending image views keyed by list position, drained and emptied by onLazyLoad.
     */
    private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<>();
    DisplayImageOptions options;
    private boolean isFirstLoad = true;
    private int mCurrentScrollState;

    private Intent mIntent;
    private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;


    public SColAllListAdapter(Context mContext, List<Map<String, String>> colList, String mDocKind, String mDocType) {
        this.mContext = mContext;
        this.mColList = colList;
        this.mDocKind = mDocKind;
        this.mDocType = mDocType;
        mLayoutInflater = LayoutInflater.from(mContext);

        // The same person icon serves as placeholder, empty-URL image and failure image, and
        // loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mine_person_infor_icon)
                .showImageForEmptyUri(R.drawable.mine_person_infor_icon)
                .showImageOnFail(R.drawable.mine_person_infor_icon).cacheInMemory(true)
                .cacheOnDisc(true).build();

    }
    @Override
    public int getCount() {
        return mColList.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return mColList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setFirstLoad(boolean isFirst) {
        this.isFirstLoad = isFirst;
    }

    public boolean isFirstLoad() {
        return this.isFirstLoad;
    }

    public void setScrollState(int state) {
        mCurrentScrollState = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and a new Holder are built on every call; the passed-in convertView is
        // replaced, not reused.
        final Holder holder = new Holder();
        convertView = mLayoutInflater.inflate(R.layout.app_col_adapter_all_list_item, null);
        holder.titleTV = (TextView) convertView.findViewById(R.id.col_title_tv);
        holder.creatorTV = (TextView) convertView.findViewById(R.id.col_creator_tv);
        holder.dtateTV = (TextView) convertView.findViewById(R.id.col_create_date_tv);
        holder.kindTV = (TextView) convertView.findViewById(R.id.col_kind_tv);
        holder.levelIV = (ImageView) convertView
                .findViewById(R.id.col_level_iv);
        holder.numberTV = (TextView) convertView.findViewById(R.id.col_number_tv);
        holder.iconLL = (LinearLayout)convertView.findViewById(R.id.user_photo);
        holder.userIconIV = (ImageView)convertView.findViewById(R.id.mail_view_listitem_pic);
        holder.personNameShortTextView =  (TextView)convertView.findViewById(R.id.mail_view_person_name_short);
        holder.view = convertView;

        convertView.setTag(holder);

        holder.titleTV.setText(mColList.get(position).get("DOC_TITLE"));
        // The creator, time, kind and number labels each show a fixed Chinese prefix followed by
        // the map value.
        holder.creatorTV.setText("创建人:" + mColList.get(position).get("DOC_USER"));
        holder.dtateTV.setText("创建时间:" + mColList.get(position).get("CREATE_TIME"));
        holder.kindTV.setText("分类:" + mColList.get(position).get("TEM_TYPE_NAME"));
        holder.numberTV.setText("编号:" + mColList.get(position).get("COLLABORATE_DOC_NO"));

        // Only the three known level strings set an icon; any other value leaves the icon the
        // layout defines.
        if (mColList.get(position).get("COLLABORATE_LEVEL").equals("普通")){
            holder.levelIV.setImageResource(R.mipmap.app_col_level_p);
        }else if (mColList.get(position).get("COLLABORATE_LEVEL").equals("紧急")){
            holder.levelIV.setImageResource(R.mipmap.app_col_level_j);
        }else if (mColList.get(position).get("COLLABORATE_LEVEL").equals("特急")){
            holder.levelIV.setImageResource(R.mipmap.app_col_level_t);
        }

        //需要呈现的URL地址
        String url = mColList.get(position).get("USER_PHOTO_ADRESS");
        LogUtils.d(url);
        // The photo goes into the iconLL container, with a short name from StringHelper taken from
        // DOC_USER.
        UserPhotoDisplayHelper.getInstance()
                .setImageViewUI(mContext, holder.iconLL,
                        url,StringHelper.getName(mColList.get(position).get("DOC_USER")))
                .displayImageUI();


        return convertView;
    }

    public void onLazyLoad(int firstPosition, int lastPosition) {
        // Covers two positions beyond each end of the visible range; for example first=5 and
        // last=10 visits positions 3 through 11.
        for (int i = firstPosition - 2; i < lastPosition + 2; i++) {
            ArrayList<ImageView> allImgs = mLazyImgs.get(i);
            if (allImgs != null && allImgs.size() > 0) {
                for (int j = 0; j < allImgs.size(); j++) {
                    displayImage(allImgs.get(j));
                }
            }
        }
        // The whole map is cleared, so entries outside the window are dropped, not kept for later.
        mLazyImgs.clear();
    }

    public void displayImage(ImageView myImg) {
        // The URL comes from the view's tag, so the tag must hold a String before this is called.
        String url = (String) myImg.getTag();

        // Only decoded bitmaps are placed into the view; the drawable callback does nothing.
        imageLoader.displayImage(url, new ViewAware(myImg) {
            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                ((ImageView) view).setImageBitmap(bitmap);
            }

            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {

            }
        }, options, null, null);
    }

    public void showToast(String msg, Constants.TOAST_TYPE type, int duration) {

        // ALERT and INFO share the blue background; other types get 0, which means no background
        int backgroundRes = type == Constants.TOAST_TYPE.ALERT ? R.drawable.common_blue_btn_normal
                : type == Constants.TOAST_TYPE.INFO ? R.drawable.common_blue_btn_normal : 0;

        // Builds a custom toast view so the background and text can be set directly.
        View view = View.inflate(mContext, R.layout.common_toast, null);

        Toast toast = new Toast(mContext);
        toast.setView(view);

        ((LinearLayout) view.findViewById(R.id.common_toast_ll)).setBackgroundResource(backgroundRes);
        ((TextView) view.findViewById(R.id.common_toast_tv)).setText(msg);
        // The duration goes straight to Toast, e.g. Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * Holds the row's child views; getView stores it as the row's tag.
     */
    public class Holder {
        private TextView titleTV;
        private TextView creatorTV;
        private TextView dtateTV;
        private TextView kindTV;
        private ImageView levelIV;
        private TextView numberTV;
        private LinearLayout iconLL;
        private ImageView userIconIV;
        private TextView personNameShortTextView;
        private View view;
    }
}
