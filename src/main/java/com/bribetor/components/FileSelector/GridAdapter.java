/*
 * Feeds one group's files into a GridView and shows each as a thumbnail. getView inflates or
 * reuses a cell, sets the image view's tag to the file URI and hands the view to
 * ImageHelper.displayImage.
 */
package com.bribetor.components.FileSelector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context mContext;

    private List<FileProperty> images = new ArrayList<>();

    public GridAdapter(Context mContext, List<FileProperty> images) {
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        FileProperty fd = images.get(position);

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_item,null);
        }
        ImageView iv_image = (ImageView)view.findViewById(R.id.iv_image);
        // The tag is rewritten on every call, so a recycled cell carries only the URI of the file
        // now at this position.
        iv_image.setTag("file://"+fd.getPath());
        ImageHelper.displayImage(iv_image);
        return view;
    }
}
