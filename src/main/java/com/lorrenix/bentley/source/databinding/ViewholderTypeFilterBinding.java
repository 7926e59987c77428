/*
 * Declares the binding base for a type filter row with three bindable values: a FilterValue item,
 * a nullable Boolean selected flag and a TypeFilterAdapter.TypeFilterViewHolder. The three
 * abstract setters let callers holding this type set each value. The implementing class stores the
 * value, marks it dirty and requests a rebind.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.adapter.filter.TypeFilterAdapter;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;

public abstract class ViewholderTypeFilterBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected FilterValue mItem;
    @Bindable
    protected Boolean mSelected;
    @Bindable
    protected TypeFilterAdapter.TypeFilterViewHolder mViewHolder;

    protected ViewholderTypeFilterBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount) {
        super(bindingComponent, root_, localFieldCount);
    }
    public abstract void setViewHolder(@Nullable TypeFilterAdapter.TypeFilterViewHolder ViewHolder);

    public abstract void setItem(@Nullable FilterValue Item);

    public abstract void setSelected(@Nullable Boolean Selected);
}
