/*
 * Declares the binding for the SKU detail screen. It exposes a banner view as a final field and
 * holds five observable variables: three recycler adapters, the SKU item and a
 * DetailSkuNextActivity. Each variable is replaced through an abstract setter implemented by the
 * concrete binding.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;
import com.stx.xhb.androidx.XBanner;

public abstract class SourceActivityDetailSkuNextBinding extends ViewDataBinding {
    @NonNull
    public final XBanner banner;

    @Bindable
    protected BaseRecyclerAdapter firstAdapter;

    @Bindable
    protected BaseRecyclerAdapter secondAdapter;

    @Bindable
    protected BaseRecyclerAdapter thirdAdapter;

    @Bindable
    protected DelegateSourceSkuNext.SkuNextItem skuData;

    @Bindable
    protected DetailSkuNextActivity activity;

    /**
     * The concrete binding supplies the banner ready-made, and it stays fixed for the life of the
     * binding.
     */
    protected SourceActivityDetailSkuNextBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, XBanner banner) {
        super(bindingComponent, view, localFieldCount);
        this.banner = banner;
    }
    /**
     * Getters exist for the SKU item and the three adapters, but not for the activity. Each
     * returns the last value set, or null before its setter has run.
     */
    @Nullable
    public DelegateSourceSkuNext.SkuNextItem getSkuData() {
        return skuData;
    }

    @Nullable
    public BaseRecyclerAdapter getFirstAdapter() {
        return firstAdapter;
    }

    @Nullable
    public BaseRecyclerAdapter getSecondAdapter() {
        return secondAdapter;
    }

    @Nullable
    public BaseRecyclerAdapter getThirdAdapter() {
        return thirdAdapter;
    }


    public abstract void setThirdAdapter(@Nullable BaseRecyclerAdapter thirdAdapter);
    public abstract void setActivity(@Nullable DetailSkuNextActivity activity);
    public abstract void setSkuData(@Nullable DelegateSourceSkuNext.SkuNextItem skuData);
    public abstract void setFirstAdapter(@Nullable BaseRecyclerAdapter firstAdapter);
    public abstract void setSecondAdapter(@Nullable BaseRecyclerAdapter secondAdapter);
}
