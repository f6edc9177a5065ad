/*
 * Shows grouped file lists, as built by ContentResolverUtil, in an ExpandableListView. Each
 * FileBean is a group whose header shows a label derived from its key. Children are either one row
 * per file or, when subIsGridView is set, a single GridView child that holds all of the group's
 * files through GridAdapter. Taps on a row or a grid cell are reported to the CustomListener as
 * group and child positions.
 */
package com.bribetor.components.FileSelector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.ImageHelper;

import java.util.List;

public class FileSelectorAdapter extends BaseExpandableListAdapter {
    private Context mCotext;
    /**
     * Elements are expected to be FileBean; every accessor casts to it.
     */
    private List datas;
    private int groupResId;
    private int childResId;
    /**
     * Selects the child mode; when true, childResId must inflate to a GridView, since getChildView
     * casts the inflated root.
     */
    private boolean subIsGridView;
    private LayoutInflater inflater;
    private CustomListener listener;

    public FileSelectorAdapter(Context context, List datas, int groupresId, int childresId, boolean subIsGridView, CustomListener listener) {
        this.datas = datas;
        this.groupResId = groupresId;
        this.childResId = childresId;
        this.mCotext = context;
        this.subIsGridView = subIsGridView;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public int getGroupCount() {
        return datas.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Grid mode reports exactly one child per group, the grid itself, whatever the number of
        // files; an empty group still gets one.
        if (subIsGridView) {
            return 1;
        } else {
            return ((FileBean) datas.get(groupPosition)).getFiles().size();
        }
    }

    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    /**
     * In grid mode the single child position 0 still maps to the group's first file, not to the
     * grid.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return ((FileBean) datas.get(groupPosition)).getFiles().get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
        FileBean fb = (FileBean) datas.get(groupPosition);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(groupResId, null);
            holder.folderTV = (TextView) convertView.findViewById(R.id.folder_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow drawable is set on every bind, because a recycled header may come from a group
        // in the other expanded state.
        if (isExpanded) {
            holder.folderTV.setCompoundDrawablesWithIntrinsicBounds(mCotext.getResources().getDrawable(R.mipmap.triangle_down), null, null, null);
        } else {
            holder.folderTV.setCompoundDrawablesWithIntrinsicBounds(mCotext.getResources().getDrawable(R.mipmap.triangle_right), null, null, null);
        }
        // Keys from all three grouping modes are mapped here: suffix keys, a folder named camera
        // in any letter case, and the date keys. Any other key, such as an ordinary folder name,
        // is shown as is. Because aweekago's key equals withinaweek's, such groups match the
        // earlier withinaweek branch and read 一周内.
        String name = fb.getParentFolderName();
        if(fb.getParentFolderName().equals("txt")){
            name = "文本文件";
        }else if(fb.getParentFolderName().equals("doc")){
            name = "WORD";
        }else if(fb.getParentFolderName().equals("xls")){
            name = "EXCEL";
        }else if(fb.getParentFolderName().equals("pdf")){
            name = "PDF";
        }else if(fb.getParentFolderName().equals("ppt")){
            name = "PPT";
        }else if(fb.getParentFolderName().toLowerCase().equals("camera")){
            name = "手机相册";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.today.getKey())){
            name = "今天";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.yesterday.getKey())){
            name = "昨天";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.withinaweek.getKey())){
            name = "一周内";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.aweekago.getKey())){
            name = "一周前";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.withinamonth.getKey())){
            name = "一月内";
        }else if(fb.getParentFolderName().equals(ContentResolverUtil.Days.amonthago.getKey())){
            name = "一月前";
        }

        holder.folderTV.setText(name);
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
        FileBean fb = (FileBean) datas.get(groupPosition);

        if (!subIsGridView) {
            final FileProperty fd = (FileProperty) fb.getFiles().get(childPosition);
            final ChildViewHolder childHolder;

            if (convertView == null) {
                childHolder = new ChildViewHolder();
                convertView = inflater.inflate(childResId, null);
                childHolder.title = (TextView) convertView.findViewById(R.id.title);
                childHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                childHolder.size = (TextView) convertView.findViewById(R.id.size);
                childHolder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }

            childHolder.title.setText(fd.getTitle());

            childHolder.icon.setTag("file://"+fd.getPath());
            // The icon is chosen by group key or, failing that, by path suffix, so documents get
            // their type icon in folder and date modes too. For "report.DOCX", the lower-cased
            // path ends with ".docx", so the word icon is used.
            if(fb.getParentFolderName().equals("txt") || fd.getPath().toLowerCase().endsWith(".txt")){
                childHolder.icon.setImageResource(R.mipmap.txt);
            }else if(fb.getParentFolderName().equals("doc") || fd.getPath().toLowerCase().endsWith(".doc") || fd.getPath().toLowerCase().endsWith(".docx")){
                childHolder.icon.setImageResource(R.mipmap.word);
            }else if(fb.getParentFolderName().equals("xls") || fd.getPath().toLowerCase().endsWith(".xls") || fd.getPath().toLowerCase().endsWith(".xlsx")){
                childHolder.icon.setImageResource(R.mipmap.exl);
            }else if(fb.getParentFolderName().equals("pdf") || fd.getPath().toLowerCase().endsWith(".pdf")){
                childHolder.icon.setImageResource(R.mipmap.pdf);
            }else if(fb.getParentFolderName().equals("ppt") || fd.getPath().toLowerCase().endsWith(".ppt") || fd.getPath().toLowerCase().endsWith(".pptx")){
                childHolder.icon.setImageResource(R.mipmap.ppt);
            }else{
                // Other files go to ImageHelper with the icon view, whose tag was just set to the
                // file URI. The tag is reset on every bind, so a recycled view does not keep the
                // previous file's URI.
                ImageHelper.displayImage(childHolder.icon);
            }

            childHolder.size.setText(fd.getSize()+"");
            childHolder.dateTime.setText(fd.getModifiedDate());
            // A new listener is attached on each bind, so the captured positions match the row as
            // it is now, not the row the recycled view showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.postion(groupPosition, childPosition);
                }
            });
        } else {
            // Grid mode inflates a fresh GridView on every call and ignores convertView, so its
            // adapter and click listener always belong to the current group. The grid cell
            // position is reported as the child index into that group's file list.
            convertView = inflater.inflate(childResId, null);
            GridView gridView = (GridView) convertView;
            gridView.setAdapter(new GridAdapter(parent.getContext(), fb.getFiles()));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.postion(groupPosition, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Child selection is disabled, so taps are reported through the listeners set in getChildView.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder {
        private TextView folderTV;
    }

    class ChildViewHolder {
        private TextView title;
        private ImageView icon;
        private TextView size;
        private TextView dateTime;
    }
}
