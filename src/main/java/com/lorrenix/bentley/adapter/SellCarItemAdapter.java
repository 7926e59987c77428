/*
 * Lists the sell-car blocks, each with a title, a colored line and a nested two-column grid of
 * tiles. Every bind builds a fresh grid layout manager and a fresh SellCarInnerItemAdapter for the
 * block's inner modules. The block's position is passed to the inner adapter as its type, and that
 * type picks the analytics event sent when a tile is tapped.
 */
package com.lorrenix.bentley.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.R;
import com.lorrenix.bentley.account.model.InnerModule;
import com.lorrenix.bentley.account.model.OuterModule;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.ColorSpanUtils;
import com.lorrenix.bentley.basic.module.view.recycler.GridItemDecoration;

import java.util.List;

public class SellCarItemAdapter extends BaseRecyclerAdapter {

    public SellCarItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    public SellCarViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sell_car, parent, false);
        return new SellCarViewHolder(view);
    }

    public void bindHolder(@NonNull SellCarViewHolder sellCarViewHolder, int position) {
        final OuterModule item = (OuterModule) this.getItem(position);
        if (item != null) {
            sellCarViewHolder.titleView.setText(item.title);
            sellCarViewHolder.lineView.setBackgroundColor(ColorSpanUtils.parseColorSafe(item.titleColor));

            setupInnerList(sellCarViewHolder.innerRecyclerView, item.innerModules, position);
        }
    }

    private void setupInnerList(RecyclerView recyclerView, List<InnerModule> innerModules, int position) {
        // Two spans per row; each tile's getSpanCount decides how many of them it covers.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int itemPosition) {
                // Reads the list captured for this bind, which is the same list given to the inner
                // adapter below, so span lookups match the inner items.
                return innerModules.get(itemPosition).getSpanCount();
            }
        });
        // Holders are recycled and rebound, so the decoration is added only once per inner list;
        // adding it on every bind would stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDecoration());
        }
        recyclerView.setLayoutManager(layoutManager);

        SellCarInnerItemAdapter adapter = new SellCarInnerItemAdapter(getContext());
        // The outer position becomes the tile event type: positions 1 and 2 pick their own events,
        // while 0 and any position past 2 use the default one.
        adapter.setType(position);
        adapter.addItems(innerModules);
        recyclerView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return this.createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only returns SellCarViewHolder.
        this.bindHolder((SellCarViewHolder) viewHolder, position);
    }

    static class SellCarViewHolder extends RecyclerView.ViewHolder {
        View lineView;
        TextView titleView;
        RecyclerView innerRecyclerView;

        SellCarViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.view_line);
            titleView = itemView.findViewById(R.id.tv_title);
            innerRecyclerView = itemView.findViewById(R.id.view_recycler);
        }
    }
}
