/*
 * Adds a fixed seller-tag row wherever a ParallelDisplayItem appears in the list. Nothing is
 * bound, so every such row looks the same.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.ParallelDisplayItem;

import java.util.List;

public class SkuSellerTagDelegate extends ActivityDelegate {


    public SkuSellerTagDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Intentionally empty: the layout has no item-dependent content, so there is nothing to reset
     * when a holder is recycled.
     */
    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof ParallelDisplayItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SellerTagViewHolder(parent);
    }


    /**
     * This holder is non-static, so each instance keeps a reference to its delegate.
     */
    private class SellerTagViewHolder extends BaseViewHolder {

        public SellerTagViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_seller_tag);
        }
    }
}
