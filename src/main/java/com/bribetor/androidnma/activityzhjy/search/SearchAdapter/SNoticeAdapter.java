/*
 * Adapts a list of string maps, one per notice, to rows of R.layout.notice_list_item. getView
 * reads the keys BULLETIN_TITLE, BULLETIN_SENDER, SEND_TIME, BULLETIN_STATE, SUMMARY and
 * COVER_URL, and turns the send time into a relative label with getTime. It hands any cover image
 * to ImageHelper together with a progress indicator, and the avatar shows the sender's last two
 * characters over a random background from ImageHelper.
 */
package com.bribetor.androidnma.activityzhjy.search.SearchAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.components.imagepreview.CircleProgress;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 发布通知列表的内容主要包括：
 * 标题，
 * 通知人员及部门，
 * 发布时间
 */
public class SNoticeAdapter extends BaseAdapter {
	/** 消息、通知数据源定义 */
	private List<Map<String,String>> mData;
	private Bitmap mBitmap = null;
	private Context mContext;
	private LayoutInflater mInflater;
	private int picMaxWidth;
	
	/** 构造函数（上下文，数据源） */
	public SNoticeAdapter(Context context,List<Map<String,String>> list) {
		this.mContext = context;
		this.mData = list;
		this.mInflater=LayoutInflater.from(context);
		// 80% of the screen width. The cast means the context passed in must be an Activity, or
		// construction throws ClassCastException.
		picMaxWidth = (int)(AndroidHelper.getEqumentWidth((Activity) this.mContext) * 0.8);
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

	public class Holder {
		private View view;
		private TextView titleView;
		private TextView peopleView;
		private TextView timeView;
		private ImageView noticeImage;
		private TextView mSummaryTV;
		private ImageView mUserPhoto;
		private TextView personNameShortTextView;
		CircleProgress mProgress;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		final Map<String, String> map = mData.get(position);
		// A new row is inflated on each call with no parent, and the holder is attached as its
		// tag.
		convertView=mInflater.inflate(R.layout.notice_list_item, null);
		holder.titleView=(TextView) convertView.findViewById(R.id.notice_item_title_tv);
		holder.peopleView=(TextView) convertView.findViewById(R.id.notice_item_inf_tv);
		holder.timeView=(TextView) convertView.findViewById(R.id.notice_item_time_tv);
		holder.noticeImage=(ImageView) convertView.findViewById(R.id.notice_item_iv);
		holder.mSummaryTV = (TextView) convertView.findViewById(R.id.notice_item_sum);
		holder.mUserPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
		holder.personNameShortTextView = (TextView) convertView.findViewById(R.id.con_dept_person_name_short);
		holder.mProgress = (CircleProgress) convertView.findViewById(R.id.progressBar);
		holder.view = convertView;
		convertView.setTag(holder);
		// BULLETIN_TITLE and SUMMARY must be non-null. "&nbsp;" entities in the title are shown as
		// plain spaces.
		holder.titleView.setText(mData.get(position).get("BULLETIN_TITLE").replaceAll("&nbsp;"," "));
		String bulletin_sender = mData.get(position).get("BULLETIN_SENDER");
		// A missing sender shows as empty text here and in the initials label below.
		holder.peopleView.setText(null==bulletin_sender ? "" :bulletin_sender);
		/** 时间显示处理 */
		holder.timeView.setText(getTime(mData.get(position).get("SEND_TIME")));
		/** 标记为已读未读处理 */
		holder.titleView.setTag(mData.get(position).get("BULLETIN_STATE"));
		/** 摘要显示处理 */
		if(!mData.get(position).get("SUMMARY").equals("")){
			// An empty summary hides its TextView instead of showing blank text.
			holder.mSummaryTV.setText(mData.get(position).get("SUMMARY"));
		}else{
			holder.mSummaryTV.setVisibility(View.GONE);
		}
		holder.titleView.setTextColor(mContext.getResources().getColor(R.color.main_office_item_title));
		String coverUrl = mData.get(position).get("COVER_URL");
		// Only a non-null COVER_URL shows the cover and its progress indicator; the URL goes into
		// the image's tag before ImageHelper.displayImage is called.
		if (null != coverUrl) {
			holder.noticeImage.setVisibility(View.VISIBLE);
			holder.mProgress.setVisibility(View.VISIBLE);
			holder.noticeImage.setTag(coverUrl);
			ImageHelper.displayImage(holder.noticeImage, holder.mProgress); 
		}else{
			holder.noticeImage.setVisibility(View.GONE);
			holder.mProgress.setVisibility(View.GONE);
		}
		holder.personNameShortTextView.setVisibility(View.VISIBLE);
		// getName is only reached with a non-null sender, because the ternary guards the call.
		holder.personNameShortTextView.setText(null==bulletin_sender ? "" :getName(bulletin_sender));
		holder.mUserPhoto.setBackgroundResource(ImageHelper.getPersonHeadRandom());
		return convertView;
	}
	private String getName(String name) {
		if (name.length() > 2)
			return name.substring(name.length() - 2, name.length());
		else
			return name;
	}
	
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" string into a relative label. If the string cannot be parsed,
	 * cal stays null, the arithmetic throws, and the method returns "".
	 */
	public String getTime(String time) {
		// 设置时间输出格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = null;
		Date cal = null;
		// The current time is formatted and parsed back so that it loses its milliseconds and
		// matches the second precision of the parsed send time.
		try {
			//获取当前时间
			curDate = formatter.parse(formatter.format(new Date()));
			//传送过来的时间
			cal = formatter.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			//两个时间的相差毫秒数
			Long curTime= curDate.getTime();				
			Long sendTime=cal.getTime();
			Long diff = curTime - sendTime;

			// diff is split into whole days, then hours, minutes and seconds from the remainders.
			// For example, 90 minutes gives 0 days, 1 hour and 30 minutes.
			Long days=diff/(1000*60*60*24);
			Long hours = (diff % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			Long minutes = ((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60))/(1000 * 60);
			Long second = (((diff % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60))%(1000 * 60)) / 1000;
						
			LogUtils.e("时间相差："+days+"天"+hours+"小时"+minutes+"分钟"+second+"秒。");
			// Under a day: hours and minutes when at least an hour has passed ("1小时30分钟前"),
			// otherwise minutes only.
			if(days<1&&hours>=1){
				return hours+"小时"+minutes+"分钟前";
			}else if(days<1&&hours<1){
				return " "+minutes+"分钟前";
			}else if(days<2&&days>=1){
				// 24 to 47 hours gives " 昨天" and 48 to 71 hours gives " 前天"; anything older falls
				// through to a month-day-time stamp.
				return " 昨天";
			}else if(days<3&&days>=2){
				return " 前天";
			}else{
				// Older notices show "MM月dd日 HH:mm" without the year.
				SimpleDateFormat formatDate = new SimpleDateFormat("MM月dd日 HH:mm");
				String dateTime = formatDate.format(cal);
				return " "+dateTime;			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
}
