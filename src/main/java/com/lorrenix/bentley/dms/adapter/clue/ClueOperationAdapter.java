/*
 * Shows a clue's follow-up records as name and content rows, reusing the clue detail row layout;
 * records are appended in batches, and an unassigned flag disables every row, which the class
 * comment describes as greying them out.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClueDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索的跟进记录：每条一行（时间与内容）；待分配的线索记录置灰
 */
public class ClueOperationAdapter extends RecyclerView.Adapter<ClueOperationAdapter.Holder> {

    private final Context context;
    private final List<ClueDetail.Item> operations = new ArrayList<>();
    private boolean unassigned;

    public ClueOperationAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        operations.clear();
        notifyDataSetChanged();
    }

    /**
     * A null batch adds nothing but still triggers a redraw.
     */
    public void addOperations(List<ClueDetail.Item> list) {
        if (list != null) {
            operations.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so the flag reaches rows already on screen, not only newly bound ones.
     */
    public void setUnassigned(boolean unassigned) {
        this.unassigned = unassigned;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_clue_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ClueDetail.Item item = operations.get(position);
        holder.name.setText(item.name);
        holder.value.setText(item.value);
        // Set on every bind, since a recycled view keeps the enabled state from its previous row.
        holder.itemView.setEnabled(!unassigned);
    }

    @Override
    public int getItemCount() {
        return operations.size();
    }

    /**
     * Caches both text views so binding does no lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            value = itemView.findViewById(R.id.tv_content);
        }
    }
}
