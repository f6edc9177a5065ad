/*
 * Lists vehicles for selection, each one a map read through keys such as vehiclesName,
 * plateNumber, seatNum, remark, vehiclesIcon, driverName, phoneNum, select and state. Each row
 * shows the vehicle's texts, its icon through ImageHelper and a coloured state badge. The checkbox
 * is visible only for available vehicles, with state "1". Checking or unchecking it reports the
 * row position to CarSelectActivity.SelectI through selected or remove. The map's "select" value
 * restores the check when a row is rebuilt, and nothing in this adapter writes it.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class SelectCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, and every map in it must hold a
     * "select" value because getView calls equals on it.
     */
    private List<Map<String,String>> data = new ArrayList<Map<String,String>>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ItemHolder holder;
    private int picMaxWidth;
    DisplayImageOptions options;
    private LayoutInflater layoutInflater;
	/**
	 * Receives row positions rather than ids, so the caller must match them against the same list
	 * order.
	 */
	private CarSelectActivity.SelectI selectI;

    public SelectCarAdapter(Context context,List<Map<String,String>> list,CarSelectActivity.SelectI selectI) {
        this.context = context;
        this.data = list;
        this.selectI = selectI;
        layoutInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.mine_news_pic_default)
        .showImageForEmptyUri(R.drawable.mine_news_pic_default)
        .showImageOnFail(R.drawable.mine_news_pic_default)
        .cacheInMemory(true)
        .cacheOnDisc(true)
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
        Map<String,String> item = data.get(position);
        // A new row is inflated for every call, so no listener from an earlier binding is carried
        // over.
        convertView = layoutInflater.inflate(R.layout.driver_list_item, null);
        holder = new ItemHolder();
        holder.title = (TextView)convertView.findViewById(R.id.title);
        holder.sex = (TextView)convertView.findViewById(R.id.sex);
        holder.year = (TextView)convertView.findViewById(R.id.year);
        holder.phone = (TextView)convertView.findViewById(R.id.phone);
        holder.type = (TextView)convertView.findViewById(R.id.type);
        holder.mUserPhoto = (ImageView) convertView.findViewById(R.id.photo);
        holder.checkBox = (CheckBox)convertView.findViewById(R.id.sel_checkbox);
       
        holder.driverName = (TextView)convertView.findViewById(R.id.drive_name);
        holder.driverPhone = (TextView)convertView.findViewById(R.id.drive_phone);
        holder.state = (TextView)convertView.findViewById(R.id.state);
        //车辆名称   vehiclesName
        //车牌号码   plateNumber
        //座位数        seatNum
        //车辆备注        remark
        //车辆图标    vehiclesIcon
        //司机姓名    driverName
        //手机号        phoneNum
        String vehiclesName = CollabrateUtil.getString(item, "vehiclesName");
        String plateNumber = CollabrateUtil.getString(item, "plateNumber");
        String seatNum = CollabrateUtil.getString(item, "seatNum");
        String remark = CollabrateUtil.getString(item, "remark");
        String vehiclesIcon = CollabrateUtil.getString(item, "vehiclesIcon");
        String driverName = CollabrateUtil.getString(item, "driverName");
        String phoneNum = CollabrateUtil.getString(item, "phoneNum");
        
        // Views are filled against their ids: type gets seats, phone gets the remark, sex gets the
        // plate, and year is hidden.
        holder.title.setText(vehiclesName);
        holder.type.setText("座位: " + seatNum);
        holder.phone.setText("类型: " + remark);
        holder.sex.setText("车牌: " + plateNumber);
        holder.year.setVisibility(View.GONE);
        holder.driverName.setText("司机: " + driverName);
        holder.driverPhone.setText("手机号: " + phoneNum);
        
        // Only the exact string "true" checks the box. Because the state is set before any
        // listener is attached, restoring it never calls selected or remove.
        if(item.get("select").equals("true")){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reports the position that was captured when this row was bound.
				if(isChecked){
					selectI.selected(position);
				}else{
					selectI.remove(position);
				}
			}
		});
		// The icon URL is set as the ImageView tag before ImageHelper.displayImage is given the
		// view.
		holder.mUserPhoto.setTag(vehiclesIcon);
		
		ImageHelper.displayImage(holder.mUserPhoto);

		// INVISIBLE hides the checkbox while keeping its space. Only state "1" turns it visible
		// again.
		holder.checkBox.setVisibility(View.INVISIBLE);
		String state = item.get("state");
		// A null or empty state hides the badge with GONE. Codes "0" to "5" show scrapped,
		// available, deleted, in use, under repair and restricted today, each with its own colour.
		// For example, "3" shows the in-use label on carMg_b. An unknown code leaves the badge
		// visible with the layout's default text.
		if(state != null && !state.equals("")){
			holder.state.setVisibility(View.VISIBLE);
			if(state.equals("0")){
				holder.state.setText("报废");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.VM_menu_text));
			}else if(state.equals("1")){
				holder.state.setText("可用");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.worklist_plan));
				holder.checkBox.setVisibility(View.VISIBLE);
			}else if(state.equals("2")){
				holder.state.setText("删除");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.VM_menu_text));
			}else if(state.equals("3")){
				holder.state.setText("正在使用");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_b));
			}else if(state.equals("4")){
				holder.state.setText("维修");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.VM_menu_text));
			}else if(state.equals("5")){
				holder.state.setText("今日限行");
				holder.state.setBackgroundColor(context.getResources().getColor(R.color.carMg_y));
			}
		}else{
			holder.state.setVisibility(View.GONE);
		}
		
		return convertView;
    }

    class ItemHolder {
    	public TextView state;
    	public CheckBox checkBox;
    	public ImageView mUserPhoto;
        public TextView title;
        public TextView phone;
        public TextView sex;
        public TextView year;
        public TextView type;
        public TextView driverName;
        public TextView driverPhone;
        public TextView personNameShortTextView;
    }
    
}
