/*
 * Shows a group's heading as a single text row in the filter list, by binding
 * FilterTitleItem.title into the row's TextView.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class FilterTitleDelegate extends ActivityDelegate {
    public FilterTitleDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull final List<Marker> items,
                                    final int position,
                                    @NonNull RecyclerView.ViewHolder holder) {
        // The casts are valid because isForViewType claims only FilterTitleItem positions and
        // onCreateViewHolder builds this holder type.
        FilterTitleItem item = (FilterTitleItem) items.get(position);
        FilterTitleViewHolder viewHolder = (FilterTitleViewHolder) holder;
        viewHolder.titleView.setText(item.title);

    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return (items.get(position) instanceof FilterTitleItem);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterTitleViewHolder(parent);
    }

    static class FilterTitleViewHolder extends BaseViewHolder {

        TextView titleView;

        public FilterTitleViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_filter_item_text);
            // The view is looked up once when the holder is created, and each bind only resets its
            // text.
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * SourceFilterAdapter adds one of these directly before each grid group.
     */
    public static class FilterTitleItem implements Marker {
        public String title;
    }
}
