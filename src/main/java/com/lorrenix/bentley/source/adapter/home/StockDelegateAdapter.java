/*
 * A list delegate for StockItem cards. It claims StockItem entries, inflates one stock card row
 * for each, and copies the name and count into its two text views, with no click handling.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 新车源卡片：上次搜索的车型与新增车源数
 */
public class StockDelegateAdapter extends ActivityAdapterDelegate {

    public StockDelegateAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        // This is a type match only, as in the other home delegates.
        return items.get(position) instanceof StockItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new StockViewHolder(parent);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> items, int position, @NonNull RecyclerView.ViewHolder holder) {
        StockItem item = (StockItem) items.get(position);
        StockViewHolder viewHolder = (StockViewHolder) holder;
        // A null name or count shows as empty text.
        viewHolder.name.setText(item.name);
        // count is a String, so this calls setText(CharSequence); an int here would be taken as a
        // string resource id.
        viewHolder.count.setText(item.count);
    }

    public static class StockItem implements WeightedItem {
        public String name;
        /**
         * Held as ready-to-show text, not as a number.
         */
        public String count;

        @Override
        public int getIndexWeight() {
            // Same place as the message card, which it replaces.
            return 200;
        }
    }

    static class StockViewHolder extends BaseViewHolder {
        TextView name;
        TextView count;

        /**
         * The views are found once per holder.
         */
        StockViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_home_stock);
            name = itemView.findViewById(R.id.tv_stock_name);
            count = itemView.findViewById(R.id.tv_stock_count);
        }
    }
}
