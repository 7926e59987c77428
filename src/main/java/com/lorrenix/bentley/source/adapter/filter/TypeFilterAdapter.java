/*
 * Lists FilterValue options as single-choice rows. A click marks exactly the clicked item as
 * selected and clears all others, then hands it to the subclass through onItemSelected. Holders
 * report clicks by item, and createHolder maps that item back to its index before dispatching.
 * Content height is a flat 45dp per row for the filter view.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.BaseNormalViewHolder;
import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;
import com.lorrenix.bentley.source.databinding.ViewholderTypeFilterBinding;

import java.util.Iterator;

public abstract class TypeFilterAdapter extends BaseRecyclerAdapter implements FilterView.ContentHeightProvider {
    /**
     * Fixed at construction and passed to every holder on bind; the one-argument constructor sets
     * it to true.
     */
    private boolean checkable;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((TypeFilterViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TypeFilterAdapter(Context context) {
        this(context, true);
    }

    public TypeFilterAdapter(Context context, boolean checkable) {
        super(context);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Marks every item: only the clicked index becomes selected, so at most one item
                // is selected after a click. Views refresh only through the adapter's own
                // notifications.
                for (int i = 0; i < getItemCount(); i++) {
                    ((FilterValue) getItem(i)).selected = i == index;
                }
                onItemSelected((FilterValue) getItem(index));
            }
        });
        this.checkable = checkable;
    }

    /**
     * Returns the first selected item in list order, or null when none is selected or the list is
     * empty.
     */
    public FilterValue getSelectedItem() {
        Iterator<FilterValue> iterator = getItems().iterator();
        while (iterator.hasNext()) {
            FilterValue item = iterator.next();
            if (item.selected)
                return item;
        }
        return null;
    }

    @NonNull
    public TypeFilterViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeFilterViewHolder(parent) {
            @Override
            public void onFilterClick(FilterValue item) {
                // Maps the clicked item back to its position by indexOf, which uses FilterValue's
                // equals, before running the shared click handler.
                TypeFilterAdapter.this.dispatchItemClick(TypeFilterAdapter.this.getItems().indexOf(item));
            }
        };
    }

    public void bindHolder(@NonNull TypeFilterViewHolder holder, int position) {
        holder.bind((FilterValue) getItem(position), checkable);
    }

    @Override
    public int getContentHeight() {
        // Example: 4 items give 4 × 45dp, converted to pixels once per row height.
        return getItemCount() * DensityUtils.dpToPx(45.0F);
    }

    protected abstract void onItemSelected(FilterValue item);

    public static abstract class TypeFilterViewHolder extends BaseNormalViewHolder<FilterValue, ViewholderTypeFilterBinding> {

        public TypeFilterViewHolder(@NonNull ViewGroup parent) {
            super(R.layout.viewholder_type_filter, parent);
        }

        @Override
        protected void onBindingCreated(ViewholderTypeFilterBinding binding) {
            binding.setViewHolder(this);
        }

        public void bind(FilterValue item, boolean checkable) {
            binding.setItem(item);
            // The binding's selected variable receives the adapter-wide checkable flag, not the
            // item's own selected field.
            binding.setSelected(checkable);
        }

        public abstract void onFilterClick(FilterValue item);
    }
}
