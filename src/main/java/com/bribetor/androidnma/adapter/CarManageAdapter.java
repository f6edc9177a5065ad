/*
 * Binds vehicle records, each a map of strings, to driver_list_item rows. getView reads each field
 * through CollabrateUtil.getString and writes labelled text. It then colors the status badge from
 * the status text and hides the year and checkbox. Finally it shows a default car image and tags
 * the photo view with the icon URL before handing it to ImageHelper.displayImage. The constructor
 * also keeps a SelectI callback and builds image loader options.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.CarsManagement.CarSelectActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarManageAdapter extends BaseAdapter{
	/**
	 * The empty list is replaced by the constructor argument, so reads go to the caller's list.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String,String>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Shared by all rows and overwritten on each getView, so it only points at the latest row
	 * built.
	 */
	private ItemHolder holder;
	private int picMaxWidth;
	private CarSelectActivity.SelectI selectI;
	DisplayImageOptions options;

	public CarManageAdapter(Context context,List<Map<String, String>> data,CarSelectActivity.SelectI selectI){
		this.context=context;
		this.data=data;
		this.selectI=selectI;
		layoutInflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.mine_news_pic_default) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.mine_news_pic_default)// image连接地址为空时
				.showImageOnFail(R.drawable.mine_news_pic_default) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Map<String, String> map=data.get(position);
		// A row is inflated on every call and convertView is ignored, so nothing carries over from
		// a recycled row.
		convertView = layoutInflater.inflate(R.layout.driver_list_item, null);
		holder = new ItemHolder();
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.sex=(TextView) convertView.findViewById(R.id.sex);
		holder.year = (TextView)convertView.findViewById(R.id.year);
		holder.phone = (TextView) convertView.findViewById(R.id.phone);
		holder.type = (TextView) convertView.findViewById(R.id.type);
		holder.mUserPhoto=(ImageView) convertView.findViewById(R.id.photo);
		holder.checkBox=(CheckBox) convertView.findViewById(R.id.sel_checkbox);
		holder.state=(TextView) convertView.findViewById(R.id.state);
		holder.driverName=(TextView) convertView.findViewById(R.id.drive_name);
		holder.driverPhone=(TextView) convertView.findViewById(R.id.drive_phone);

		// Values land in views whose ids differ from their content: plateNumber goes to sex,
		// seatNum to type and displaySeatNum to phone.
		String vehiclesName=CollabrateUtil.getString(map,"vehiclesName");
		String plateNumber=CollabrateUtil.getString(map,"plateNumber");
		String seatNum=CollabrateUtil.getString(map,"seatNum");
		String displaySeatNum=CollabrateUtil.getString(map,"displaySeatNum");
		String vehiclesIcon=CollabrateUtil.getString(map,"vehiclesIcon");//图片地址
		String displayState=CollabrateUtil.getString(map,"displayState");//车状态
		String driverName=CollabrateUtil.getString(map,"driverName");//司机
		String phoneNum=CollabrateUtil.getString(map,"phoneNum");//联系电话

		holder.title.setText(vehiclesName);
		holder.type.setText("座位: "+seatNum);
		holder.phone.setText("类型: "+displaySeatNum);
		holder.sex.setText("车牌: "+plateNumber);
		holder.driverName.setText("司机: "+driverName);
		holder.driverPhone.setText("手机号: "+phoneNum);
		holder.year.setVisibility(View.GONE);
		// Four exact status texts select the carMg_r, carMg_g, carMg_b and carMg_y backgrounds;
		// any other text keeps the layout's own background.
		holder.state.setText(displayState);
		//判断车辆状态
		if(displayState.equals("报废")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_r));
		}else if(displayState.equals("可用")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_g));
		}else if(displayState.equals("正在使用")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_b));
		}else if(displayState.equals("维修")){
			holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_y));
		}

		// The selection checkbox is hidden for every row, as is the year field above.
		holder.checkBox.setVisibility(View.GONE);
		
		// 显示默认图片
		holder.mUserPhoto.setImageResource(R.mipmap.default_car);
		holder.mUserPhoto.setTag(vehiclesIcon);
		
		ImageHelper.displayImage(holder.mUserPhoto);

		return convertView;
	}
	
	/**
	 * Child views of one row, found by id in getView.
	 */
	class ItemHolder{
		public ImageView mUserPhoto;
		public TextView title;
		public TextView personNameShortTextView;
		public TextView type;
		public TextView phone;
		public CheckBox checkBox;
		public TextView year;
		public TextView sex;
		public TextView state;
		public TextView driverName;
		public TextView driverPhone;
	}
	
}
