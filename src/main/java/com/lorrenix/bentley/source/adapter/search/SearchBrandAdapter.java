/*
 * Renders one brand row, an icon loaded from a URL plus the brand name, inside the search list's
 * delegate-based adapter. A BrandItem carries both the brand data and the listener to call, so a
 * tap on the row goes back to whoever built that item after an analytics event is logged.
 * isForViewType claims a position when its item is a BrandItem, onCreateViewHolder inflates the
 * row layout, and onBindItem fills it.
 */
package com.lorrenix.bentley.source.adapter.search;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.ActivityAdapterDelegate;
import com.lorrenix.bentley.basic.module.adapter.base.AdapterItem;
import com.lorrenix.bentley.basic.module.adapter.base.WeightedItem;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.BrandInfo;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class SearchBrandAdapter extends ActivityAdapterDelegate {
    public interface OnBrandClickListener {
        void onBrandClick(BrandInfo brandInfo);
    }

    public static class BrandItem implements WeightedItem {
        public BrandInfo brand;
        public OnBrandClickListener listener;

        @Override
        public int getIndexWeight() {
            // Fixed weight reported for every brand row; hot-brand blocks report 100 and the
            // history block 20.
            return 500;
        }
    }

    SearchBrandAdapter(Activity activity) {
        super(activity);
    }


    @Override
    protected boolean isForViewType(@NonNull List<AdapterItem> items, int position) {
        return items.get(position) instanceof BrandItem;
    }


    static class BrandViewHolder extends BaseViewHolder {
        ImageView brandIcon;
        TextView brandName;

        BrandViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_search_brand_item);
            brandIcon = itemView.findViewById(R.id.iv_brand);
            brandName = itemView.findViewById(R.id.tv_name);
        }
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p) {
        return new BrandViewHolder(p);
    }

    @Override
    public void onBindItem(@NonNull List<AdapterItem> data, int position, @NonNull RecyclerView.ViewHolder holder) {
        // The cast relies on isForViewType having matched a BrandItem at this position.
        BrandItem item = (BrandItem) data.get(position);
        BrandViewHolder itemViewHolder = (BrandViewHolder) holder;
        ImageLoader2.load(getContext(), item.brand.mBrandUrl, itemViewHolder.brandIcon);
        itemViewHolder.brandName.setText(item.brand.mName);
        // The click listener is replaced on every bind, so a recycled holder calls the listener of
        // the item it now shows; item.listener must be non-null by the time the row is tapped,
        // since it is called without a check.
        itemViewHolder.itemView.setOnClickListener(v -> {
            EventTracker.trackEvent("SourceSearch_BrandList_frame");
            item.listener.onBrandClick(item.brand);
        });
    }
}
