/*
 * Recycler adapter listing named items, each with an attribute text and an arrow when the item has
 * a next level, and reporting clicks by position. setItems records whether the list starts with
 * the 不限 entry; addItem appends an item and marks the list as having a footer, which makes the
 * last item view type 2. bindItem combines those two flags with the view type to decide which rows
 * show a separator and which a top margin.
 */
package com.lorrenix.bentley.basicbiz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.model.NamedAttrIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 单数据源 列表选择
 */

public class SourceChooseAdapter extends BaseRecyclerAdapter {

    public SourceChooseAdapter(Context context) {
        super(context);
    }
    /**
     * True when the latest non-empty setItems list starts with the 不限 entry; it shifts the first
     * separated row down by one.
     */
    private boolean unlimitedFirst = false;
    /**
     * Turned on by the first addItem and not reset anywhere in this class, so later setItems calls
     * still treat the last item as the footer.
     */
    private boolean hasFooter = false;

    public void addItem(NamedAttrIterator item) {
        hasFooter = true;

        // items can be null before any list is set, so it is created on first use.
        if (items == null){
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    @NonNull
    public ItemViewHolder createItemHolder(@NonNull ViewGroup viewGroup, int type) {
        return new ItemViewHolder(viewGroup, R.layout.source_item_source_choose);
    }

    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        NamedAttrIterator item = (NamedAttrIterator) getItem(position);
        holder.titleView.setText(item.getName());

        holder.contentView.setText(item.getAttr());
        holder.arrowView.setVisibility(item.hasNextLevel() ? View.VISIBLE : View.GONE);
        // The click listener reads the position back from this tag, so it reports the position
        // from the latest bind of the row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) view.getTag());
            }
        });
        // Both views are reset first because recycled holders keep visibility from the rows they
        // showed before.
        holder.separatorView.setVisibility(View.GONE);
        holder.marginTopSeparator.setVisibility(View.GONE);

        // For normal rows a leading 不限 row gets only a top margin, the first real row gets both,
        // the last real row gets neither and the rest get only a separator; with 不限 first, a
        // footer and getDataSize() of 5, positions 0 to 4 get margin, both, separator, neither,
        // then margin for the footer. The position checks come before the last-row check, so a
        // single-row list shows both views.
        if (getItemViewType(position) == 1) {
            if (unlimitedFirst && position == 0) {
                holder.separatorView.setVisibility(View.GONE);
                holder.marginTopSeparator.setVisibility(View.VISIBLE);
            } else if ((unlimitedFirst && position == 1) || position == 0) {
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.marginTopSeparator.setVisibility(View.VISIBLE);
            } else if ((hasFooter && position == getDataSize() - 2) || (!hasFooter && position == getDataSize() - 1)) {
                holder.separatorView.setVisibility(View.GONE);
                holder.marginTopSeparator.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.marginTopSeparator.setVisibility(View.GONE);
            }
        } else {
            holder.separatorView.setVisibility(View.GONE);
            holder.marginTopSeparator.setVisibility(View.VISIBLE);
        }
    }

    // 1: normal item, 2: the item appended last through addItem
    @Override
    public int getItemViewType(int position) {
        // Without a footer every row is type 1; with one, only the last index in items is type 2.
        if (!hasFooter) {
            return 1;
        } else if (position == items.size() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    static class ItemViewHolder extends BaseViewHolder {
        TextView titleView;
        TextView contentView;
        ImageView arrowView;
        View separatorView;
        View marginTopSeparator;

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            arrowView = (ImageView) view.findViewById(R.id.iv_right);
            separatorView = view.findViewById(R.id.sep);
            marginTopSeparator = view.findViewById(R.id.margin_top_sep);
        }

        ItemViewHolder(ViewGroup parent, @LayoutRes int res) {
            super(parent, res);
            bindViews(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int postion) {
        bindItem((ItemViewHolder) viewHolder, postion);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The second argument is the view type despite its name, and createItemHolder ignores it
        // because both types share one layout.
        return createItemHolder(viewGroup, position);
    }

    public void setItems(List<NamedAttrIterator> items) {
        // Only a non-empty list updates unlimitedFirst; null or empty keeps the previous value.
        if (items != null && items.size() > 0) {
            if ("不限".equals(items.get(0).getName())) {
                unlimitedFirst = true;
            } else {
                unlimitedFirst = false;
            }
        }
        super.addItems(items);
    }
}
