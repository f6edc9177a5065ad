/*
 * Callback given a RecyclerView view holder and its new selection state.
 */
package com.elnoren.mobile.model;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSelectedChangedListener {
    void onItemSelectedChanged(RecyclerView.ViewHolder viewHolder, boolean select);
}
