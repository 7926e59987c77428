/*
 * Abstract data-binding base for a layout that shows one BrandSettingNextItem. It holds the
 * bindable field and its getter, and leaves setBrandSetting to generated subclasses.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;

public abstract class SourceDelegateHomeBrandSettingNextBinding extends ViewDataBinding {

    @Bindable
    protected BrandSettingNextDelegateAdapter.BrandSettingNextItem mBrandSetting;

    protected SourceDelegateHomeBrandSettingNextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * getBrandSetting returns only mBrandSetting, so an implementation that does not assign the
     * field leaves the getter reporting null.
     */
    public abstract void setBrandSetting(@Nullable BrandSettingNextDelegateAdapter.BrandSettingNextItem brandSetting);

    @Nullable
    public BrandSettingNextDelegateAdapter.BrandSettingNextItem getBrandSetting() {
        return mBrandSetting;
    }
}
