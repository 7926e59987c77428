/*
 * Binds a FilterValue to a single Button and forwards clicks on it to the row's view holder. The
 * value's name becomes the button text, and its selected field becomes the button's selected
 * state. Setters and invalidateAll set bits in mDirtyFlags (0x1 item, 0x2 view holder, 0x4 full
 * refresh) and request a rebind. executeBindings takes and clears the bits and updates only what
 * they touch. The click path reads the current item and view holder at click time, so a new view
 * holder needs no view update.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.binding.ViewBindingAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.adapter.filter.DistanceFilterAdapter;
import com.lorrenix.bentley.source.click.ViewClickListener;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;

public class ViewholderDistanceFilterBindingImpl extends ViewholderDistanceFilterBinding implements ViewClickListener.ClickCallback {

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
    private final android.widget.Button button;
    /**
     * Built once in the constructor around this binding and the id 1; onItemClick does not read
     * its sourceId argument.
     */
    @Nullable
    private final android.view.View.OnClickListener mboundView1;

    public ViewholderDistanceFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is collected: the root Button at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewholderDistanceFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.button = (android.widget.Button) bindings[0];
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        mboundView1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((FilterValue) variable);
        }
        else if (BR.viewHolder == variableId) {
            setViewHolder((DistanceFilterAdapter.TypeFilterViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable FilterValue Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setViewHolder(@Nullable DistanceFilterAdapter.TypeFilterViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            // Bit 0x2 matches neither mask in executeBindings (0x5 or 0x4), so a new view holder
            // starts a pass that changes no view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewHolder);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        boolean itemSelected = false;
        FilterValue item = mItem;
        DistanceFilterAdapter.TypeFilterViewHolder viewHolder = mViewHolder;

        // 0x5 is the item bit plus the refresh bit. Example: setItem alone leaves flags 0x1, and
        // 0x1 & 0x5 is nonzero, so name and selected are read. A null item gives null text and
        // false selected.
        if ((dirtyFlags & 0x5L) != 0) {



            if (item != null) {
                // read item.name
                itemName = item.name;
                // read item.selected
                itemSelected = item.selected;
            }
        }
        // Bit 0x4 is set only by invalidateAll, which the constructor calls, so the listener is
        // attached on the first pass and again on each full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.button.setOnClickListener(mboundView1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, itemName);
            ViewBindingAdapter.bindSelected(this.button, itemSelected);
        }
    }
    // callback impls
        @Override
        public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
            // localize variables for thread safety
            // item
            FilterValue item = mItem;
            // viewHolder != null
            boolean viewHolderJavaLangObjectNull = false;
            // viewHolder
            DistanceFilterAdapter.TypeFilterViewHolder viewHolder = mViewHolder;



            viewHolderJavaLangObjectNull = (viewHolder) != (null);
            // With no view holder the click is dropped; when one is set, the item is passed to it
            // even if null.
            if (viewHolderJavaLangObjectNull) {




                viewHolder.onFilterClick(item);
            }
        }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): viewHolder
        flag 2 (0x4L): null
    flag mapping end*/
}
