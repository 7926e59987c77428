/*
 * Declares an abstract adapter skeleton for FilterValue options that also acts as a FilterView
 * content-height provider; subclasses supply the content height and the click handling.
 */
package com.lorrenix.bentley.source.adapter.filter;

import android.view.ViewGroup;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.BaseNormalViewHolder;
import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;
import com.lorrenix.bentley.source.databinding.ViewholderDistanceFilterBinding;

public abstract class DistanceFilterAdapter extends BaseRecyclerAdapter<FilterValue, DistanceFilterAdapter.TypeFilterViewHolder> implements FilterView.ContentHeightProvider{

    protected DistanceFilterAdapter() {
        super(null);
    }

    /**
     * Subclasses implement onFilterClick; onBindingCreated hands this holder to the data-binding
     * layout as its viewHolder variable.
     */
    public static abstract class TypeFilterViewHolder extends BaseNormalViewHolder<FilterValue, ViewholderDistanceFilterBinding> {

        @Override
        protected void onBindingCreated(ViewholderDistanceFilterBinding binding) {
            binding.setViewHolder(this);
        }

        public abstract void onFilterClick(FilterValue filterItem);

        protected TypeFilterViewHolder() {
            super(0, (ViewGroup) null);
        }
    }
}
