package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;

/**
 * Base binding with four bindable slots that subclasses fill through the abstract setters. Only
 * the two adapters have getters here.
 */
public abstract class SourceDelegateSkuNextBinding extends ViewDataBinding {

    @Bindable
    protected BaseRecyclerAdapter adapter;
    @Bindable
    protected BaseRecyclerAdapter listAdapter;
    @Bindable
    protected DelegateSourceSkuNext.SkuNextHolder holder;
    @Bindable
    protected DelegateSourceSkuNext.SkuNextItem skuNextItem;

    /**
     * localFieldCount is the number of observable slots the subclass watches.
     */
    protected SourceDelegateSkuNextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setAdapter(@Nullable BaseRecyclerAdapter adapter);

    public abstract void setListAdapter(@Nullable BaseRecyclerAdapter listAdapter);

    public abstract void setHolder(@Nullable DelegateSourceSkuNext.SkuNextHolder holder);

    public abstract void setSkuNextItem(@Nullable DelegateSourceSkuNext.SkuNextItem skuNextItem);

    @Nullable
    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Nullable
    public BaseRecyclerAdapter getListAdapter() {
        return listAdapter;
    }
}
