/*
 * Fills a grid of app tiles from maps with "name" and "type" keys, choosing one of two item
 * layouts from Cache.COMMON_PROVINCE_CODE. Each tile's container is tagged with its type, or with
 * "add" for the add tile. A tap on either the container or its label ends in
 * LoginInfoInterface.OnItemClick, which receives that tagged container. Icons come from a fixed
 * type-to-resource table in addIcon.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.LoginInfoInterface;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGridAdapter extends BaseAdapter {
	
	private List<Map<String,String>> mAppList;
	private Context mContext;
	private LoginInfoInterface mLoginInfoInterface;

	/**
	 * The list is kept by reference, so later changes to it appear once the grid redraws.
	 */
	public MyGridAdapter(Context context,List<Map<String,String>> list, LoginInfoInterface loginInfoInterface){
		new ArrayList<>();
		mContext = context;
		mAppList = list;
		mLoginInfoInterface = loginInfoInterface;
	}
	
	@Override
	public int getCount() {
		return mAppList.size();
	}

	/**
	 * Returns the position itself, not the map at that position.
	 */
	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		// Recycled views are reused, and the layout is chosen only when inflating, so a recycled
		// tile keeps the layout it was made with.
		if(view == null){
			if (Cache.COMMON_PROVINCE_CODE.equals("YDB")) {
				view = LayoutInflater.from(mContext).inflate(R.layout.yd_app_grid_item,
						parent, false);
			} else {		    
				view = LayoutInflater.from(mContext).inflate(R.layout.app_grid_item,
						parent, false);
			}
		}
		
		final RelativeLayout mGridRl = (RelativeLayout) view.findViewById(R.id.grid_rl);
		// Listeners are set again on every bind, replacing any left from the tile's previous
		// position.
		mGridRl.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				mLoginInfoInterface.OnItemClick(mGridRl);
			}
		});
		
		// app_grid_message gets the raw type as its tag, which is null on the add tile.
		view.findViewById(R.id.app_grid_message).setTag(mAppList.get(i).get("type"));
		final TextView mTextView = (TextView) view.findViewById(R.id.tv_item);
		// Taps on the label are routed through the container, so both paths reach OnItemClick with
		// the same view.
		mTextView.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				mGridRl.performClick();
			}
		});
		final ImageView mImageView = (ImageView) view.findViewById(R.id.iv_item);
		//添加应用
		if (Cache.COMMON_PROVINCE_CODE.equals("YDB")) {
			String str = mAppList.get(i).get("name");
			if(str!=null){
				mTextView.setText(str);
				mGridRl.setTag(mAppList.get(i).get("type"));
			      	
				addIcon(mImageView,mAppList.get(i).get("type"));
				// Because views are recycled, both branches set app_grid_item_rl and
				// app_grid_item_iv visibility explicitly, so a tile reused between app and add
				// positions shows the right parts.
				view.findViewById(R.id.app_grid_item_rl).setVisibility(View.VISIBLE);
				view.findViewById(R.id.app_grid_item_iv).setVisibility(View.GONE);
			}else{
				mGridRl.setTag("add");
				view.findViewById(R.id.app_grid_item_rl).setVisibility(View.INVISIBLE);
				mTextView.setText("添加");
				addIcon(mImageView,"1000");
				view.findViewById(R.id.app_grid_item_iv).setVisibility(View.VISIBLE);
			}
			
        } else if (mAppList.get(i).get("type") != null) {
			// On the other layout the add tile is the one with a null type, and app_grid_item_rl
			// is not touched in either branch.
			addIcon(mImageView,mAppList.get(i).get("type"));
			mTextView.setText(mAppList.get(i).get("name"));
			mGridRl.setTag(mAppList.get(i).get("type"));
			view.findViewById(R.id.app_grid_item_iv).setVisibility(View.GONE);
        } else {
			// The add tile (no type) is tagged "add", as on the YDB layout.
			mGridRl.setTag("add");
			mTextView.setText("添加");
			addIcon(mImageView,"1000");
			view.findViewById(R.id.app_grid_item_iv).setVisibility(View.VISIBLE);
        }
		return view;
	}
	
	/**
	 * Compares the type against a fixed list of exact strings and sets the matching resource as
	 * the view's background, not its image source. Unmatched types keep the default, which is the
	 * same resource as "1000": "1700" gives main_app_mission_item, while an unknown "9999" gives
	 * main_app_mail_item. "2300" and "7400" share an icon, and "1504" is the only entry taken from
	 * drawables rather than mipmaps. A null type throws.
	 */
	private void addIcon(ImageView view,String type){
		int icon = R.mipmap.main_app_mail_item;
		if(type.equals("1000")){
			icon = R.mipmap.main_app_mail_item;
		}else if(type.equals("1100")){
			icon = R.mipmap.main_app_notice_item;
		}else if(type.equals("1200")){
			icon = R.mipmap.main_app_document_item;
		}else if(type.equals("1300")){
			icon = R.mipmap.main_app_meeting_item;
		}else if(type.equals("1501")){
			icon = R.mipmap.main_app_docin_item;
		}else if(type.equals("1502")){
			icon = R.mipmap.main_app_docout_item;
		}else if(type.equals("1503")){
			icon = R.mipmap.main_app_docread_item;
		}else if(type.equals("1600")){
			icon = R.mipmap.main_app_coll_item;
		}else if(type.equals("1700")){
			icon = R.mipmap.main_app_mission_item;
		}else if(type.equals("1900")){
			icon = R.mipmap.main_app_report_item;
		}else if(type.equals("2200")){
			icon = R.mipmap.main_app_attendance_item;
		}else if(type.equals("1800")){
			icon = R.mipmap.main_app_plan_item;
		}else if(type.equals("2300")){
			icon = R.mipmap.main_app_vote_item;
		}else if(type.equals("2400")){
			icon = R.mipmap.main_app_survey_item;
		}else if(type.equals("2700")){
			icon = R.mipmap.main_app_calendar_item;
		}else if(type.equals("2000")){
			icon = R.mipmap.main_app_message_item;
		}else if(type.equals("ecp")){
			icon = R.mipmap.main_app_ecp_item;
		}else if(type.equals("189mail")){
			icon = R.mipmap.main_app_189mail_item;
		}else if(type.equals("2900")){
			icon = R.mipmap.main_app_meetingpass_item;
		}else if(type.equals("7000")){
			icon = R.mipmap.main_app_wage_item;
		}else if(type.equals("3100")){
			icon = R.mipmap.main_app_wq_item;
		}else if(type.equals("zst_税务登记信息查询")){
			icon = R.mipmap.main_app_zst_swdjxxcx;
		}else if(type.equals("zst_一般纳税人资格信息查询")){
			icon = R.mipmap.main_app_zst_ybnsrxxcx;
		}else if(type.equals("zst_出口退税率查询")){
			icon = R.mipmap.main_app_zst_cktsl;
		}else if(type.equals("zst_重大税收违法案件查询")){
			icon = R.mipmap.main_app_zst_zdsswf;
		}else if(type.equals("zst_失踪欠税公告查询")){
			icon = R.mipmap.main_app_zst_szqs;
		}else if(type.equals("zst_发票信息查询")){
			icon = R.mipmap.main_app_zst_fpcx;
		}else if(type.equals("6700")){
			icon = R.mipmap.main_app_cm_item;
		}else if(type.equals("videoMetting")){
			icon = R.mipmap.main_app_videomeet_item;
		}else if(type.equals("videoPaly")){
			icon = R.mipmap.main_app_live_chat_item;
		}else if(type.equals("6790")){
			icon = R.mipmap.main_app_od_item;
		}else if(type.equals("1504")){
			icon = R.drawable.main_app_docexin_item;
		}else if(type.equals("7100")){
			icon = R.mipmap.main_app_crpt_item;
		}else if(type.equals("7400")){
			icon = R.mipmap.main_app_vote_item;
		}else if(type.equals("7600")){
			icon = R.mipmap.qyxxsh_s;
		}else if(type.equals("7500")){
			icon = R.mipmap.qyybtj_s;
		}else if(type.equals("7700")){
			icon = R.mipmap.zcfltj_s;
		}else if(type.equals("7800")){
			icon = R.mipmap.zcndtj_s;
		}else if(type.equals("7900")){
			icon = R.mipmap.tzxmtj_s;
		}else if(type.equals("2700500")){
			icon = R.mipmap.main_app_experience_item_small;
		}
		view.setBackgroundResource(icon);
	}
	
}
