/*
 * Binds the series detail screen, whose only data work is handing the series item to an included
 * brand-setting layout binding. Views are collected once into a five-slot array: slot 0 holds the
 * root, slot 1 the included binding, and slots 2 to 4 the views found by id. Invalidation, pending
 * checks and the lifecycle owner are all forwarded to the included binding, and each binding pass
 * ends by running that binding's own pass.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.view.FilterView;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SourceActivityDetailSeriesNextBindingImpl extends SourceActivityDetailSeriesNextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes one layout whose binding lands in slot 1. The sViewsWithIds
        // entries place the refresh layout, main list and filter view in slots 2, 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"source_delegate_home_brand_setting_next"},
            new int[] {1},
            new int[] {R.layout.source_delegate_home_brand_setting_next});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.smartRefresh, 2);
        sViewsWithIds.put(R.id.recycler_main, 3);
        sViewsWithIds.put(R.id.brand_filter_view, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private final SourceDelegateHomeBrandSettingNextBinding mboundView1;

    public SourceActivityDetailSeriesNextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SourceActivityDetailSeriesNextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts must match the slot numbers in sViewsWithIds. If the two disagree, a view of
        // the wrong type reaches a cast and fails.
        super(bindingComponent, root, 0
            , (FilterView) bindings[4]
            , (RecyclerView) bindings[3]
            , (SmartRefreshLayout) bindings[2]
            );
        this.mboundView1 = (SourceDelegateHomeBrandSettingNextBinding) bindings[1];
        setContainedBinding(this.mboundView1);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 is enough, because it satisfies the 0x3 mask. The included binding
                // is invalidated too, so both bindings redraw fully.
                mDirtyFlags = 0x2L;
        }
        mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so a caller waiting on this binding
        // waits for both.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the BR.item id is accepted. Any other id returns false and changes nothing.
        if (BR.item == variableId) {
            setSeriesItem((BrandSettingNextDelegateAdapter.BrandSettingNextItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSeriesItem(@Nullable BrandSettingNextDelegateAdapter.BrandSettingNextItem SeriesItem) {
        this.seriesItem = SeriesItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding follows the same lifecycle as this one.
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Always returns false, because there are no observed local fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BrandSettingNextDelegateAdapter.BrandSettingNextItem seriesItem = this.seriesItem;

        // Mask 0x3 means the item changed or a full rebind is pending. The item may be null and is
        // passed on as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView1.setBrandSetting(seriesItem);
        }
        // Runs outside the mask check, so the included binding gets its pass every time, even when
        // this binding had no bits set.
        executeBindingsOn(mboundView1);
    }
    // 0x1: seriesItem changed, 0x2: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
