package com.elnoren.mobile.model;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.zhijiaogansu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the clear-cache screen: a check box, the item's title and size, an arrow for items with
 * details. The selection itself is kept by the owner and read through the AdapterCallback.
 */
public class CacheAdapter extends RecyclerView.Adapter<CacheAdapter.CacheViewHolder> {
    private final List<CacheItem> mList = new ArrayList<>();
    private AdapterCallback mAdapterCallback;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSelectedChangedListener mOnItemSelectedChangedListener;

    public CacheAdapter() {
    }

    /**
     * Replaces the rows; the caller calls notifyDataSetChanged.
     */
    public void setList(List<CacheItem> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    public CacheItem getItem(int position) {
        return mList.get(position);
    }

    public void setAdapterCallback(AdapterCallback adapterCallback) {
        mAdapterCallback = adapterCallback;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedChangedListener(OnItemSelectedChangedListener onItemSelectedChangedListener) {
        mOnItemSelectedChangedListener = onItemSelectedChangedListener;
    }

    @NonNull
    @Override
    public CacheViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cache, parent, false);
        return new CacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CacheViewHolder holder, int position) {
        CacheItem cacheItem = mList.get(position);
        holder.tvTitle.setText(cacheItem.getTitle());
        holder.tvSize.setText(Formatter.formatFileSize(holder.itemView.getContext(), cacheItem.getSize()));
        holder.ivArrow.setVisibility(cacheItem.isDetails() ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(mAdapterCallback != null && mAdapterCallback.isSelected(cacheItem));
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedChangedListener != null) {
                    mOnItemSelectedChangedListener.onItemSelectedChanged(holder, holder.cbSelect.isChecked());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class CacheViewHolder extends RecyclerView.ViewHolder {
        final CheckBox cbSelect;
        final TextView tvTitle;
        final TextView tvSize;
        final View ivArrow;

        CacheViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSize = itemView.findViewById(R.id.tv_size);
            ivArrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public interface AdapterCallback {
        boolean isSelected(CacheItem cacheItem);
    }
}
