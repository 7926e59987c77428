/*
 * Declares the base binding for a row bound to a CarParamInfo item; it holds the item field and
 * leaves setItem to the implementation, which fills a key text and a value text.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class SourceGoodsDetailViewholderBinding extends androidx.databinding.ViewDataBinding {

    @Bindable
    protected com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.CarParamInfo mItem;
    protected SourceGoodsDetailViewholderBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setItem(@Nullable com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.CarParamInfo Item);
}
