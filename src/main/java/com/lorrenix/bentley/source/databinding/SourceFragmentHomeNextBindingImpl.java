/*
 * Connects the home screen layout to its binding: views are located once, the header's included
 * brand setting layout gets its own child binding, and the model is passed down to that child.
 * setModel marks bit 0x1, and invalidateAll marks 0x2 and also invalidates the child.
 * executeBindings forwards the model when either bit is set and then always runs the child's
 * pending bindings. The child also shares this binding's pending state and lifecycle owner.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenix.bentley.source.R;

public class SourceFragmentHomeNextBindingImpl extends SourceFragmentHomeNextBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eleven slots match the count given to mapBindings; the entry for slot 1 says the view
        // there includes source_delegate_home_brand_setting_next, whose binding is stored in slot
        // 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"source_delegate_home_brand_setting_next"},
            new int[] {2},
            new int[] {R.layout.source_delegate_home_brand_setting_next});
        // Views that have ids but no binding expressions are found by id and stored in slots 3 to
        // 10, which the constructor casts into the public fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_search, 3);
        sViewsWithIds.put(R.id.smartRefresh, 4);
        sViewsWithIds.put(R.id.recycler_main, 5);
        sViewsWithIds.put(R.id.view_msg, 6);
        sViewsWithIds.put(R.id.btn_msg_close, 7);
        sViewsWithIds.put(R.id.tv_msg, 8);
        sViewsWithIds.put(R.id.btn_msg_look, 9);
        sViewsWithIds.put(R.id.brand_filter_view, 10);
    }
    // views
    @Nullable
    private final com.lorrenix.bentley.source.databinding.SourceDelegateHomeBrandSettingNextBinding mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Passes 11 so the array covers slots 0 to 10 used by the private constructor.
     */
    public SourceFragmentHomeNextBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SourceFragmentHomeNextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lorrenix.bentley.basic.module.view.FilterView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (com.lorrenix.bentley.basic.module.base.DrawableCenterTextView) bindings[3]
            );
        // Registering the child routes its rebind requests through this binding; the cast expects
        // slot 2 to hold that layout's binding.
        setContainedBinding(this.mboundView2 = (com.lorrenix.bentley.source.databinding.SourceDelegateHomeBrandSettingNextBinding) bindings[2]);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and the header carry binding tags here, so only those two tags are
        // cleared.
        this.headerLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first pass sees the child and all views already assigned.
        invalidateAll();
    }

    /**
     * The child is invalidated as well, because this binding's flags do not cover the child's own
     * views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        mboundView2.invalidateAll();
        requestRebind();
    }

    /**
     * Also returns true when the child has work, even if this binding's own flags are clear.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.lorrenix.bentley.source.BR.model == variableId) {
            setModel((com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter.BrandSettingNextItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores and flags the model; the child receives it during the next executeBindings.
     */
    @Override
    public void setModel(@Nullable com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter.BrandSettingNextItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.model);
        super.requestRebind();
    }
    /**
     * Forwarded so that the included layout uses the same lifecycle owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorrenix.bentley.source.adapter.home.BrandSettingNextDelegateAdapter.BrandSettingNextItem model = mModel;

        // Mask 0x3 means the model changed or everything was invalidated; a null model is
        // forwarded unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView2.setBrandSetting(model);
        }
        // Runs after setBrandSetting so the child applies the new model in this same pass. It runs
        // on every pass, so changes set directly on the child are applied as well.
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
