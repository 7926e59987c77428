/*
 * Declares the binding contract for the provide dialog. It holds an observable recycler adapter
 * that fills the dialog's list, and the dialog object that closes it. Each is replaced through an
 * abstract setter that the concrete binding implements to schedule a rebind.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;

public abstract class DialogProvideBinding extends ViewDataBinding {

    @Bindable
    protected BaseRecyclerAdapter recyclerAdapter;

    @Bindable
    protected DetailSkuNextActivity.ProvideDialog provideDialog;

    protected DialogProvideBinding(DataBindingComponent bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }

    public abstract void setRecyclerAdapter(@Nullable BaseRecyclerAdapter recyclerAdapter);
    public abstract void setProvideDialog(@Nullable DetailSkuNextActivity.ProvideDialog provideDialog);
}
