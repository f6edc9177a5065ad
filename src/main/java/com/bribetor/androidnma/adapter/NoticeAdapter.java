/*
 * Builds the rows of a bulletin list from maps of string fields. Each getView call inflates a new
 * row, fills in the title, sender, relative send time, summary and read state, then starts loading
 * a cover picture and the sender's photo. The cover address is built from the "server.url"
 * property. The photo address comes from ContactDbHelper, keyed by the sender's user id. getName
 * and getTime supply the sender initials and the elapsed-time label, and an optional
 * OnItemLoadCompletedListener is told of each position before its row is built.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.components.imagepreview.CircleProgress;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 公告列表adapter
 */
public class NoticeAdapter extends BaseAdapter {

    private Context mContext = null;
    private Bitmap mBitmap = null;
    private List<Map<String, String>> mData = null;
    private LayoutInflater mInflater = null;
    /**
     * Set to 80% of the value AndroidHelper.getEqumentWidth returns for the hosting Activity.
     */
    private int picMaxWidth;
    
    private OnItemLoadCompletedListener mListener;
    
    public NoticeAdapter(Context context,List<Map<String, String>> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
        // The cast means the adapter must be created with an Activity context; any other Context
        // throws ClassCastException here.
        picMaxWidth = (int) (AndroidHelper.getEqumentWidth((Activity) mContext) * 0.8);
    }
    
