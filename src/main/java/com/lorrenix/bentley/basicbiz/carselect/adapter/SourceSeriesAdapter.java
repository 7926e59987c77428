/*
 * Lists car series in one RecyclerView with sticky factory headers. On-sale series come first.
 * When discontinued series exist, a toggle row follows; expanding it shows a hint row, the
 * discontinued series, and then the toggle again at the end. showInvalid and the two list sizes
 * decide the row count, each position's view type and which list a position maps to, so
 * getItemCount, getItemViewType, getSeriesAt and handleItemClick must stay in step. Series rows
 * use their factoryId as header id, which groups rows for StickyHeaderDecoration and
 * DividerItemDecoration, while the hint and toggle rows return -1.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.HeaderViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.InvalidButtonViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.InvalidHintViewHolder;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.NormalViewHolder;
import com.lorrenix.bentley.entry.domain.BrandFactorySeries;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源树-系列适配器
 */
public class SourceSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderDecoration.IStickyHeaderAdapter{

    /**
     * On-sale rows, starting at position 0; never null, since the constructor and setters replace
     * null with an empty list.
     */
    private List<BrandFactorySeries> normalSeries;
    private List<BrandFactorySeries> invalidSeries;
    /**
     * Whether discontinued rows are expanded; flipped by the toggle row and reset to false when
     * the discontinued list becomes empty.
     */
    private boolean showInvalid = false;

    private OnItemClickListener itemClickListener;

    public SourceSeriesAdapter() {
        normalSeries = new ArrayList<>();
        invalidSeries = new ArrayList<>();
    }

    /**
     * Keeps the given list itself rather than a copy, then rebinds every row.
     */
    public void setNormalSeries(List<BrandFactorySeries> normalSeries) {
        if (normalSeries == null) {
            normalSeries = new ArrayList<>();
        }
        this.normalSeries = normalSeries;
        notifyDataSetChanged();
    }

    public void setInvalidSeries(List<BrandFactorySeries> invalidSeries) {
        if (invalidSeries == null) {
            invalidSeries = new ArrayList<>();
        }
        this.invalidSeries = invalidSeries;
        // Collapsing on an empty list keeps a later non-empty list from appearing already
        // expanded.
        if (invalidSeries.size() == 0) {
            showInvalid = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private boolean hasInvalidSeries() {
        return invalidSeries.size() > 0;
    }

    /**
     * Example with 3 on-sale and 2 discontinued: 7 rows expanded (3 + hint + 2 + toggle), 4
     * collapsed (3 + toggle), and 3 if the discontinued list is empty.
     */
    @Override
    public int getItemCount() {
        if (hasInvalidSeries()) {
            if (showInvalid) {
                return normalSeries.size() + invalidSeries.size() + 2;
            } else {
                return normalSeries.size() + 1;
            }
        } else {
            return normalSeries.size();
        }
    }

    // 0: normal item, 1: invalid hint, 2: invalid toggle button
    @Override
    public int getItemViewType(int position) {
        // Same example, expanded: positions 0-2 give 0, 3 gives 1 (hint), 4-5 give 0, 6 gives 2
        // (toggle); collapsed, position 3 gives 2.
        if (hasInvalidSeries()) {
            if (showInvalid) {
                if (position >= normalSeries.size()) {
                    if (position == normalSeries.size()) {
                        return 1;
                    } else if (position < normalSeries.size() + 1 + invalidSeries.size()) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else {
                    return 0;
                }
            } else {
                if (position >= normalSeries.size()) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 1:
                viewHolder = new InvalidHintViewHolder(parent);
                break;
            case 2:
                viewHolder = new InvalidButtonViewHolder(parent);
                break;
            default:
                viewHolder = new NormalViewHolder(parent);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).normalText.setText(getSeriesAt(position).seriesName);
            // The lambda captures the position at bind time; notifyDataSetChanged after every data
            // or toggle change rebinds all rows, which refreshes it.
            holder.itemView.setOnClickListener(v -> handleItemClick(position));
        } else if (holder instanceof InvalidButtonViewHolder) {
            InvalidButtonViewHolder invalidButtonHolder = (InvalidButtonViewHolder) holder;
            invalidButtonHolder.invalidButtonText.setText(showInvalid ? "点击隐藏停售车系" : "点击选择停售车系");
            invalidButtonHolder.invalidButtonText.setSelected(showInvalid);
            holder.itemView.setOnClickListener(v -> toggleInvalidVisibility());
        } else if (holder instanceof InvalidHintViewHolder) {
            ((InvalidHintViewHolder) holder).invalidHintText.setText("以下为停售车系");
        }
    }

    private void handleItemClick(int position) {
        if (itemClickListener == null) {
            return;
        }
        // Positions past the hint slot are discontinued series: with 3 on-sale, position 5 reports
        // index 5 - 3 - 1 = 1 with isInvalid true; other positions are on-sale indexes.
        if (position > normalSeries.size()) {
            itemClickListener.onItemClick(position - normalSeries.size() - 1, true);
        } else {
            itemClickListener.onItemClick(position, false);
        }
    }

    private void toggleInvalidVisibility() {
        // Toggling changes the count and every position after the on-sale rows, so the whole set
        // is notified.
        showInvalid = !showInvalid;
        notifyDataSetChanged();
    }

    /**
     * Uses the same offset as handleItemClick, skipping the on-sale rows and the single hint row.
     * Callers pass only series-row positions; position normalSeries.size() is the hint slot.
     */
    private BrandFactorySeries getSeriesAt(int position) {
        if (position > normalSeries.size()) {
            return invalidSeries.get(position - normalSeries.size() - 1);
        } else {
            return normalSeries.get(position);
        }
    }

    /**
     * Consecutive rows with equal ids form one factory group; -1 marks rows without a factory,
     * which DividerItemDecoration leaves undivided.
     */
    @Override
    public long getHeaderId(int position) {
        switch (getItemViewType(position)) {
            case 2:
            case 1:
                return -1L;
            default:
                BrandFactorySeries series = getSeriesAt(position);
                return series.factoryId;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeaderViewHolder(parent);
    }

    public HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((HeaderViewHolder) holder, position);
    }

    public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
            case 1:
                break;
            default:
                BrandFactorySeries series = getSeriesAt(position);
                holder.headerText.setText(series.factoryName);
                break;
        }
    }

    /**
     * Gets an index into the on-sale list, or into the discontinued list when isInvalid is true,
     * not the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, boolean isInvalid);
    }
}
