/*
 * Gives every header cell the same fixed width by resizing the views that RowAdapter creates.
 */
package com.lorrenix.bentley.dms.adapter.report;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 表格的表头行：每格宽为 itemWidth / itemCount
 */
public class AttrAdapter extends RowAdapter {

    private final int cellWidth;

    public AttrAdapter(Context context, int itemWidth, int itemCount) {
        super(context);
        // Integer division drops the remainder, so 1000 px over 3 items gives 333 px each, and
        // itemCount 0 throws ArithmeticException.
        cellWidth = itemWidth / itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.getLayoutParams().width = cellWidth;
        return holder;
    }
}
