package com.elnoren.mobile.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.model.UnitInfo;
import com.elnoren.mobile.zhijiaogansu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the unit dropdown on the home tab: the unit's name, the chosen unit highlighted.
 */
public class UnitListAdapter extends RecyclerView.Adapter<UnitListAdapter.UnitViewHolder> {
    private final List<UnitInfo> mUnitList = new ArrayList<>();
    private UnitInfo mSelectedUnit;
    private OnUnitItemClickListener mOnUnitItemClickListener;

    public UnitListAdapter(List<UnitInfo> unitList) {
        if (unitList != null) {
            mUnitList.addAll(unitList);
        }
    }

    public void setOnUnitItemClickListener(OnUnitItemClickListener onUnitItemClickListener) {
        mOnUnitItemClickListener = onUnitItemClickListener;
    }

    /**
     * Replaces the rows; null counts as an empty list.
     */
    public void updateData(List<UnitInfo> unitList) {
        mUnitList.clear();
        if (unitList != null) {
            mUnitList.addAll(unitList);
        }
        notifyDataSetChanged();
    }

    public void setSelectedUnit(UnitInfo selectedUnit) {
        mSelectedUnit = selectedUnit;
        notifyDataSetChanged();
    }

    private boolean isSelected(UnitInfo unitInfo) {
        return mSelectedUnit != null && (mSelectedUnit == unitInfo
                || (TextUtils.equals(mSelectedUnit.getId(), unitInfo.getId())
                && TextUtils.equals(mSelectedUnit.getUrl(), unitInfo.getUrl())));
    }

    @NonNull
    @Override
    public UnitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit_list, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UnitViewHolder holder, int position) {
        final UnitInfo unitInfo = mUnitList.get(position);
        holder.tvUnitName.setText(unitInfo.getName());
        boolean selected = isSelected(unitInfo);
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundResource(selected ? R.drawable.bg_unit_item_selected
                : R.drawable.bg_unit_item_unselected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUnitItemClickListener != null) {
                    mOnUnitItemClickListener.onUnitItemClick(unitInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUnitList.size();
    }

    static class UnitViewHolder extends RecyclerView.ViewHolder {
        final TextView tvUnitName;

        UnitViewHolder(View itemView) {
            super(itemView);
            tvUnitName = itemView.findViewById(R.id.tv_unit_name);
        }
    }

    public interface OnUnitItemClickListener {
        void onUnitItemClick(UnitInfo unitInfo);
    }
}
