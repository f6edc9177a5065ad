/*
 * Callback that reports an item's view holder and its new selection state.
 */
package com.elnoren.android.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSelectedChangeListener {
    void onSelectedChanged(RecyclerView.ViewHolder vh, boolean selected);
}
