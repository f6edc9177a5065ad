/*
 * Reports whether a RecyclerView item is selected; subclasses may override selectability, which
 * defaults to true.
 */
package com.elnoren.android.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectorCallback {
    public boolean isSelectable(RecyclerView.ViewHolder vh) {
        return true;
    }

    public abstract boolean isSelected(RecyclerView.ViewHolder vh);
}
