/*
 * Declares the bindable variables of a SKU row layout: two recycler adapters, a holder and an
 * item. Storing them and rebinding are left to the subclass through abstract setters, and only the
 * two adapters have getters here.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;

public abstract class SourceDelegateSkuNextBinding extends ViewDataBinding {

    @Bindable
    protected BaseRecyclerAdapter mAdapter;
    @Bindable
    protected BaseRecyclerAdapter mSpecAdapter;
    @Bindable
    protected DelegateSourceSkuNext.SkuNextHolder mHolder;
    @Bindable
    protected DelegateSourceSkuNext.SkuNextItem mSkuInfo;

    /**
     * localFieldCount is the number of observable slots the implementing subclass registers,
     * passed straight to ViewDataBinding.
     */
    protected SourceDelegateSkuNextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    /**
     * Each setter is implemented by the subclass, which decides how the new value reaches the
     * views.
     */
    public abstract void setAdapter(@Nullable BaseRecyclerAdapter adapter);

    public abstract void setSpecAdapter(@Nullable BaseRecyclerAdapter specAdapter);

    public abstract void setHolder(@Nullable DelegateSourceSkuNext.SkuNextHolder holder);

    public abstract void setSkuInfo(@Nullable DelegateSourceSkuNext.SkuNextItem skuInfo);

    @Nullable
    public BaseRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    @Nullable
    public BaseRecyclerAdapter getSpecAdapter() {
        return mSpecAdapter;
    }
}
