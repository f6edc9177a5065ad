/*
 * Backs a grid of selected people, where each entry is a map read through its "id", "name" and
 * "img" keys. With isNeedAddPic set, the grid gets one extra cell at the end that shows an add
 * icon. Otherwise there is one cell per person. setIsShowDelete switches delete badges on person
 * cells, and tapping a badge passes that person's id, stored as the badge tag, to
 * NewsDelPic.delPic. A null user list counts as empty everywhere.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mine.NewsDelPic;
import com.bribetor.components.multiPic.utils.SDCardImageLoader;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RongyunPersonGVAdapter extends BaseAdapter {
	 private Context mContext;  
	 private LayoutInflater inflater;
	 /**
	  * When true, getCount adds one trailing cell for the add icon.
	  */
	 private boolean isNeedAddPic = false;//外部需求是否 需要 添加图片按钮  
	 private NewsDelPic itaskPicdelInterface = null;
	    private List<String> selectPicList;//传入adapter的图片列表  

	    private List<String> picList;//图片的真实数据列表  

	    /**
	     * Controls whether person cells show their delete badge, and is read by getView on every
	     * redraw.
	     */
	    private boolean isShowDelete = false; 
	   ImageLoader imageLoader = ImageLoader.getInstance();
	    @SuppressWarnings("deprecation")
		private SDCardImageLoader loader ;
	    
	    private List<Map<String,String>> userInfoList = new ArrayList<Map<String,String>>();

	    @SuppressWarnings("deprecation")
		public RongyunPersonGVAdapter(Context context , List<Map<String,String>> userInfoList, boolean isNeedAddPic , NewsDelPic delIterface) {  
	        this.inflater = LayoutInflater.from(context);  
	        this.userInfoList = userInfoList;
	        this.mContext = context;  
	        this.isNeedAddPic = isNeedAddPic; 
	        this.itaskPicdelInterface = delIterface;
	    }  
	    /**
	     * Works as a toggle. From false it takes the argument, and from true it always becomes
	     * false whatever is passed. For example, calling it with true twice shows the badges and
	     * then hides them.
	     */
	    public void setIsShowDelete(boolean delete) {  
	        if (isShowDelete != true) {  
	            isShowDelete = delete;  
	        }  
	        else {  
	            isShowDelete = false;  
	        }  
	        // Redraws the grid so that each cell's badge visibility picks up the new flag.
	        notifyDataSetChanged();  
	    }  
	  
	    public Object getItem(int position) {  
	        return userInfoList.get(position);  
	    }  
	  
	    public long getItemId(int position) {  
	        return position;  
	    }  
	  
	    @Override  
	    public int getCount() {  
	    		if(isNeedAddPic){
	    			// For example, 4 people with the add cell gives 5 cells: positions 0 to 3 are
	    			// people and position 4 is the add icon.
	    			return (userInfoList == null ? 0 : userInfoList.size())  + 1 ; 
	    		}else{
	    			return userInfoList == null ? 0 : userInfoList.size();
	    		}
	    	 
	    }  
	    
	    public void  refreshDateSource(List<String> picPathList){
	    	
	    	notifyDataSetChanged();
	    }
	    
	    @SuppressWarnings("deprecation")
		@Override  
	    public View getView(final int position, View convertView, ViewGroup parent) {  
	        // A new holder and a newly inflated cell are made for every call, and the holder is
	        // stored as the cell's tag.
	        final ViewHolder holder = new ViewHolder();  
	        convertView = inflater.inflate( R.layout.rongyun_person_select_gridview_item, null);  
	        holder.shortName = (TextView)convertView.findViewById(R.id.mail_view_person_name_short);
	        holder.image = (ImageView) convertView.findViewById(R.id.mail_view_listitem_pic);  
	        holder.delImage = (ImageView) convertView.findViewById(R.id.item_detele_image);  
	        holder.personName = (TextView)convertView.findViewById(R.id.item_person_name);
	        convertView.setTag(holder);  
	        
	        // Cells are filled for every position within the count, whatever order the grid
	        // requests them in.
	        if(position < getCount()){
	        	int listSize = userInfoList == null ? 0 : userInfoList.size();
	        	// Only the trailing add cell has a position equal to the list size, which happens
	        	// only when isNeedAddPic is set. With a null list, position 0 is that cell.
	        	if(position == listSize ){
	        		//超过数据列表 则尝试显示图片 加号
	        		((ImageView) holder.image.findViewById(R.id.mail_view_listitem_pic))
	        		.setImageBitmap(BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.ry_member_add ));
	        		holder.personName.setText("");
	        		holder.shortName.setVisibility(View.GONE);
	    	        holder.delImage.setVisibility(View.GONE);
	        	}else{
	        		Map<String,String> userInfo = userInfoList.get(position);
	        		// The id rides on the badge as its tag so the click handler can read it back.
	        		// Every map must carry an "id", since the handler calls toString on the tag.
	        		holder.delImage.setTag(userInfo.get("id"));
	        		holder.personName.setText(userInfo.get("name"));
	        		// Only a non-empty "img" containing "&" counts as a photo, and the URL is the
	        		// text before the first "&". For example, "p/a.png&s=1" becomes "p/a.png",
	        		// which is set as the ImageView tag before the view goes to the helper.
	        		if(TextUtils.isEmpty(userInfo.get("img"))?false:userInfo.get("img").contains("&")){
	        			String url = userInfo.get("img").substring(0, userInfo.get("img").indexOf("&"));
	            		holder.image.setTag(url);
	            		UserPhotoDisplayHelper.getInstance().setImageView(mContext, holder.image).displayImage();
	        		}else{
						//显示头像
						holder.personName.setVisibility(View.VISIBLE);
						// Without a photo, the cell uses a random head background and shows a
						// short name built by StringHelper.getName.
						holder.image.setBackgroundResource(ImageHelper.getPersonHeadRandom());
						holder.shortName.setText(StringHelper.getName(userInfo.get("name")));
					}
	        		// Badges appear only on person cells, and only while delete mode is on.
	        		holder.delImage.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
	        	}
	        	holder.delImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(itaskPicdelInterface!=null){
							// Passes the id string from the badge tag. With no NewsDelPic
							// supplied, it only logs an error.
							itaskPicdelInterface.delPic(v.getTag().toString());
						}else{
							Log.e("task"," itaskPicdelInterface is null");
						}
					}
				});
	        }
	  
	        return convertView;  
	    }  
	    
	    class ViewHolder {  
	    	public TextView personName;
	    	public TextView shortName;
	    	public ImageView image;
	    	public ImageView delImage;
	    }  
	}
