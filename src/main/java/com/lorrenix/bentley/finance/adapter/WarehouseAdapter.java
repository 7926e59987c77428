/*
 * Shows one row per warehouse with its name, and marks the row whose id equals selectedId as
 * selected so the item layout can style it. Row taps go to the base adapter's item click listener.
 * The highlight changes only through setSelectedId, which redraws every row.
 */
package com.lorrenix.bentley.finance.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.finance.R;
import com.lorrenix.bentley.finance.model.SelectedWarehouse;

/**
 * 仓库筛选列表，选中的仓库高亮
 */
public class WarehouseAdapter extends BaseRecyclerAdapter<SelectedWarehouse, WarehouseAdapter.WarehouseHolder> {

    /**
     * Starts at -1, so no row is highlighted until setSelectedId runs, unless a warehouse's own id
     * is -1.
     */
    private int selectedId = -1;

    public WarehouseAdapter(Context context) {
        super(context);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Rebinds all rows because both the old and the new highlighted rows must change, and
        // their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public WarehouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarehouseHolder(inflater.inflate(R.layout.finance_item_warehouse, parent, false));
    }

    @Override
    public void onBindViewHolder(WarehouseHolder holder, int position) {
        SelectedWarehouse warehouse = getItem(position);
        holder.nameView.setText(warehouse.name);
        holder.nameView.setSelected(warehouse.id == selectedId);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class WarehouseHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        WarehouseHolder(android.view.View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
