/*
 * Declares the binding for the series detail screen. It exposes the filter view, main list and
 * refresh layout as final fields for direct use. It also holds one observable series item, which
 * the concrete binding passes down to an included layout.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class SourceActivityDetailSeriesNextBinding extends ViewDataBinding {
    @NonNull
    public final FilterView brandFilterView;
    @NonNull
    public final RecyclerView recyclerMain;
    @NonNull
    public final SmartRefreshLayout smartRefresh;

    @Bindable
    protected BrandSettingNextDelegateAdapter.BrandSettingNextItem seriesItem;

    /**
     * The three views arrive already resolved, because the concrete binding takes them from its
     * mapped view array.
     */
    protected SourceActivityDetailSeriesNextBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , FilterView brandFilterView, RecyclerView recyclerMain, SmartRefreshLayout smartRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brandFilterView = brandFilterView;
        this.recyclerMain = recyclerMain;
        this.smartRefresh = smartRefresh;
    }
    public abstract void setSeriesItem(@Nullable BrandSettingNextDelegateAdapter.BrandSettingNextItem seriesItem);
}
