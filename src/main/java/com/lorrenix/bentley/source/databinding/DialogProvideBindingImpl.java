/*
 * Binds a recycler adapter to the list in a three-view dialog and wires the close image to dismiss
 * the dialog. Each setter stores its variable, sets a dirtyFlags bit and requests a rebind.
 * executeBindings takes and clears the bits, reattaches the adapter when it changed or on a full
 * rebind, and sets the close listener only on a full rebind. The dialog variable is read only when
 * the close image is tapped.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.binding.RecyclerViewBindingAdapter;
import com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.click.ViewClickListener;

public class DialogProvideBindingImpl extends DialogProvideBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView closeImage;
    @NonNull
    private final RecyclerView recyclerView;
    @Nullable
    private final View.OnClickListener closeListener;
    // 0x1: recyclerAdapter changed, 0x2: provideDialog changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    public DialogProvideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three bound views: index 0 is the root layout, 1 the close image and 2 the
        // list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DialogProvideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout)bindings[0] ;
        this.rootLayout.setTag((Object)null);
        this.closeImage = (ImageView)bindings[1] ;
        this.closeImage.setTag((Object)null);
        this.recyclerView = (RecyclerView)bindings[2] ;
        this.recyclerView.setTag((Object)null);
        this.setRootTag(root);
        // listeners
        this.closeListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 over pending 0x1 or 0x2 bits loses nothing, because 0x4 satisfies
                // both masks in executeBindings.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The adapter arrives under the BR.adapter id and the dialog under BR.dialog. Any other id
        // returns false and changes nothing.
        boolean variableSet = true;
        if (BR.adapter == variableId) {
            setRecyclerAdapter((com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter) variable);
        }
        else if (BR.dialog == variableId) {
            setProvideDialog((com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setRecyclerAdapter(@Nullable com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter RecyclerAdapter) {
        this.recyclerAdapter = RecyclerAdapter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    @Override
    public void setProvideDialog(@Nullable com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog ProvideDialog) {
        this.provideDialog = ProvideDialog;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings, so swapping the dialog touches no view.
            // The next tap reads the new value.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dialog);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always returns false.
        switch (localFieldId) {
            default: return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and resets the flags under the lock, so setter calls during this pass
            // leave their bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.lorrenix.bentley.basic.module.adapter.base.BaseRecyclerAdapter recyclerAdapter1 = recyclerAdapter;
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog provideDialog1 = provideDialog;

        if ((dirtyFlags & 0x4L) != 0) {
            this.closeImage.setOnClickListener(closeListener);
        }
        // For example, setRecyclerAdapter sets 0x1, and 0x1 & 0x5 is nonzero, so the list receives
        // the new adapter, or null if null was set. The two false flags and the null layout
        // manager are passed the same way every time.
        if ((dirtyFlags & 0x5L) != 0) {
            RecyclerViewBindingAdapter.bindRecyclerView(this.recyclerView, recyclerAdapter1, false, false, (RecyclerView.LayoutManager) null);
        }
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // dialog
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog provideDialog1 = provideDialog;
        // dialog != null
        boolean dialogJavaLangObjectNull = (provideDialog1) != (null);
        // A tap with no dialog set does nothing.
        if (dialogJavaLangObjectNull) {
            provideDialog1.dismiss();
        }
    }
}
