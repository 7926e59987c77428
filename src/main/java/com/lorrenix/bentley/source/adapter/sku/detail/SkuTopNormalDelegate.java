/*
 * Renders the plain header row for a BasicDisplayItem. The holder inflates
 * source_delegate_sku_top_normal, and each bind copies the item name and its modify text into two
 * TextViews.
 */
package com.lorrenix.bentley.source.adapter.sku.detail;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.sku.BasicDisplayItem;

import java.util.List;

public class SkuTopNormalDelegate extends ActivityDelegate {

    SkuTopNormalDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public boolean isForViewType(@NonNull List<Marker> items, int position) {
        Marker marker = items.get(position);
        // Matches by type alone, so every BasicDisplayItem in the list gets this row.
        return marker instanceof BasicDisplayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new NormalViewHolder2(parent);
    }

    @Override
    public void bindViewHolder(@NonNull List<Marker> items, int position, @NonNull RecyclerView.ViewHolder _holder) {
        // The cast depends on isForViewType having matched; item.modify is shown as-is, with no
        // formatting applied here.
        BasicDisplayItem item = (BasicDisplayItem) items.get(position);
        NormalViewHolder2 holder = (NormalViewHolder2) _holder;
        holder.nameText.setText(item.itemName);
        holder.timeText.setText(item.modify);
    }

    /**
     * Looks up the name and time views once at inflation, so binds only set text.
     */
    private static class NormalViewHolder2 extends BaseViewHolder {

        TextView nameText;
        TextView timeText;

        NormalViewHolder2(ViewGroup parent) {
            super(parent, R.layout.source_delegate_sku_top_normal);

            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
