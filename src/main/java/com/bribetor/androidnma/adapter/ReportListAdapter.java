/*
 * Binds a list of report records to rows of a report list. Each getView call inflates a new row
 * and reads the item's subtype code to choose what goes in the title, the two centre labels and
 * the bottom label. It then sets a grade marker and passes the creator's photo URL and short name
 * to UserPhotoDisplayHelper. The constructor keeps the caller's list itself, so count and items
 * follow that list whenever the view asks. Rows are never recycled: convertView is always replaced
 * by a fresh inflation.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇报（工作计划）列表
 */
public class ReportListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so that list must not be
     * null or getCount throws.
     */
    private List<ReportListInfo> data = new ArrayList<ReportListInfo>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
    /**
     * Shared across calls and reassigned for every row, so it only describes the row currently
     * being built inside getView.
     */
    private ItemHolder holder;
    private int picMaxWidth;
    DisplayImageOptions options;
    private LayoutInflater layoutInflater;

    public ReportListAdapter(Context context,List<ReportListInfo> list) {
        this.context = context;
        this.data = list;
        layoutInflater = LayoutInflater.from(context);
        // While an image loads, for an empty URI and on a failed load, these options fall back to
        // the default news picture, and they cache results in memory and on disk.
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportListInfo item = data.get(position);
        // Inflating with a null parent on every call yields a fresh, unattached row, which is why
        // the holder is rebuilt below.
        convertView = layoutInflater.inflate(R.layout.report_list_item, null);
        holder = new ItemHolder();
        holder.stepImg = (ImageView)convertView.findViewById(R.id.listitem_step);
        holder.reportListTitle = (TextView)convertView.findViewById(R.id.workplan_list_title);
        holder.reportListCenterLeft = (TextView)convertView.findViewById(R.id.workplan_list_center_left);
        holder.reportListCenterRight = (TextView)convertView.findViewById(R.id.workplan_list_center_Right);
        holder.reportListBottom = (TextView)convertView.findViewById(R.id.workplan_list_bottom);
        holder.mUserPhoto = (ImageView) convertView.findViewById(R.id.mail_view_listitem_pic);
        holder.personNameShortTextView = (TextView) convertView.findViewById(R.id.mail_view_person_name_short);

        // Stays empty for a null or unknown type code, so the type label then shows only its
        // prefix. For example, code "9" gives "汇报类型:  " with nothing after it.
        String reportTypeName = "";
        // Codes "0" to "5" map to daily, weekly, monthly, quarterly, yearly and other reports, and
        // "6" maps to all types.
        if(item.getReportType()!=null&&item.getReportType().equals("6")){
        	reportTypeName = "全部类型";
        }else if(item.getReportType()!=null&&item.getReportType().equals("0")){
        	reportTypeName = "日汇报";
        }else if(item.getReportType()!=null&&item.getReportType().equals("1")){
        	reportTypeName = "周汇报";
        }else if(item.getReportType()!=null&&item.getReportType().equals("2")){
        	reportTypeName = "月汇报";
        }else if(item.getReportType()!=null&&item.getReportType().equals("3")){
        	reportTypeName = "季汇报";
        }else if(item.getReportType()!=null&&item.getReportType().equals("4")){
        	reportTypeName = "年汇报";
        }else if(item.getReportType()!=null&&item.getReportType().equals("5")){
        	reportTypeName = "其他汇报";
        }
        // A null subtype leaves every text view at its layout default and skips the grade marker.
        // An unknown subtype such as "00F" also leaves the texts untouched but still applies the
        // grade.
        if(item.getSubType()!=null){
        	if(item.getSubType().equals("00A")){
        		holder.reportListTitle.setText(item.getReportTitle());
        		// Shows the read count over the total, for example 3 of 5 readers gives "3/5".
        		holder.reportListCenterLeft.setText("已阅情况:  " + item.getPyReadCount() + "/" + item.getPyCount());
        		holder.reportListCenterRight.setText("汇报类型:  "  + reportTypeName );
        		holder.reportListBottom.setText("提交时间:  " + item.getSubTime());
        	}else if(item.getSubType().equals("00B")){
        		holder.reportListTitle.setText(item.getReportTitle());
        		holder.reportListCenterLeft.setText("汇报类型:  "  + reportTypeName);
        		// This subtype has only one middle value, so the right label is cleared to keep it
        		// empty.
        		holder.reportListCenterRight.setText("");
        		holder.reportListBottom.setText("上次操作时间:  " + item.getSubTime());
        	}else if(item.getSubType().equals("00C") || item.getSubType().equals("00D")){
        		holder.reportListTitle.setText(item.getReportTitle());
        		holder.reportListCenterLeft.setText("汇  报  人:  " + item.getCreaterName());
        		holder.reportListCenterRight.setText("汇报类型:  "  + reportTypeName );
        		holder.reportListBottom.setText("提交时间:  " + item.getSubTime());
        	}else if(item.getSubType().equals("00E")){
        		holder.reportListTitle.setText(item.getReportTitle());
        		// Shows not-submitted over submitted counts and puts the deadline in the bottom
        		// label instead of the submit time.
        		holder.reportListCenterLeft.setText("未提交数:  " + item.getNotSubCount() + "/" + item.getSubCount());
        		holder.reportListCenterRight.setText("汇报类型:  "  + reportTypeName );
        		holder.reportListBottom.setText("截止日期:  " + item.getDeadLine());
        	}
        	
        	String gradeStr = item.getGrade();
            // A null grade is treated as empty. Only "2" and "3" get a marker background, and any
            // other value hides the marker with GONE.
            gradeStr  = gradeStr == null ? "" : gradeStr;
            if(gradeStr.equals("2")){
                holder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade01_iv);
                
            }else if(gradeStr.equals("3")){
                holder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade02_iv);
                
            }else{
                holder.stepImg.setVisibility(View.GONE);
            }
        }
        
        //显示用户头像
        String imageUrl = (item != null && item.getmReportHeadImg() != null) ? item.getmReportHeadImg(): "";
        imageUrl = ContactDbHelper.getImageUrl(imageUrl);
        layoutInflater = LayoutInflater.from(context);
        // The photo is drawn into the user_photo container. setImageViewUI receives that
        // container, the URL and a short name from StringHelper.getName, and displayImageUI then
        // renders it.
        LinearLayout mUserPhotoLayouts = (LinearLayout) convertView.findViewById(R.id.user_photo);
        // A null getCreaterName yields "" before toString would be called on it.
        UserPhotoDisplayHelper.getInstance().setImageViewUI(context,mUserPhotoLayouts, imageUrl,StringHelper.getName(item.getCreaterName() == null ? "" : item.getCreaterName().toString())).displayImageUI();
        return convertView;
    }

    class ItemHolder {
        private ImageView stepImg;
        public ImageView mUserPhoto;
        public TextView reportListTitle;
        public TextView reportListCenterLeft;
        public TextView reportListCenterRight;
        public TextView reportListBottom;
        public TextView personNameShortTextView;
        
    }
}
