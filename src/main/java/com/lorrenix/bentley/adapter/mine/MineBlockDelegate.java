/*
 * Renders each ButtonBlock whose buttonType is not 5 as a titled section holding a nested 4-column
 * grid of AdapterMineNormalModule cells. MineOrderBlockDelegate accepts exactly the buttonType 5
 * blocks, so every ButtonBlock matches one of the two delegates. Each holder builds its nested
 * list and adapter once; binding only sets the title and replaces the grid's contents.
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

public class MineBlockDelegate extends ActivityAdapterDelegate {
    MineBlockDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // This check is the exact complement of MineOrderBlockDelegate's buttonType == 5 check.
        return items.get(position) instanceof ButtonBlock
                && ((ButtonBlock)items.get(position)).buttonType != 5;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BlockHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        ButtonBlock item = (ButtonBlock) items.get(position);
        BlockHolder realHolder = (BlockHolder) holder;
        realHolder.titleView.setText(item.name);

        // Reuses the holder's adapter and swaps in this block's blockList, so a recycled section
        // shows only the current block's entries.
        realHolder.moduleAdapter.replaceAll(item.blockList);
    }

    static class BlockHolder extends BaseViewHolder {
        TextView titleView;

        AdapterMineNormalModule moduleAdapter;

        private RecyclerView moduleList;

        BlockHolder(ViewGroup group) {
            super(group, R.layout.delegate_mine_block);

            titleView = itemView.findViewById(R.id.tv_name);
            moduleList = itemView.findViewById(R.id.recycler_module);
            // Four cells per row; for example, 6 entries lay out as a row of 4 and a row of 2.
            moduleList.setLayoutManager(new GridLayoutManager(getContext(), 4));

            // The nested adapter belongs to this holder and lives as long as the holder is reused.
            moduleAdapter = new AdapterMineNormalModule(getContext());
            moduleList.setAdapter(moduleAdapter);
        }
    }
}
