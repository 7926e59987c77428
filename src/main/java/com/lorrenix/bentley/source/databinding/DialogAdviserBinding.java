/*
 * Declares the binding contract for the adviser dialog layout. It holds two observable variables:
 * the adviser's profile, and the dialog object that handles taps. Each is replaced through an
 * abstract setter that the concrete binding implements to mark its views for rebinding.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.data.domain.b.UserProfile;

public abstract class DialogAdviserBinding extends ViewDataBinding {

    @Bindable
    protected UserProfile adviserInfo;

    @Bindable
    protected DetailSkuNextActivity.AdviserDialog adviserDialog;

    protected DialogAdviserBinding(DataBindingComponent bindingComponent, View view, int localFieldCount) {
        super(bindingComponent, view, localFieldCount);
    }

    public abstract void setAdviserInfo(@Nullable UserProfile adviserInfo);
    public abstract void setAdviserDialog(@Nullable DetailSkuNextActivity.AdviserDialog adviserDialog);
}
