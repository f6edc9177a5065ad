/*
 * Backs a horizontal strip of user photos, one per map with "img" and "name" keys. setSelectIndex
 * marks one position, and getView shows that row in the selected state. Each photo is drawn by the
 * UserPhotoDisplayHelper singleton from the image value and the name as passed through
 * StringHelper.getName.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;

import java.util.List;
import java.util.Map;

public class HorizontalListViewAdapter extends BaseAdapter{
    /**
     * Holds -1 while nothing is selected, since row positions start at 0.
     */
    private int selectIndex = -1;
    private List<Map<String,String>> list;
    private LayoutInflater mInflater;
    private Context mContext;

    private static class ViewHolder {
        private LinearLayout userPhotolinearLayout;
    }

    public HorizontalListViewAdapter(Context context, List<Map<String,String>> list){
        this.mContext = context;
        this.list = list;
        mInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        convertView=mInflater.inflate(R.layout.horizontal_list_item, null);
        holder.userPhotolinearLayout = (LinearLayout) convertView.findViewById(R.id.user_photo);
        convertView.setTag(holder);
        // Only the row at selectIndex is selected, and every other row is cleared, because views
        // may be shown again in new positions.
        if(position==selectIndex){
            convertView.setSelected(true);
        }else{
            convertView.setSelected(false);
        }

        UserPhotoDisplayHelper displayHelper = UserPhotoDisplayHelper.getInstance();
        // The helper is set up with this row's layout, image and name, and is then told to draw.
        displayHelper.setImageViewUI(mContext,holder.userPhotolinearLayout,list.get(position).get("img"),StringHelper.getName(list.get(position).get("name"))).displayImageUI();

        return convertView;
    }

    /**
     * 设置当前选中的位置
     */
    public void setSelectIndex(int selectIndex) {
        // Only stores the index, so the highlight moves once getView runs again for the rows.
        this.selectIndex = selectIndex;
    }
}
