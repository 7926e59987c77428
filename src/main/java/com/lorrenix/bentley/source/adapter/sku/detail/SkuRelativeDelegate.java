/*
 * Reserves a row for a SimilarCarsDisplayItem by inflating source_delegate_sku_relative.
 * bindViewHolder writes nothing into it, so the row shows the layout as inflated.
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
import com.lorrenix.bentley.source.data.domain.sku.SimilarCarsDisplayItem;

import java.util.List;

public class SkuRelativeDelegate extends ActivityDelegate {
    SkuRelativeDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {

    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        if (marker instanceof SimilarCarsDisplayItem) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RelativeViewHolder(parent);
    }

    /**
     * Keeps no view references, since nothing is bound into this row.
     */
    private static class RelativeViewHolder extends BaseViewHolder {
        RelativeViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_relative);
        }
    }
}
