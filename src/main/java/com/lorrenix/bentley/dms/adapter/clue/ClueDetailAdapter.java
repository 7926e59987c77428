/*
 * Shows a clue's extra details as a plain list of name and content rows, bound straight from the
 * list given to setItems.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClueDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索的更多资料：每行名称与内容
 */
public class ClueDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so getItemCount works before setItems; setItems then keeps the caller's list
     * itself, not a copy.
     */
    private List<ClueDetail.Item> items = new ArrayList<>();

    public ClueDetailAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ClueDetail.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass just wraps the
        // inflated row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.dms_item_clue_detail, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(items.get(position).name);
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(items.get(position).value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
