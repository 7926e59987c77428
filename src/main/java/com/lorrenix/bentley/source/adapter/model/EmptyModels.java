/*
 * A delegate over Marker lists that gives each EmptyFooterItem a row inflated from the section
 * footer layout and binds nothing to it. EmptyFooterItem has no fields, so every such row looks
 * the same.
 */
package com.lorrenix.bentley.source.adapter.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 分区底部留白
 */
public class EmptyModels extends ActivityDelegate {
    public EmptyModels(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return items.get(position) instanceof EmptyFooterItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // An anonymous BaseViewHolder is enough because the row has no views to look up.
        return new BaseViewHolder(parent, R.layout.source_delegate_section_footer) {
        };
    }

    /**
     * Left empty because the row's look comes only from its layout.
     */
    @Override
    protected void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder holder) {
    }

    public static class EmptyFooterItem implements Marker {
    }
}
