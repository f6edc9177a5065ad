/*
 * Callback that receives the view holder of a long-pressed RecyclerView item.
 */
package com.elnoren.android.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder vh);
}
