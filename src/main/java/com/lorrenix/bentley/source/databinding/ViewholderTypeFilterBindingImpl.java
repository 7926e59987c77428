/*
 * Binds a FilterValue to a clickable row with a title TextView and a count TextView, and forwards
 * row clicks to a TypeFilterAdapter.TypeFilterViewHolder. The item drives both texts and both
 * views' selected state. The separate selected Boolean only feeds bindVisible on countText.
 * Setters and invalidateAll set bits in mDirtyFlags (0x1 item, 0x2 selected, 0x4 view holder, 0x8
 * full refresh) and request a rebind. executeBindings takes and clears those bits and updates only
 * the views they touch.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrenix.bentley.basic.binding.ViewBindingAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.R;
import com.lorrenix.bentley.source.adapter.filter.TypeFilterAdapter;
import com.lorrenix.bentley.source.click.ViewClickListener;
import com.lorrenix.bentley.source.data.domain.a.FilterValue;

public class ViewholderTypeFilterBindingImpl extends ViewholderTypeFilterBinding implements ViewClickListener.ClickCallback {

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
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView countText;
    /**
     * Built once in the constructor around this binding and the id 1; onItemClick does not read
     * its sourceId argument.
     */
    @Nullable
    private final android.view.View.OnClickListener mboundView1;

    public ViewholderTypeFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are collected: the root LinearLayout at index 0 and the two TextViews at 1
        // and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewholderTypeFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.countText = (android.widget.TextView) bindings[2];
        this.countText.setTag(null);
        setRootTag(root);
        // listeners
        mboundView1 = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Only BR.item, BR.selected and BR.viewHolder are accepted; other ids return false and
        // change nothing.
        if (BR.item == variableId) {
            setItem((FilterValue) variable);
        }
        else if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        }
        else if (BR.viewHolder == variableId) {
            setViewHolder((TypeFilterAdapter.TypeFilterViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable FilterValue Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable Boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        // Bit 0x2 falls only in the 0xa mask, so a new selected value reruns just bindVisible on
        // countText.
        super.requestRebind();
    }
    @Override
    public void setViewHolder(@Nullable TypeFilterAdapter.TypeFilterViewHolder ViewHolder) {
        this.mViewHolder = ViewHolder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewHolder);
        // Bit 0x4 is in no mask, so a new view holder changes no view; onItemClick reads
        // mViewHolder at click time.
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
        boolean selectedBoolean = false;
        int itemNum = 0;
        java.lang.String countTextNumInt = null;
        FilterValue item = mItem;
        java.lang.Boolean selected = mSelected;
        TypeFilterAdapter.TypeFilterViewHolder viewHolder = mViewHolder;
        boolean selectedBoolean1 = false;

        // The count text joins item.num and the source_tiao string resource with no separator, so
        // num 12 gives "12" followed by that string. A null item leaves num at 0, so the text
        // starts with "0". The selected state of both title and count comes from item.selected,
        // which stays false for a null item.
        if ((dirtyFlags & 0x9L) != 0) {



            if (item != null) {
                // read item.name
                itemName = item.name;
                // read item.selected
                selectedBoolean = item.selected;
                // read item.num
                itemNum = item.num;
            }


            // read (item.num) + (@string/source_tiao)
            countTextNumInt = (itemNum) + (countText.getResources().getString(R.string.source_tiao));
        }
        // safeUnbox turns a null selected into false, so countText gets false until setSelected is
        // called with true.
        if ((dirtyFlags & 0xaL) != 0) {



                // read safeUnbox(selected)
                selectedBoolean1 = androidx.databinding.ViewDataBinding.safeUnbox(selected);
        }
        // Bit 0x8 comes only from invalidateAll, called in the constructor, so the row's click
        // listener is set on the first pass.
        if ((dirtyFlags & 0x8L) != 0) {

            this.rootLayout.setOnClickListener(mboundView1);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            ViewBindingAdapter.bindSelected(this.titleText, selectedBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemName);
            ViewBindingAdapter.bindSelected(this.countText, selectedBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, countTextNumInt);
        }
        // Example: setItem and setSelected before one pass leave flags 0x3. Both 0x3 & 0x9 and 0x3
        // & 0xa are nonzero, so texts, selected states and visibility all update in that single
        // pass.
        if ((dirtyFlags & 0xaL) != 0) {

            ViewBindingAdapter.bindVisible(this.countText, selectedBoolean1);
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
            TypeFilterAdapter.TypeFilterViewHolder viewHolder = mViewHolder;



            viewHolderJavaLangObjectNull = (viewHolder) != (null);
            // With no view holder the click is dropped; the item is passed on even when null.
            if (viewHolderJavaLangObjectNull) {




                viewHolder.onFilterClick(item);
            }
        }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): selected
        flag 2 (0x4L): viewHolder
        flag 3 (0x8L): null
    flag mapping end*/
}