    public void setItemLoadCompletedListener(OnItemLoadCompletedListener listener) {
        mListener = listener;
    }
    
    
    /**
     * Callback fired at the start of getView with the position and the view the list passed in,
     * which may be null.
     */
    public interface OnItemLoadCompletedListener {
        void onItemLoad(int position,Object view);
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
    public View getView(int position, View view, ViewGroup parent) {
        if (mListener != null) {
            mListener.onItemLoad(position,view);
        }
        final Map<String, String> map = mData.get(position);
        // A new Holder and a newly inflated row are made on every call; the view argument is only
        // forwarded to the listener.
        final Holder finalHolder = new Holder();
        finalHolder.view = mInflater.inflate(R.layout.notice_list_item, null);
        finalHolder.titleView = (TextView) finalHolder.view.findViewById(R.id.notice_item_title_tv);
        finalHolder.titleType = (TextView) finalHolder.view.findViewById(R.id.notice_item_type);
        finalHolder.peopleView = (TextView) finalHolder.view.findViewById(R.id.notice_item_inf_tv);
        finalHolder.timeView = (TextView) finalHolder.view.findViewById(R.id.notice_item_time_tv);
        finalHolder.noticeImage = (ImageView) finalHolder.view.findViewById(R.id.notice_item_iv);
        finalHolder.mSummaryTV = (TextView) finalHolder.view.findViewById(R.id.notice_item_sum);
        finalHolder.mUserPhoto = (ImageView) finalHolder.view.findViewById(R.id.user_photo);
        finalHolder.personNameShortTextView = (TextView)finalHolder.view.findViewById(R.id.con_dept_person_name_short);
        finalHolder.mProgress = (CircleProgress) finalHolder.view.findViewById(R.id.progressBar);

        finalHolder.view.setTag(finalHolder);
        // BULLETIN_TITLE must be present, since replaceAll on null throws; "&nbsp;" entities
        // become plain spaces.
        finalHolder.titleView.setText(mData.get(position).get("BULLETIN_TITLE").replaceAll("&nbsp;"," "));
        final String sender = mData.get(position).get("BULLETIN_SENDER");
        finalHolder.peopleView.setText(sender != null ? sender:"");
        finalHolder.timeView.setText(getTime(mData.get(position).get("SEND_TIME")));
        // The read state is kept as the title's tag, then compared below; a missing BULLETIN_STATE
        // makes getTag() null and the equals call throws.
        finalHolder.titleView.setTag(mData.get(position).get("BULLETIN_STATE"));
        // SUMMARY must be non-null; an empty summary hides its TextView instead of showing a blank
        // line.
        if(!mData.get(position).get("SUMMARY").equals("")){
            finalHolder.mSummaryTV.setText(mData.get(position).get("SUMMARY"));
        }else{
            finalHolder.mSummaryTV.setVisibility(View.GONE);
        }
        if(finalHolder.titleView.getTag().equals("已读")){
            finalHolder.titleType.setTextColor(mContext.getResources().getColor(R.color.green));
            finalHolder.titleType.setText("已读");
        }else{
            finalHolder.titleType.setTextColor(mContext.getResources().getColor(R.color.red));
            finalHolder.titleType.setText("未读");
        }
        String imageSrcUrl = mData.get(position).get("COVER_URL");
        if(StringHelper.isNotBlank(imageSrcUrl)) {
        	// The cover path is relative: "ioop-bcs-rest/" is cut from the configured server URL
        	// and the path appended, so "a/b.jpg" becomes that trimmed base followed by "a/b.jpg".
        	imageSrcUrl = ConfigurationHelper.getPropertyByStr("server.url").replace("ioop-bcs-rest/", "")+imageSrcUrl;
        	finalHolder.noticeImage.setVisibility(View.VISIBLE);
            finalHolder.mProgress.setVisibility(View.VISIBLE);
        	// displayImage gets no URL argument; the address reaches it only through this tag, so
        	// the tag must be set before the call.
        	finalHolder.noticeImage.setTag(imageSrcUrl);
            ImageHelper.displayImage(finalHolder.noticeImage, finalHolder.mProgress);
        }else{
        	finalHolder.noticeImage.setVisibility(View.GONE);
            finalHolder.mProgress.setVisibility(View.GONE);
        }

        final String userheadUrl;

        // A null photo URL is turned into "" so the contains check below cannot throw.
        if (ContactDbHelper.getImageUrl(mData.get(position).get("BULLETIN_SEND_USERID"))==null){
            userheadUrl="";
        }else {
            userheadUrl=ContactDbHelper.getImageUrl(mData.get(position).get("BULLETIN_SEND_USERID"));
        }

        // Only a URL containing '&' loads a photo, and only the part before the first '&' is used:
        // "p/x.png&k" loads "p/x.png".
        if(userheadUrl.contains("&")) {
            String temp = userheadUrl.substring(0, userheadUrl.indexOf("&"));
            finalHolder.personNameShortTextView.setVisibility(View.GONE);
            finalHolder.mUserPhoto.setTag(temp);
            ImageHelper.displayImagelistener(finalHolder.mUserPhoto,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On a failed load the row falls back to the same initials and random
                    // background used when there is no photo URL.
                    finalHolder.personNameShortTextView.setVisibility(View.VISIBLE);
                    finalHolder.personNameShortTextView.setText(sender != null ? getName(sender):"");
                    finalHolder.mUserPhoto.setBackgroundResource(ImageHelper.getPersonHeadRandom());

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }else{
            // No usable photo URL: show the last two characters of the sender over a random head
            // background.
            finalHolder.personNameShortTextView.setVisibility(View.VISIBLE);
            finalHolder.personNameShortTextView.setText(sender != null ? getName(sender):"");
            finalHolder.mUserPhoto.setBackgroundResource(ImageHelper.getPersonHeadRandom());

        }
        return finalHolder.view;
    }

    /**
     * Row views found once in getView and stored as the row's tag.
     */
    public class Holder{
    	private TextView titleView;
        private TextView titleType;
        private TextView peopleView;
        private TextView timeView;
        private ImageView noticeImage;
        private TextView mSummaryTV;
        private View view;
        private ImageView mUserPhoto;
        private TextView personNameShortTextView;
        CircleProgress mProgress;

    }
    
    
	/**
	 * Tags the view with the URL before the asynchronous load, so the callback can check that the
	 * view still expects this image.
	 */
	private void initNewsPic(String imageUrl, final ImageView vImageView) {
		if (StringHelper.isNotBlank(imageUrl) && vImageView!=null) {
			vImageView.setTag(imageUrl);
			AsyncImageLoader vAsyncImageLoader=new AsyncImageLoader();
			vAsyncImageLoader.loadDrawableLocaleFile(
					imageUrl,vImageView, false,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(
								Drawable imageDrawable,
								View imageView,
								String imageUrl) {
							// The bitmap is applied only when the drawable exists and the view's
							// tag still equals the loaded URL; in every other case the default
							// news picture is set.
							if(imageDrawable!=null && imageView!=null && imageView.getTag().equals(imageUrl)){
								Bitmap mBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
								((ImageView)imageView).setImageBitmap(mBitmap);
							} else {
								// 加载失败时使用默认图片
								Bitmap mBitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.mine_news_pic_default)).getBitmap();
								((ImageView)imageView).setImageBitmap(mBitmap);
							}
								
						}
					}, 6);
		
		}
	}
	/**
	 * Keeps at most the last two characters: "abc" gives "bc", while "ab" and "a" come back
	 * unchanged.
	 */
	private String getName(String sender) {
		return sender.length()>2 ? sender.substring(sender.length()-2,sender.length()):sender;
	}
    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" send time into an elapsed-time label; returns "" when the time
     * cannot be parsed.
     */
    public  String getTime(String senderTime) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date begin = null;
        Date end = null;
        try {
            // Formatting and re-parsing the current time drops its milliseconds, so both ends have
            // whole-second precision.
            end = dfs.parse(dfs.format(new Date()));
            begin = dfs.parse(senderTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Long endTime = end.getTime();
            Long beginTime = begin.getTime();
            long between = (endTime - beginTime);
            // Each unit is the remainder after the larger ones, using integer division: 26h30m
            // gives day 1, hour 2, min 30.
            long day = between / (24 * 60 * 60 * 1000);
            long hour = (between / (60 * 60 * 1000) - day * 24);
            long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long seconds = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            LogUtils.e("时间相差：" + day + "天" + hour + "小时" + min + "分钟" + seconds + "秒。");
            // Under a day shows hours and minutes, e.g. "2小时15分钟前"; a send time in the future
            // gives a negative difference and lands in the minutes branch, e.g. " -5分钟前".
            if(day<1&&hour>=1){
            	return hour + "小时"+min+"分钟前";
            }else if (day < 1&&hour<1) {
            	return  " "+min + "分钟前";
            } else if(day<2&&day>=1){
            	return " 昨天";
            }else if (day<3&&day>=2){
            	return  " 前天";
            }else {
            	// From two full days on (day ≥ 3 here, after the 昨天 and 前天 cases), the send time
            	// is shown as month, day, hour and minute.
            	return " " + (new SimpleDateFormat("MM月dd日 HH:mm").format(beginTime));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
