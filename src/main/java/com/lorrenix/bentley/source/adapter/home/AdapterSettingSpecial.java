/*
 * Shows a horizontal row of text options and marks one as selected: each item is shown as text and
 * is drawn selected when its position equals the value stored by setSelectedId. Clicks report the
 * clicked adapter position to the listener inherited from BaseRecyclerAdapter.
 * BrandSettingDelegateAdapter feeds that position back through setSelectedId, so the highlight
 * follows the last click.
 */
package com.lorrenix.bentley.source.adapter.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.Brand;
import com.lorrenix.bentley.source.R;

/**
 * 筛选器
 */

public class AdapterSettingSpecial extends BaseRecyclerAdapter {
    /**
     * -1 matches no position, since positions start at 0, so nothing is highlighted until a value
     * is set.
     */
    private long mSelectedId = -1;

    public AdapterSettingSpecial(Context context) {
        super(context);
    }

    public void setSelectedId(long selectedId) {
        this.mSelectedId = selectedId;
        // Rebinds every row so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public SettingSpecialViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new SettingSpecialViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SettingSpecialViewHolder) holder, position);
    }

    public void bindItem(@NonNull SettingSpecialViewHolder holder, int position) {
        holder.title.setText((CharSequence) getItem(position));
        // The stored value is compared against the row position, so it works as an index rather
        // than an entity id.
        holder.title.setSelected(position == mSelectedId);
        // The listener is read at bind time, so a listener set later only takes effect on rows
        // bound after it.
        if (getListener() != null) {
            holder.itemView.setOnClickListener(v -> {
                getListener().onItemClick(holder.getAdapterPosition());
            });
        }
    }

    static class SettingSpecialViewHolder extends BaseViewHolder<Brand> {
        TextView title;

        SettingSpecialViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_setting_special);
            title = (TextView) itemView.findViewById(R.id.btn_special);
        }
    }
}
