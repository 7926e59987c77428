/*
 * Shows a flat list of Standard items by name on top of BaseRecyclerAdapter, reusing the
 * single-text row holder. The onCreateViewHolder and onBindViewHolder overrides hand off to public
 * create and bind methods, and a tap reports the row position to the base class listener.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.NormalViewHolder;
import com.lorrenix.bentley.entry.domain.model.Standard;

/**
 * 资源树-标准适配器
 */
public class SourceStandardAdapter extends BaseRecyclerAdapter {

    public SourceStandardAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindNormalViewHolder((NormalViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @NonNull
    public NormalViewHolder createNormalViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NormalViewHolder(parent);
    }

    public void bindNormalViewHolder(@NonNull NormalViewHolder holder, int position) {
        // Items held by the base adapter must be Standard, or this cast throws ClassCastException.
        Standard standard = (Standard) getItem(position);
        holder.normalText.setText(standard.standardName);
        // The position is captured at bind time; with no listener set, taps are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }
}
