/*
 * Callback that receives the view holder of a clicked RecyclerView item.
 */
package com.elnoren.android.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder vh);
}
