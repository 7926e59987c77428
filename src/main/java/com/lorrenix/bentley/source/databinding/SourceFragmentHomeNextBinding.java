/*
 * Declares the home screen binding, which exposes public references to its views (search,
 * pull-to-refresh list, message bar, header and brand filter) and a bindable BrandSettingNextItem
 * model. The implementing subclass hands in the views through the constructor and supplies
 * setModel, which passes the model to the brand setting layout included in the header.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

public abstract class SourceFragmentHomeNextBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final com.lorrenix.bentley.basic.module.view.FilterView brandFilterView;
    @NonNull
    public final android.widget.ImageView closeMsgButton;
    @NonNull
    public final android.widget.TextView lookMsgButton;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recycler;
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final android.widget.TextView msgText;
    /**
     * Container in which the implementation includes the brand setting layout; the implementation
     * clears its tag after mapping.
     */
    @NonNull
    public final android.widget.LinearLayout headerLayout;
    @NonNull
    public final android.widget.LinearLayout msgLayout;
    @NonNull
    public final com.lorrenix.bentley.basic.module.base.DrawableCenterTextView searchView;
    /**
     * setModel in the implementation writes this field before scheduling a rebind that forwards it
     * to the included layout.
     */
    @Bindable
    protected com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter.BrandSettingNextItem mModel;
    protected SourceFragmentHomeNextBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.lorrenix.bentley.basic.module.view.FilterView brandFilterView
        , android.widget.ImageView closeMsgButton
        , android.widget.TextView lookMsgButton
        , androidx.recyclerview.widget.RecyclerView recycler
        , com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout
        , android.widget.TextView msgText
        , android.widget.LinearLayout headerLayout
        , android.widget.LinearLayout msgLayout
        , com.lorrenix.bentley.basic.module.base.DrawableCenterTextView searchView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.brandFilterView = brandFilterView;
        this.closeMsgButton = closeMsgButton;
        this.lookMsgButton = lookMsgButton;
        this.recycler = recycler;
        this.refreshLayout = refreshLayout;
        this.msgText = msgText;
        this.headerLayout = headerLayout;
        this.msgLayout = msgLayout;
        this.searchView = searchView;
    }
    public abstract void setModel(@Nullable com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter.BrandSettingNextItem Model);
}
