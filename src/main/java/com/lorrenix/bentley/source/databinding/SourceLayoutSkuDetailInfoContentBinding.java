/*
 * Declares an abstract binding for a layout with no variables or named views; its constructor only
 * passes the binding component, root and observed-field count to ViewDataBinding.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

public abstract class SourceLayoutSkuDetailInfoContentBinding extends androidx.databinding.ViewDataBinding {

    protected SourceLayoutSkuDetailInfoContentBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
