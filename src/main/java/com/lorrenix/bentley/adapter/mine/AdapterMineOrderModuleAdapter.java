/*
 * Shows each NativeAction as an order-grid cell with an icon from backgroundImg and its name as
 * the title. The RecyclerView callbacks forward to createOrderHolder and bindOrderHolder, so there
 * is a single view type. Unlike the normal-module grid, there are no special item types or consent
 * checks: every tap calls goTarget.
 */
package com.lorrenix.bentley.adapter.mine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.NativeAction;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;

public class AdapterMineOrderModuleAdapter extends BaseRecyclerAdapter {
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds OrderModuleHolder.
        bindOrderHolder((OrderModuleHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    /**
     * Package-private; each MineOrderBlockDelegate holder owns one instance.
     */
    AdapterMineOrderModuleAdapter(Context context) {
        super(context);
    }

    @NonNull
    public OrderModuleHolder createOrderHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderModuleHolder(parent);
    }

    public void bindOrderHolder(@NonNull OrderModuleHolder holder, int position) {
        // Items must be NativeAction, or this cast throws ClassCastException.
        NativeAction item = (NativeAction) getItem(position);
        holder.titleView.setText(item.name);
        ImageLoader2.load(getContext(), item.backgroundImg, holder.iconView);
        // The listener is replaced on every bind, so a recycled cell always opens the item
        // currently bound to it.
        holder.itemView.setOnClickListener(v -> {
            item.goTarget(getContext());
        });

    }

    static class OrderModuleHolder extends BaseViewHolder {
        ImageView iconView;

        TextView titleView;

        OrderModuleHolder(ViewGroup parent) {
            super(parent, R.layout.item_mine_order_module);
            iconView = itemView.findViewById(R.id.iv_module);
            titleView = itemView.findViewById(R.id.tv_module);
        }
    }
}
