/*
 * Feeds a list with one row per driver map: name, licence type, phone, driving years, sex, an
 * avatar and a checkbox whose state comes from the map's "select" entry. Each bind inflates a new
 * row and fills it from the map. It then wires the checkbox to the SelectI callback, so checking a
 * row calls selected(position) and unchecking calls remove(position). The adapter never writes to
 * the maps, so a checkbox shows whatever "select" holds when the row is bound.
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

import com.bribetor.androidnma.activityzhjy.CarsManagement.DirverSelectActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.ImageHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectDriverAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The empty default list is replaced by the constructor's argument, which is kept by
     * reference; a null argument makes getCount throw.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private int picMaxWidth;
    private DirverSelectActivity.SelectI selectI;
    /**
     * One holder field is shared by all rows and overwritten on every getView call; holders are
     * never stored on the row views.
     */
    private ItemHolder itemHolder;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;//定义DisplayImageOptions

    /**
     * Besides storing its arguments, builds image-loader options that use the default news picture
     * as the stub, empty-URI and failure image, with memory and disk caching on.
     */
    public SelectDriverAdapter(Context context, List<Map<String, String>> data, DirverSelectActivity.SelectI selectI) {
        this.context = context;
        this.data = data;
        this.selectI = selectI;
        this.layoutInflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.mine_news_pic_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.mine_news_pic_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.mine_news_pic_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The position doubles as the id, so ids follow list order rather than driver identity.
     */
    public long getItemId(int position) {
        return position;
    }

    class ItemHolder {
        public TextView title;
        public TextView type;
        public ImageView mUserPhoto;
        public TextView sex;
        public TextView phone;
        public TextView year;
        public TextView personNameShortTextView;
        public CheckBox checkBox;

    }

    public View getView(final int position, View view, ViewGroup parent) {
        Map<String, String> map = data.get(position);
        //每次都重新创建item视图
        view = layoutInflater.inflate(R.layout.driver_list_item, null);
        itemHolder = new ItemHolder();
        itemHolder.title = (TextView) view.findViewById(R.id.title);
        itemHolder.sex = (TextView) view.findViewById(R.id.sex);
        itemHolder.year = (TextView) view.findViewById(R.id.year);
        itemHolder.phone = (TextView) view.findViewById(R.id.phone);
        itemHolder.type = (TextView) view.findViewById(R.id.type);
        itemHolder.mUserPhoto = (ImageView) view.findViewById(R.id.photo);
        // The default driver picture is set first, so the row has an image before
        // ImageHelper.displayImage runs on the view.
        itemHolder.mUserPhoto.setImageDrawable(context.getResources().getDrawable(R.mipmap.default_driver));
        itemHolder.checkBox = (CheckBox) view.findViewById(R.id.sel_checkbox);
        String driverName = CollabrateUtil.getString(map, "driverName");//司机姓名
        String drivingLicenseType = CollabrateUtil.getString(map, "drivingLicenseType");//驾照类型
        String displaySex = CollabrateUtil.getString(map, "displaySex");//性别
        String phoneNum = CollabrateUtil.getString(map, "phoneNum");//驾照手机号
        String drivingYears = CollabrateUtil.getString(map, "drivingYears");//驾照年限
        CollabrateUtil.getString(map, "driverId");//司机ID
        String driverIcon = CollabrateUtil.getString(map, "driverIcon");//司机头像

        itemHolder.title.setText(driverName);
        itemHolder.type.setText("驾照: " + drivingLicenseType);
        itemHolder.phone.setText("电话: " + phoneNum);
        itemHolder.year.setText("驾龄: " + drivingYears);
        itemHolder.sex.setText("性别: " + displaySex);
        // Each map needs a "select" entry: map.get returns null without one and the equals call
        // throws. Only the exact string "true" checks the box; "TRUE" or "1" leave it unchecked.
        if (map.get("select").equals("true")) {
            itemHolder.checkBox.setChecked(true);
        } else {
            itemHolder.checkBox.setChecked(false);
        }
        // The listener is attached after setChecked, so applying the stored state does not fire
        // selected or remove; only a later user toggle reaches SelectI. The final position
        // captured here is the index the callback receives.
        itemHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    selectI.selected(position);
                } else {
                    selectI.remove(position);
                }
            }
        });
        // ImageHelper.displayImage gets only the view, so the icon value travels to it in the
        // view's tag.
        itemHolder.mUserPhoto.setTag(driverIcon);
        ImageHelper.displayImage(itemHolder.mUserPhoto);
        return view;
    }

}
