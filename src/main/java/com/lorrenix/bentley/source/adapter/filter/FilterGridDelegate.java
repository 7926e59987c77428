/*
 * Builds each filter group's row as a nested three-column grid whose selection state lives on a
 * FilterGridItem. The outer adapter supplies the FilterGridItem objects, and each view holder owns
 * one FilterGridAdapter that is handed the current item on every bind. Selection changes in that
 * inner adapter come back through the lambda set in bindViewHolder, which forwards them to the
 * item's own listener.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.delegate.ActivityDelegate;
import com.lorrenix.bentley.entry.domain.model.ModuleGroup;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FilterGridDelegate extends ActivityDelegate {
    public FilterGridDelegate(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindViewHolder(@NonNull final List<Marker> items,
                                    final int position,
                                    @NonNull RecyclerView.ViewHolder holder) {
        // Both casts rely on isForViewType having routed only FilterGridItem positions, and
        // onCreateViewHolder's holder type, to this delegate.
        FilterGridItem item = (FilterGridItem) items.get(position);
        FilterGridViewHolder viewHolder = (FilterGridViewHolder) holder;
        // The holder is reused across positions, so the filter is swapped in and the inner grid is
        // refreshed on every bind. The select listener is replaced each time so it forwards to the
        // listener of the item now shown, not an earlier one.
        viewHolder.adapter.setFilter(item);
        viewHolder.adapter.notifyDataSetChanged();
        viewHolder.adapter.setOnSelectChangeListener(() -> {
            // A null listener is allowed, and the change is then dropped quietly;
            // SourceFilterAdapter sets one on each group in bindListeners.
            if (item.listener != null) {
                item.listener.onSelectChanged();
            }
        });
    }

    @Override
    protected boolean isForViewType(@NonNull List<Marker> items, int position) {
        return (items.get(position) instanceof FilterGridItem);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FilterGridViewHolder(parent, activity);
    }

    /**
     * Creates one inner RecyclerView and adapter per holder, set up once in the constructor and
     * reused by every later bind.
     */
    static class FilterGridViewHolder extends BaseViewHolder {

        RecyclerView recyclerView;
        FilterGridAdapter adapter;

        FilterGridViewHolder(ViewGroup parent, Activity activity) {
            super(parent, R.layout.source_delegate_filter_item_grid);

            recyclerView = itemView.findViewById(R.id.filter_recyclerview);
            adapter = new FilterGridAdapter(activity);
            // Three columns here match the (count + 2) / 3 row count used by
            // SourceFilterAdapter.getContentHeight.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
        }
    }

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

    /**
     * Holds one group's options plus the selection state, which the inner adapter and
     * SourceFilterAdapter both read and write.
     */
    public static class FilterGridItem implements Marker {
        public String title;
        public Integer typeId;
        public List<ModuleGroup.ModuleItem> options;
        public boolean multiSelect;
        public OnSelectChangeListener listener;
        /**
         * Option ids chosen from options. SourceFilterAdapter reads only these to decide whether
         * reset is enabled.
         */
        public HashSet<Long> selectedIds = new HashSet<>();
        /**
         * Extra chosen items kept beside selectedIds; applySelection fills it with items whose id
         * is not among options.
         */
        public List<ModuleGroup.ModuleItem> selectedOptions = new ArrayList<>();
        /**
         * Defaults to no practical cap. SourceFilterAdapter lowers it to 5 for the first group
         * only.
         */
        public Integer maxSelect = Integer.MAX_VALUE;

        /**
         * Counts only selectedOptions, not selectedIds, and gives 0 when the list has been set to
         * null.
         */
        public int getItemCount() {
            return selectedOptions == null ? 0 : selectedOptions.size();
        }
    }
}
