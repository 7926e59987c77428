/*
 * Shows sort options as a single-choice list and reports its height to FilterView. A click goes to
 * the base dispatch, records the index and rebinds every row, so only the row at selectedIndex
 * appears selected.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.entry.domain.model.SortOption;
import com.lorrenix.bentley.source.R;

public class SortAdapter extends BaseRecyclerAdapter
        implements FilterView.ContentHeightProvider {

    /**
     * Starts at 0, so the first option shows as selected before any click.
     */
    private int selectedIndex;

    public SortAdapter(Context context) {
        super(context);
    }

    @NonNull
    public SortHolder createSortHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortHolder(parent, R.layout.source_item_sort);
    }

    public void bindSortHolder(@NonNull SortHolder holder, final int position) {
        ((TextView) holder.itemView).setText(((SortOption) getItems().get(position)).sortName);
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
    }

    @Override
    protected void dispatchItemClick(int position) {
        super.dispatchItemClick(position);
        selectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public int getContentHeight() {
        // Assumes 45dp per row, e.g. four options give 180dp, converted to pixels.
        return getItemCount() * DensityUtils.dpToPx(45.0F);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSortHolder((SortHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createSortHolder(parent, viewType);
    }

    static class SortHolder extends BaseViewHolder<SortOption> {
        SortHolder(ViewGroup parent, int res) {
            super(parent, res);
        }
    }
}
