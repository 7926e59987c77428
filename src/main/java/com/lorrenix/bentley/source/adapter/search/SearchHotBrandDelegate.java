/*
 * Shows the hot-brand section as a single delegate row holding a five-column grid of brands. A
 * HotBrandItem carries the brand list and a BrandCallback; onBindItem loads the list into the
 * nested SearchHotBrandAdapter and points that adapter's click listener at the callback, logging
 * an analytics event first. The grid and its adapter are created once per holder, so later binds
 * only change data and listener.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class SearchHotBrandDelegate extends ActivityAdapterDelegate {
    public interface BrandCallback {
        void onBrandClick(BrandInfo brand);
    }

    public static class HotBrandItem implements WeightedItem {
        public List<BrandInfo> brands;
        public BrandCallback callback;

        @Override
        public int getIndexWeight() {
            // Middle weight of the search rows: brand rows use 500, history uses 20.
            return 100;
        }
    }

    SearchHotBrandDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof HotBrandItem;
    }


    static class HotBrandDelegateViewHolder extends BaseViewHolder {
        SearchHotBrandAdapter adapter;

        HotBrandDelegateViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_search_hot_brand);
            RecyclerView recycler = itemView.findViewById(R.id.recycler_hot);
            // Five brands per row; with 12 brands the grid shows three rows of 5, 5 and 2.
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
            adapter = new SearchHotBrandAdapter(getContext());
            recycler.setAdapter(adapter);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p) {
        return new HotBrandDelegateViewHolder(p);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> data, int position, @NonNull RecyclerView.ViewHolder holder) {
        HotBrandItem item = (HotBrandItem) data.get(position);
        HotBrandDelegateViewHolder itemViewHolder = (HotBrandDelegateViewHolder) holder;
        itemViewHolder.adapter.replaceAll(item.brands);
        // Set again on each bind so a reused holder reports clicks to the callback of the item now
        // bound, not to one bound earlier.
        itemViewHolder.adapter.setOnBrandClickListener(brand -> {
            EventTracker.trackEvent("SourceSearch_HotBrand_frame");
            item.callback.onBrandClick(brand);
        });
    }
}
