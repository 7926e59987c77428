/*
 * Shows one car parameter as a key text and a value text inside a LinearLayout. setItem stores the
 * item and sets bit 0x1, and invalidateAll sets 0x2. When either bit is set, executeBindings
 * copies carParamInfoKey and carParamInfoValue into the two texts.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SourceGoodsDetailViewholderBindingImpl extends SourceGoodsDetailViewholderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes and no id lookups, so all three views are found by their binding
        // tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public SourceGoodsDetailViewholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the root and the two texts at indices 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SourceGoodsDetailViewholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first pass with bit 0x2 after the views are set, so both texts are written
        // even if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.item is handled; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (com.lorrenix.bentley.source.BR.item == variableId) {
            setItem((com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.CarParamInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.CarParamInfo Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and cleared under the lock, so a setItem call during the pass starts
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext.CarParamInfo item = mItem;
        java.lang.String itemCarParamInfoKey = null;
        java.lang.String itemCarParamInfoValue = null;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null item leaves both values null, so the previous texts are replaced with
                // null rather than kept.
                if (item != null) {
                    // read item.carParamInfoKey
                    itemCarParamInfoKey = item.carParamInfoKey;
                    // read item.carParamInfoValue
                    itemCarParamInfoValue = item.carParamInfoValue;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, itemCarParamInfoKey);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, itemCarParamInfoValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
