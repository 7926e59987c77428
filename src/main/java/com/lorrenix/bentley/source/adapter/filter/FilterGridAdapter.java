/*
 * Shows the options of one FilterGridItem as a selectable grid and edits that item's selectedIds
 * in place. When multiSelect is on, an extra last cell labeled 更多 ("more") shows a count and opens
 * BrandSettingActivity with the selected ids. The other cells toggle their option within the
 * maxSelect limit. Until setFilter is called the grid is empty, and every toggle rebinds the whole
 * grid and informs the optional SelectChangeListener.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.image.ImageLoader2;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.activity.sku.BrandSettingActivity;

/**
 * 多选 grid
 */

public class FilterGridAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared with the caller: toggles change its selectedIds directly.
     */
    private FilterGridDelegate.FilterGridItem filter;
    private SelectChangeListener selectListener;

    public FilterGridAdapter(Context context) {
        this.context = context;
    }

    public void setFilter(FilterGridDelegate.FilterGridItem filter) {
        this.filter = filter;
    }

    @NonNull
    public GridHolder createGridHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridHolder(parent, R.layout.source_item_grid);
    }

    public void bindGridHolder(@NonNull GridHolder holder, final int position) {
        // With multiSelect the last position is the extra "more" cell, so options has one entry
        // fewer than getItemCount; e.g. 5 options give 6 cells, and position 5 lands here.
        if (position == getItemCount() - 1 && filter.multiSelect) {
            holder.carNameView.setText("更多");
            holder.carImageView.setVisibility(View.GONE);
            holder.numberView.setVisibility(View.VISIBLE);
            int count = filter.getItemCount();
            // A zero count shows an arrow and an unselected look; any other count shows the number
            // on a badge background and marks the cell selected.
            if (count == 0) {
                holder.itemView.setSelected(false);
                holder.carNameView.setSelected(false);
                holder.numberView.setBackgroundResource(0);
                holder.numberView.setText("");
                holder.numberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.source_ic_arrow_right_14, 0);
            } else {
                holder.itemView.setSelected(true);
                holder.carNameView.setSelected(true);
                holder.numberView.setBackgroundResource(R.drawable.source_filter_grid_more_bg);
                holder.numberView.setText(String.valueOf(count));
                holder.numberView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.itemView.setOnClickListener(v -> {
                //跳转品牌
                StringBuilder builder = new StringBuilder();
                for (Long brand : filter.selectedIds) {
                    builder.append(brand).append(";");
                }
                String brands = "";
                if (builder.length() > 0) {
                    brands = builder.substring(0, builder.length() - 1);
                }
                context.startActivity(BrandSettingActivity.createIntentFromFilter(context, brands));
            });
        } else {
            // Regular option cells index options directly; this branch resets the number and image
            // visibility because the holder may have been used for the "more" cell before.
            ModuleGroup.ModuleItem itemValue = filter.options.get(position);
            if (filter.selectedIds.contains(itemValue.itemId)) {
                holder.itemView.setSelected(true);
                holder.carNameView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
                holder.carNameView.setSelected(false);
            }
            holder.numberView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(itemValue.itemIcon)) {
                holder.carImageView.setVisibility(View.VISIBLE);
                ImageLoader2.load(context, itemValue.itemIcon, holder.carImageView);
            } else {
                holder.carImageView.setVisibility(View.GONE);
            }
            holder.carNameView.setText(itemValue.itemName);
            holder.itemView.setOnClickListener(v -> toggleItem(position));
        }
    }

    @Override
    public int getItemCount() {
        if (filter == null || filter.options == null) {
            return 0;
        }
        // A null filter or a null options list yields an empty grid; multiSelect adds the "more"
        // cell.
        return filter.multiSelect ? filter.options.size() + 1 : filter.options.size();
    }

    /**
     * Removes a selected id, or adds an unselected one only while fewer than maxSelect are chosen;
     * at the limit a toast says so and nothing changes. The listener fires only when the selection
     * actually changed.
     */
    private void toggleItem(int position) {
        ModuleGroup.ModuleItem itemValue = filter.options.get(position);
        if (filter.selectedIds.contains(itemValue.itemId)) {
            filter.selectedIds.remove(itemValue.itemId);
            if (selectListener != null) {
                selectListener.onSelectChanged();
            }
        } else {
            //最多只能选择几个品牌的判断
            if (filter.selectedIds.size() < filter.maxSelect) {
                filter.selectedIds.add(itemValue.itemId);
                if (selectListener != null) {
                    selectListener.onSelectChanged();
                }
            } else {
                ToastUtils.show("最多只能选择" + filter.maxSelect + "品牌");
            }
        }
        // Rebinds every cell, not just the tapped one, so the 更多 cell and its count are redrawn
        // too.
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(SelectChangeListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Callback invoked after an option is added to or removed from selectedIds.
     */
    public interface SelectChangeListener {

        void onSelectChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGridHolder((GridHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGridHolder(parent, viewType);
    }

    static class GridHolder extends BaseViewHolder<ModuleGroup.ModuleItem> {

        TextView carNameView = itemView.findViewById(R.id.source_filter_grid_car_tv);
        ImageView carImageView = itemView.findViewById(R.id.source_filter_grid_car_iv);
        TextView numberView = itemView.findViewById(R.id.source_filter_grid_number);

        GridHolder(ViewGroup parent, int res) {
            super(parent, res);
        }
    }

}
