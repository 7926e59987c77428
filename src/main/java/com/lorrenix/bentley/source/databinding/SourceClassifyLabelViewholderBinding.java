/*
 * Declares a bindable label string and an abstract setter that a concrete binding must implement
 * to receive it.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class SourceClassifyLabelViewholderBinding extends ViewDataBinding {

    @Bindable
    protected String mLabel;

    protected SourceClassifyLabelViewholderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * This is the only typed way into the label in this class; a subclass decides how it updates
     * views.
     */
    public abstract void setLabel(@Nullable String label);
}
