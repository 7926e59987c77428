/*
 * Shows one string per row in dms_item_report_cell, optionally at a fixed height. AttrAdapter and
 * TableAdapter build on it and reuse its view creation and text binding.
 */
package com.lorrenix.bentley.dms.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格左侧的名称列
 */
public class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected List<String> items = new ArrayList<>();
    /**
     * Applied only when views are created, so set it before the list first draws.
     */
    protected int itemHeight;

    public RowAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** dp */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout root must be a TextView, since both this cast and the bind cast rely on it.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.dms_item_report_cell, parent, false);
        if (itemHeight > 0) {
            // Converts dp to pixels with the screen density and truncates, so 40 dp at density
            // 2.75 gives 110 px; zero or below keeps the layout's own height.
            view.getLayoutParams().height = (int) (itemHeight * context.getResources().getDisplayMetrics().density);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
