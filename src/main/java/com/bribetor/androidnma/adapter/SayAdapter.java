/*
 * Feeds a list of posts. Each row shows the publisher name and time, the post text cleaned of
 * escapes and HTML and coloured by read state, the audience prefixed with "@ ", the publisher's
 * avatar or initials, and a three-column picture grid when the post has pictures. Rows are
 * inflated fresh on each getView call. The avatar URL is looked up from ContactDbHelper by
 * publisher id. The context must be an Activity, because the grid column width is computed from
 * the screen width through it.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.SayListInfo;
import com.bribetor.androidnma.activityzhjy.vote.MyGridView;
import com.bribetor.components.RoundImageView;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博适配器
 */
public class SayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, so count and items follow that list at the moment the view asks.
     */
    private ArrayList<SayListInfo> mListInfos;
    private LayoutInflater mInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private MinisnsColleagueGirdViewAdapter gridViewAdapter;
    public SayAdapter(Context context, ArrayList<SayListInfo> infos) {
        super();
        this.mContext = context;
        this.mListInfos = infos;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListInfos.size();
    }

    @Override
    public SayListInfo getItem(int position) {
        return this.mListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SayListInfo item = this.mListInfos.get(position);
        SayListHolder sayListHolder = new SayListHolder();
        // Inflating with a null parent on every call gives a new row each time, which the holder
        // then indexes.
        convertView = mInflater.inflate(R.layout.minisns_say_list_item, null);
        sayListHolder.userNameTV = (TextView)convertView.findViewById(R.id.mine_news_user_name_tv);
        sayListHolder.userIcon = (RoundImageView)convertView.findViewById(R.id.minisns_wenda_list_item_head_iv);
        sayListHolder.shortNameTv = (TextView)convertView.findViewById(R.id.minisns_wenda_list_item_name_tv);
        sayListHolder.titleTV = (TextView)convertView.findViewById(R.id.title_tv);
        sayListHolder.sayPicLL = (MyGridView)convertView.findViewById(R.id.mine_news_pic_ll);
        sayListHolder.sayDateTV = (TextView)convertView.findViewById(R.id.mine_news_comments_date_tv);
        sayListHolder.sayObjects = (TextView)convertView.findViewById(R.id.mine_say_objects_visible_tv);
        sayListHolder.contentLL = (LinearLayout)convertView.findViewById(R.id.content_ll);
        convertView.setTag(sayListHolder);
        
        // The row position is stored as the tag on the content area.
        sayListHolder.contentLL.setTag(position);
        sayListHolder.contentLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

        String userName = item.getPublishUserName() == null ? "" : item.getPublishUserName();
        sayListHolder.userNameTV.setText(userName);

        String date = item.getPublishTime() == null ? "" : item.getPublishTime();
        sayListHolder.sayDateTV.setText(date);

        String title = item.getSayContent();
        // The text is converted from escape characters first and then passed through HTML
        // handling, in that order, before display.
        title = StringHelper.changeEscapeCharacter(title);
        title = StringHelper.dealHtml(title);
        sayListHolder.titleTV.setText(title);

        // Read state "1" uses the list_content colour and "2" uses list_title. Any other value
        // keeps the layout's colour.
        if(item.getReadState().equals("1")){
        	sayListHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.list_content));
        }else  if(item.getReadState().equals("2")){
        	sayListHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.list_title));
        }
        
        String sayObjects = item.getSayObjects() != null ? item.getSayObjects() : "";

        // An empty audience still shows the "@ " prefix.
        sayListHolder.sayObjects.setText("@ " + sayObjects);
        
        // The grid is tagged with the post id, which the picture check below compares against.
        sayListHolder.sayPicLL.setTag(item.getSayId());//记录当前图片的tag
        
        try {
			// Any exception from the avatar lookup is caught and printed, so the rest of the row
			// still renders.
			String url = ContactDbHelper.getImageUrl(item.getPublishUserId());
			// A URL containing "&" is cut at its first "&". The result becomes the round icon's
			// tag, the initials are hidden, and ImageHelper displays the picture. Otherwise the
			// initials of the publisher name show over a random head background.
			if(!TextUtils.isEmpty(url) && url.contains("&")){
				sayListHolder.shortNameTv.setVisibility(View.GONE);
				sayListHolder.userIcon.setTag(url.substring(0, url.indexOf("&")));
				ImageHelper.displayImage(sayListHolder.userIcon);
	    	}else{
				//显示头像
				sayListHolder.shortNameTv.setVisibility(View.VISIBLE);
				sayListHolder.shortNameTv.setText(StringHelper.getName(userName));
				sayListHolder.userIcon.setBackgroundResource(ImageHelper.getPersonHeadRandom());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The grid is shown only when the post has at least one picture.
        if (item.getPicList() != null && item.getPicList().size() > 0 && sayListHolder.sayPicLL.getTag().equals(item.getSayId()) ) {
        	List<HashMap<String, String>> picUrl = new ArrayList<HashMap<String, String>>();
			sayListHolder.sayPicLL.setVisibility(View.VISIBLE);
			picUrl = item.getPicList();
			sayListHolder.sayPicLL.setNumColumns(3);
		    // Each column is 30% of the screen width. For example, a screen 1080 px wide gives 324
		    // px per column, or 972 px across three columns.
		    int itemWidth =(int) (AndroidHelper.getEqumentWidth((Activity) mContext) * 0.3);
			sayListHolder.sayPicLL.setColumnWidth(itemWidth);
			sayListHolder.sayPicLL.setVisibility(View.VISIBLE);
			if(gridViewAdapter==null){
				// A ColleagueGirdViewAdapter built over the post's picture maps supplies the
				// grid's cells.
				ColleagueGirdViewAdapter gridViewAdapter = new ColleagueGirdViewAdapter(mContext, picUrl);
				sayListHolder.sayPicLL.setAdapter(gridViewAdapter);
			}else{
				gridViewAdapter.notifyDataSetChanged();
			}
        } else {
            
            // Posts without pictures hide the grid entirely with GONE.
            sayListHolder.sayPicLL.setVisibility(View.GONE);

        }
        
        return convertView;
    }
    
    class SayListHolder{
    	public TextView userNameTV;
		public TextView shortNameTv;
		public RoundImageView userIcon;
		public TextView titleTV;
		public MyGridView sayPicLL;
		public TextView sayDateTV;
		public TextView sayObjects;
		public LinearLayout contentLL;
    }

}
