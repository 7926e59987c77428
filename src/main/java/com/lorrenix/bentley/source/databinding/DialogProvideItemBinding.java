/*
 * Declares the binding contract for one row of the provide dialog's contact list. It holds an
 * observable contact, and the view holder that receives taps on that row. Each is replaced through
 * an abstract setter that the concrete binding implements to schedule a rebind.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.data.domain.b.GoodsContact;

public abstract class DialogProvideItemBinding extends ViewDataBinding {

    @Bindable
    protected GoodsContact contactInfo;

    @Bindable
    protected DetailSkuNextActivity.ProvideDialog.ContactsViewHolder contactsViewHolder;

    protected DialogProvideItemBinding(DataBindingComponent bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }

    public abstract void setContactInfo(@Nullable GoodsContact contactInfo);
    public abstract void setContactsViewHolder(@Nullable DetailSkuNextActivity.ProvideDialog.ContactsViewHolder contactsViewHolder);
}
