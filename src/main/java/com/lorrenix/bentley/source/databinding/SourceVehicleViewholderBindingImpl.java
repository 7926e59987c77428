/*
 * Binds one vehicle key/value entry to a row of a LinearLayout and two TextViews, copying
 * vehicleFileKey into keyText and vehicleFileValue into valueText. Callers pass the entry in
 * through setItem or through setVariable with BR.item. Each setter, and invalidateAll, sets a bit
 * in mDirtyFlags (0x1 for a new item, 0x2 for a full refresh) and asks for a rebind.
 * executeBindings later takes and clears those bits under the object lock and rewrites both texts
 * when either bit is set.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.adapter.base.DelegateSourceSkuNext;

public class SourceVehicleViewholderBindingImpl extends SourceVehicleViewholderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView keyText;
    @NonNull
    private final android.widget.TextView valueText;

    public SourceVehicleViewholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of views mapBindings collects from the row; the private constructor
        // reads them at indexes 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SourceVehicleViewholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.keyText = (android.widget.TextView) bindings[1];
        this.keyText.setTag(null);
        this.valueText = (android.widget.TextView) bindings[2];
        this.valueText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with just 0x2, so the first pass writes
        // both texts even before any item is set.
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
            // Any set bit counts as pending until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.item is handled; any other id returns false and changes nothing, and a value of
        // the wrong type fails at the cast.
        if (BR.item == variableId) {
            setItem((DelegateSourceSkuNext.VehicleFile) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable DelegateSourceSkuNext.VehicleFile Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR-ing keeps a pending refresh bit from invalidateAll while adding 0x1.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags in one locked step means a setter running during this
            // pass sets its bit afresh and gets a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String keyGet = null;
        java.lang.String valueGet = null;
        DelegateSourceSkuNext.VehicleFile item = mItem;

        // Example: setItem after a finished pass leaves flags 0x1, and 0x1 & 0x3 is nonzero, so
        // both fields are read. With a null item both strings stay null and both texts are set to
        // null.
        if ((dirtyFlags & 0x3L) != 0) {



            if (item != null) {
                // read item.vehicleFileValue
                valueGet = item.vehicleFileValue;
                // read item.vehicleFileKey
                keyGet = item.vehicleFileKey;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.keyText, keyGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, valueGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
