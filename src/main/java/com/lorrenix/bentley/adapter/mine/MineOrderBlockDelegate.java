/*
 * Renders each ButtonBlock with buttonType 5 as a titled section holding a nested 5-column grid of
 * AdapterMineOrderModuleAdapter cells. It mirrors MineBlockDelegate, whose check excludes exactly
 * type 5, so the two never accept the same item. The holder creates its inner list and adapter
 * once, and each bind only sets the title and replaces the grid's items with the block's
 * blockList.
 */
package com.lorrenix.bentley.adapter.mine;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.ButtonBlock;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;

import java.util.List;

public class MineOrderBlockDelegate extends ActivityAdapterDelegate {
    MineOrderBlockDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // This check is the exact complement of MineBlockDelegate's buttonType != 5 check.
        return items.get(position) instanceof ButtonBlock
                && ((ButtonBlock)items.get(position)).buttonType == 5;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new OrderBlockHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ButtonBlock item = (ButtonBlock) items.get(position);
        OrderBlockHolder realHolder = (OrderBlockHolder) holder;
        realHolder.titleView.setText(item.name);

        // Replaces the holder-owned adapter's contents, so a recycled section shows only this
        // block's entries.
        realHolder.orderAdapter.replaceAll(item.blockList);
    }

    static class OrderBlockHolder extends BaseViewHolder {
        TextView titleView;

        AdapterMineOrderModuleAdapter orderAdapter;

        private RecyclerView moduleList;

        OrderBlockHolder(ViewGroup group) {
            super(group, R.layout.delegate_mine_order_block);

            titleView = itemView.findViewById(R.id.tv_name);
            moduleList = itemView.findViewById(R.id.recycler_module);
            // Five cells per row; for example, 7 entries lay out as a row of 5 and a row of 2.
            moduleList.setLayoutManager(new GridLayoutManager(getContext(), 5));

            // Created once per holder and reused for every block bound to it.
            orderAdapter = new AdapterMineOrderModuleAdapter(getContext());
            moduleList.setAdapter(orderAdapter);
        }
    }
}
