/*
 * Renders the panel's last row with a reset button and a result-count button, driven entirely by
 * the BottomItem state that SourceFilterAdapter sets before it refreshes. Clicks go back through
 * BottomActionListener to that adapter.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.List;
import java.util.Locale;

public class SourceFilterBottomDelegate extends ActivityDelegate {
    public SourceFilterBottomDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull final List<Marker> items,
                                    final int position,
                                    @NonNull RecyclerView.ViewHolder holder) {
        BottomItem item = (BottomItem) items.get(position);
        SourceFilterBottomViewHolder viewHolder = (SourceFilterBottomViewHolder) holder;
        // Reset is enabled purely from the flag, which SourceFilterAdapter sets when any group has
        // a selected id.
        viewHolder.resetButton.setEnabled(item.resetEnabled);
        // While a count is loading, the button is disabled and shows a placeholder. Otherwise it
        // shows the count and is enabled only when the count is above 0.
        if (item.loading) {
            viewHolder.carNumberButton.setEnabled(false);
            viewHolder.carNumberButton.setText("...");
        } else {
            viewHolder.carNumberButton.setEnabled(item.count > 0);
            // The count is formatted with the device's default locale.
            viewHolder.carNumberButton.setText(String.format(Locale.getDefault(), "查看%d条车源", item.count));
        }
        // Listeners are set again on every bind so they capture the current item; a null listener
        // makes the clicks do nothing.
        viewHolder.carNumberButton.setOnClickListener(v -> {
            if (item.listener != null) {
                item.listener.onConfirm();
            }
        });
        viewHolder.resetButton.setOnClickListener(v -> {
            if (item.listener != null) {
                item.listener.onReset();
            }
        });

    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return (items.get(position) instanceof BottomItem);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SourceFilterBottomViewHolder(parent);
    }

    /**
     * Plain mutable state. Changes take effect only when the owning adapter refreshes and this row
     * is rebound.
     */
    public static class BottomItem implements Marker {
        public boolean resetEnabled;
        public boolean loading;
        public int count;
        public BottomActionListener listener;
    }

    /**
     * Implemented in SourceFilterAdapter.bindListeners: reset clears selections, and confirm
     * snapshots the selection and reports the final result.
     */
    public interface BottomActionListener {
        void onReset();

        void onConfirm();
    }

    public static class SourceFilterBottomViewHolder extends BaseViewHolder {
        TextView resetButton;
        TextView carNumberButton;

        public SourceFilterBottomViewHolder(ViewGroup parent) {
            super(parent, R.layout.source_delegate_filter_bottom);
            resetButton = itemView.findViewById(R.id.source_bottom_delegate_reset);
            carNumberButton = itemView.findViewById(R.id.source_bottom_delegate_car_number);
        }
    }
}
