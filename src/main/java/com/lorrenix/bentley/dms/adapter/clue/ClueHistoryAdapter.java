/*
 * Lists recent clue search keywords; tapping a row calls back with its keyword, while a row whose
 * value is the marker string clear_item shows the clear-history text and empties the list when
 * tapped.
 */
package com.lorrenix.bentley.dms.adapter.clue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 线索搜索历史；最后一行 "clear_item" 是清除行，点它清空列表，点其它行回调该关键字
 */
public class ClueHistoryAdapter extends RecyclerView.Adapter<ClueHistoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    private final Context context;
    private final List<String> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ClueHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Copies the given list into data, so later changes to the caller's list are not shown.
     */
    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String keyword = data.get(position);
        // The marker is matched by value, so a real keyword equal to clear_item would also act as
        // the clear row.
        if ("clear_item".equals(keyword)) {
            holder.name.setText(R.string.dms_clear_history);
            holder.itemView.setOnClickListener(v -> {
                // Only this adapter's copy is emptied; no listener is told, so any history stored
                // outside it is left as it is.
                data.clear();
                notifyDataSetChanged();
            });
        } else {
            holder.name.setText(keyword);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(keyword);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks the name view up once per created view rather than on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
