/*
 * Lists sort options as a single-choice column in which the row at selectedPosition shows as
 * selected, starting with the first. A tap reports the click through the base dispatch and also
 * moves the selection, while setSelectedPosition moves it without reporting anything.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.SortOption;

public class SkuSortAdapter extends BaseRecyclerAdapter<SortOption, SkuSortAdapter.SortHolder> {
    private int selectedPosition = 0;

    public SkuSortAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sku_filter_section, parent, false);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int position) {
        SortOption sortOption = getItems().get(position);
        holder.titleView.setText(sortOption.sortName);
        // Written on every bind so a recycled row drops the selected state of the option it showed
        // before.
        holder.titleView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
    }

    @Override
    protected void dispatchItemClick(int position) {
        super.dispatchItemClick(position);
        // Rebinds all rows so both the old and the new selection repaint.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    static class SortHolder extends BaseViewHolder {
        TextView titleView, numView;
        SortHolder(View itemView) {
            super(itemView);
            titleView = (TextView) $(R.id.tv_filterName);
            numView = (TextView) $(R.id.tv_filterNum);
            // The shared section layout has a count field that sort rows never use, so it is
            // hidden once when the holder is created.
            numView.setVisibility(View.GONE);
        }
    }
}
