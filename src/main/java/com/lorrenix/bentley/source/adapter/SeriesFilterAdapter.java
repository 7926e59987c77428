/*
 * Single-choice list of series for a filter panel. selectedPosition names the chosen row, and
 * selectedHolder keeps the holder currently drawn as selected, so a click can move the highlight
 * by toggling two views instead of rebinding. setSeriesList replaces the items, applies the given
 * selection and reports it at once, so the listener has to be set beforehand to hear about the
 * initial series. Later clicks on a different row report again.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;
import com.lorrenix.bentley.source.R;

import java.util.List;

public class SeriesFilterAdapter extends BaseRecyclerAdapter {

    /**
     * Receives the newly selected series after a click on a different row, and when setSeriesList
     * applies a selection that is within range.
     */
    public interface OnSeriesClickListener {

        void onSeriesSelected(BrandFactorySeries series);
    }

    /**
     * Starts at 0, so the first row shows as selected until setSeriesList supplies another index.
     */
    private int selectedPosition;

    private OnSeriesClickListener seriesClickListener;

    private SeriesFilterViewHolder selectedHolder;

    public SeriesFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindFilterHolder((SeriesFilterViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    public void setOnSeriesClickListener(OnSeriesClickListener seriesClickListener) {
        this.seriesClickListener = seriesClickListener;
    }

    @NonNull
    public SeriesFilterViewHolder createFilterHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeriesFilterViewHolder(parent, R.layout.source_item_filter_series);
    }

    public void bindFilterHolder(@NonNull SeriesFilterViewHolder holder, int position) {
        BrandFactorySeries item = (BrandFactorySeries) getItem(position);
        if (selectedPosition == position) {
            // Both branches set the selected state because a recycled row may still show the
            // highlight of its previous position.
            holder.itemView.setSelected(true);
            selectedHolder = holder;
        } else {
            holder.itemView.setSelected(false);
        }
        holder.seriesView.setText(item.seriesName);
        // The position is stored as a tag and read back on click, so the listener always uses the
        // index from the latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            int clickedPosition = (int) v.getTag();
            // Tapping the row that is already selected changes nothing and fires no callback.
            if (clickedPosition != selectedPosition) {
                selectedPosition = clickedPosition;
                if (selectedHolder != null) {
                    selectedHolder.itemView.setSelected(false);
                }
                selectedHolder = holder;
                selectedHolder.itemView.setSelected(true);
                if (seriesClickListener != null) {
                    seriesClickListener.onSeriesSelected((BrandFactorySeries) items.get((Integer) v.getTag()));
                }
            }
        });
    }

    public void setSeriesList(List<BrandFactorySeries> seriesList, int selectedPosition) {
        clearItems();
        this.selectedPosition = selectedPosition;
        addItems(seriesList);
        // The callback fires only when the index is inside the new list; for example, a 3-item
        // list with selectedPosition 3 reports nothing.
        if (seriesClickListener != null && selectedPosition < items.size()) {
            seriesClickListener.onSeriesSelected((BrandFactorySeries) items.get(selectedPosition));
        }
    }

    public void clearSeries() {
        clearItems();
    }

    public List<BrandFactorySeries> getSeries() {
        // Returns the adapter's own item list, not a copy.
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    static class SeriesFilterViewHolder extends BaseViewHolder<BrandFactorySeries> {

        private void findViews(View rootView) {
            seriesView = rootView.findViewById(R.id.tv_series);
        }

        TextView seriesView;

        SeriesFilterViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
            findViews(itemView);
        }
    }
}
