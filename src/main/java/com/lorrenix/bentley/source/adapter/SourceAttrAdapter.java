/*
 * Lists attribute rows as title and value pairs, painting the value in an accent colour when the
 * item is flagged highlight and in a dark colour otherwise.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.view.item.ItemShow;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.source.R;

public class SourceAttrAdapter extends BaseRecyclerAdapter<AttrItem, SourceAttrAdapter.AttrHolder> {
    public SourceAttrAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AttrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder inflates its own row layout through the base holder constructor.
        return new AttrHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AttrHolder holder, int position) {
        AttrItem attrItem = getItem(position);
        holder.attrView.setTitle(attrItem.name);
        holder.attrView.setContent(attrItem.value);
        // Both branches set a colour because a recycled row would otherwise keep the colour of the
        // item it showed before.
        if (attrItem.highlight) {
            holder.attrView.getContentTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.orange_FF8903));
        } else {
            holder.attrView.getContentTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.black_373737));
        }
    }

    /**
     * The holder only finds the ItemShow view; all binding happens in onBindViewHolder.
     */
    static class AttrHolder extends BaseViewHolder<AttrItem> {
        ItemShow attrView;

        AttrHolder(ViewGroup parent) {
            super(parent, R.layout.source_item_source_attr);
            attrView = itemView.findViewById(R.id.item_show);
        }
    }
}
