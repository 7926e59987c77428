/*
 * Renders the series/model card for a SeriesDisplayItem. It shows a nested attribute list fed from
 * item.properties, a series entry that opens DetailSeriesActivity and a model entry that opens
 * DetailModelActivity. The view holder owns the nested RecyclerView and its SourceAttrAdapter, and
 * each bind clears and refills that adapter, so a recycled holder shows only the current item's
 * attributes.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.service.analytics.EventTracker;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailModelActivity;
import com.lorrenix.bentley.source.activity.sku.DetailSeriesActivity;
import com.lorrenix.bentley.source.adapter.SourceAttrAdapter;
import com.lorrenix.bentley.source.data.domain.sku.SeriesDisplayItem;

import java.util.List;

public class SkuInfoDelegate extends ActivityDelegate {

    SkuInfoDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        return marker instanceof SeriesDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new InfoViewHolder(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        final SeriesDisplayItem item = (SeriesDisplayItem) items.get(position);
        InfoViewHolder holder = (InfoViewHolder) _holder;
        // Clearing before adding keeps recycled rows from accumulating attributes of earlier
        // items.
        holder.attrAdapter.clearItems();
        holder.attrAdapter.addItems(item.properties);

        holder.seriesItem.setContent(item.seriesName);
        // Opens the series screen for item.seriesId first, then logs the tracker event.
        holder.seriesItem.setOnClickListener(v -> {
            // 跳转到车系目录
            getContext().startActivity(DetailSeriesActivity.newIntent(getContext(), item.seriesId));
            // 埋点
            EventTracker.trackEvent("FindCorp_Series_click");
        });

        // A negative modelId means there is no model entry: it is hidden and the series entry
        // drops its bottom line so the card does not end with a stray line. A modelId of 0 or more
        // shows both entries.
        if (item.modelId < 0) {
            holder.modelItem.setVisibility(View.GONE);
            holder.seriesItem.setBottomLineVisible(false);
        } else {
            holder.modelItem.setVisibility(View.VISIBLE);
            holder.seriesItem.setBottomLineVisible(true);
        }
        // Content and listener are set regardless of visibility; a GONE view receives no taps, so
        // a negative modelId never reaches DetailModelActivity from here.
        holder.modelItem.setContent(item.modelName);
        holder.modelItem.setOnClickListener(v -> {
            getContext().startActivity(DetailModelActivity.createIntent(getContext(), item.modelId));
            // 埋点
            EventTracker.trackEvent("FindCorp_Model_click");
        });
    }

    /**
     * Built once per inflated row. The nested list gets a vertical LinearLayoutManager and has
     * nested scrolling turned off, so it lays out inside the outer list rather than scrolling on
     * its own.
     */
    private static class InfoViewHolder extends BaseViewHolder {
        private RecyclerView attrList;
        ItemChoose seriesItem;
        ItemChoose modelItem;

        SourceAttrAdapter attrAdapter;

        InfoViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_info);

            attrList = itemView.findViewById(R.id.recycler_attr);
            attrList.setLayoutManager(new LinearLayoutManager(getContext()));
            attrList.setNestedScrollingEnabled(false);

            attrAdapter = new SourceAttrAdapter(getContext());
            attrList.setAdapter(attrAdapter);

            seriesItem = itemView.findViewById(R.id.ic_series_detail);
            modelItem = itemView.findViewById(R.id.ic_model_detail);
        }
    }
}
