/*
 * Shows an order's TakeAttr entries as rows of a title and a value. Each bind hands the item at
 * that position to the holder, whose setData writes the title and value into two text views; rows
 * have no tap handling.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;
import com.lorrenix.bentley.trade.entry.domian.EnsureOrderDetail;

public class AttrAdapter extends BaseRecyclerAdapter<EnsureOrderDetail.TakeAttr, AttrAdapter.AttrViewHolder> {
    public AttrAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AttrViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttrViewHolder(parent, R.layout.trade_item_attr);
    }

    @Override
    public void onBindViewHolder(@NonNull AttrViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    static class AttrViewHolder extends BaseViewHolder<EnsureOrderDetail.TakeAttr> {

        /**
         * Looked up in field initializers, which run after the super constructor has inflated the
         * layout into itemView.
         */
        private TextView nameView = itemView.findViewById(R.id.tv_name);
        private TextView attrView = itemView.findViewById(R.id.tv_attr);

        AttrViewHolder(ViewGroup parent, @LayoutRes int resId) {
            super(parent, resId);
        }

        @Override
        public void setData(EnsureOrderDetail.TakeAttr attr) {
            nameView.setText(attr.title);
            attrView.setText(attr.value);
        }
    }
}
