/*
 * Shows one flow type name per cell and reports taps, by position, to the base adapter's item
 * click listener.
 */
package com.lorrenix.bentley.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.pay.R;
import com.lorrenix.bentley.pay.entry.domain.pocket.FlowTypeItem;

/**
 * 流水类型筛选格子
 */
public class FlowFilterAdapter extends BaseRecyclerAdapter<FlowTypeItem, FlowFilterAdapter.TypeHolder> {

    public FlowFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(inflater.inflate(R.layout.pay_item_flow_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        holder.nameView.setText(getItem(position).name);
        // The listener is set again on every bind because holders are recycled for other
        // positions.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time, so it follows the row's current place even if
                // items shifted after binding; RecyclerView gives NO_POSITION (-1) for a row being
                // removed. With no listener set, the tap does nothing.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        TypeHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
