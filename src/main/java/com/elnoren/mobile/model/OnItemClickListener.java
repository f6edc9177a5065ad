/*
 * Single-method callback given the RecyclerView view holder of a clicked item.
 */
package com.elnoren.mobile.model;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    void onItemClick(RecyclerView.ViewHolder viewHolder);
}
