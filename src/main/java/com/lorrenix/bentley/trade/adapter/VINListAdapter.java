/*
 * Lists VIN values as single text rows, one VinViewHolder per data item. Each item has to be a
 * CharSequence, because bindItemViewHolder casts it and sets it directly as the row's text.
 */
package com.lorrenix.bentley.trade.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.trade.R;

/**
 * 车架号列表
 */
public class VINListAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VinViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        return createItemViewHolder(group, viewType);
    }

    public VINListAdapter(Context context) {
        super(context);
    }

    @NonNull
    public VinViewHolder createItemViewHolder(@NonNull ViewGroup group, int viewType) {
        return new VinViewHolder(group, R.layout.trade_item_vin);
    }

    public void bindItemViewHolder(@NonNull VinViewHolder holder, int position) {
        // An item that is not a CharSequence throws ClassCastException here.
        CharSequence vin = (CharSequence) getItem(position);
        holder.vinView.setText(vin);
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter instance.
     */
    class VinViewHolder extends BaseViewHolder {

        TextView vinView;

        VinViewHolder(ViewGroup group, @LayoutRes int resId) {
            super(group, resId);
            vinView = itemView.findViewById(R.id.tv_vin);
        }
    }
}
