package com.bribetor.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtil {
    /**
	 * 重新测量listview高度
	 * @param listView
	 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // With no adapter the height is left untouched.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Rows are bounded by the list's inner width once it is laid out, so long text wraps;
            // before that, UNSPECIFIED lets each row report its natural height.
            int wms = listView.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.AT_MOST)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            try {
                listItem.measure(wms, hms);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus count−1 dividers plus a fixed 100 px. An empty adapter gives 100 minus
        // one divider.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+100;
        listView.setLayoutParams(params);
    }
}
