/*
 * Single-choice brand filter list. selectedPosition holds the chosen index, and selectedHolder the
 * holder now showing it, so a click can unhighlight the old row without rebinding. A click on
 * another row moves the selection and tells the listener; a click on the selected row does
 * nothing. setBrands replaces the items with a given preselected index, and clearSelection moves
 * the selection back to index 0.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.source.R;

import java.util.List;

/**
 * 源头车管理页面：品牌筛选项列表
 */

public class BrandFilterAdapter extends BaseRecyclerAdapter {
    /**
     * Set by a bind at the selected position or by a click, and used to unhighlight that row on
     * the next click.
     */
    private BrandFilterViewHolder selectedHolder;
    private int selectedPosition;

    private OnBrandClickListener brandClickListener;

    public void setOnBrandClickListener(OnBrandClickListener listener) {
        this.brandClickListener = listener;
    }

    public BrandFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((BrandFilterViewHolder) holder, position);
    }

    public BrandFilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new BrandFilterViewHolder(parent, R.layout.source_item_filter_brand);
    }

    public void bindFilterViewHolder(BrandFilterViewHolder holder, int position) {
        Brand brand = (Brand) getItem(position);
        // The selected state is set both ways on every bind because holders are recycled.
        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
            selectedHolder = holder;
        } else {
            holder.itemView.setSelected(false);
        }

        holder.brandNameView.setText(brand.brandName);

        // The position is stored in the tag at bind time, and the click handler reads it back from
        // there.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            // A click on the row already selected changes nothing and does not call the listener.
            if (pos != selectedPosition) {
                selectedPosition = pos;
                if (selectedHolder != null) {
                    selectedHolder.itemView.setSelected(false);
                }
                selectedHolder = holder;
                selectedHolder.itemView.setSelected(true);

                if (brandClickListener != null) {
                    brandClickListener.onBrandClick((Brand) items.get((Integer) v.getTag()));
                }
            }
        });
    }

    /**
     * @param selectedBrand :已选中的品牌
     */
    public void setBrands(List<Brand> brands, int selectedBrand) {
        // The selected index is set before the new items are added, so rows bound afterwards
        // already use it.
        clearItems();
        this.selectedPosition = selectedBrand;
        addItems(brands);
    }

    public void clearSelection() {
        // Does nothing on an empty list; otherwise it selects index 0 and rebinds every row
        // without calling the listener.
        if (items.size() != 0) {
            //重置 品牌列表的选中状态
            selectedPosition = 0;
            notifyDataSetChanged();
        }
    }

    static class BrandFilterViewHolder extends BaseViewHolder<Brand> {
        TextView brandNameView;

        public BrandFilterViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
            super(parent, layoutId);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            brandNameView = (TextView) view.findViewById(R.id.tv_brand);
        }
    }

    /**
     * 品牌选择监听
     */
    public interface OnBrandClickListener {
        void onBrandClick(Brand brand);
    }

    public List<Brand> getBrands() {
        // Unchecked cast: callers must only ever add Brand items.
        return (List<Brand>) items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


}
