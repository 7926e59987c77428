/*
 * Lists car series grouped under sticky factory headers, and opens DetailSeriesNextActivity with a
 * series' id and name when its row is tapped. As a StickyHeaderDecoration.IStickyHeaderAdapter it
 * supplies a header id for each position, and consecutive positions sharing an id are drawn under
 * one header. That header is inflated from source_item_letter_header and labelled with the
 * factoryName of the item it is bound for.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.SeriesInfo;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.DetailSeriesNextActivity;

public class SeriesAdapter extends BaseRecyclerAdapter
        implements StickyHeaderDecoration.IStickyHeaderAdapter {

    public SeriesAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createSeriesHolder is the only row factory.
        bindSeriesHolder((SeriesNameViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSeriesHolder(parent, viewType);
    }

    @NonNull
    public SeriesNameViewHolder createSeriesHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new SeriesNameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.source_item_series, parent, false));
    }

    public void bindSeriesHolder(@NonNull SeriesNameViewHolder holder, int position) {
        SeriesInfo info = (SeriesInfo) get(position);
        holder.nameView.setText(info.seriesName);
        holder.itemView.setOnClickListener(v -> {
            // info is captured from this bind, and each bind installs a new listener, so a
            // recycled row opens the series it currently shows.
            Intent intent = DetailSeriesNextActivity.newIntent(getContext(), info.seriesId, info.seriesName);
            getContext().startActivity(intent);
        });
    }

    static class SeriesNameViewHolder extends BaseViewHolder {

        TextView nameView;

        SeriesNameViewHolder(View view) {
            super(view);
            nameView = (TextView) $(R.id.name);
        }
    }

    static class LetterHeaderViewHolder extends BaseViewHolder {

        TextView letterView;

        LetterHeaderViewHolder(View view) {
            super(view);
            letterView = (TextView) $(R.id.letter);
        }
    }

    @Override
    public long getHeaderId(int i) {
        // Uses the absolute factoryId, so -7 and 7 both give 7, and maps a null factoryId to 32.
        return ((SeriesInfo) get(i)).factoryId == null ? 32 : Math.abs(((SeriesInfo) get(i)).factoryId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.source_item_letter_header, viewGroup, false);
        return new LetterHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        LetterHeaderViewHolder holder = (LetterHeaderViewHolder) viewHolder;
        // The label comes from the item at position i, so every item under one header id should
        // carry the same factoryName.
        holder.letterView.setText(((SeriesInfo) get(i)).factoryName);
    }
}
