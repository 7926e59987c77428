/*
 * Declares the binding base for a distance filter row: a bindable FilterValue item and a
 * DistanceFilterAdapter.TypeFilterViewHolder, kept in protected fields for the implementing class.
 * Only setViewHolder is declared here, so code holding this type sets the item through setVariable
 * with BR.item.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.adapter.filter.DistanceFilterAdapter;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;

public abstract class ViewholderDistanceFilterBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected FilterValue mItem;
    @Bindable
    protected DistanceFilterAdapter.TypeFilterViewHolder mViewHolder;

    protected ViewholderDistanceFilterBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount) {
        super(bindingComponent, root_, localFieldCount);
    }
    public abstract void setViewHolder(@Nullable DistanceFilterAdapter.TypeFilterViewHolder ViewHolder);
}
