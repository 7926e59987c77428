/*
 * Loads the picture named by mLabel into the root ImageView. setLabel and invalidateAll each set
 * their own dirty bit, and executeBindings runs the image binding when either bit is set.
 */
package com.lorrenix.bentley.source.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the label picture at mLabel in the root image.
 */
public class SourceAttributeLabelViewholderBindingImpl extends SourceAttributeLabelViewholderBinding {

    @NonNull
    private final android.widget.ImageView mboundView0;

    public SourceAttributeLabelViewholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Only one view is mapped, slot 0, the root image, and no other views have ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private SourceAttributeLabelViewholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.ImageView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh; executeBindings tests both bits, so this alone is
                // enough to reload the image.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the label id is accepted. The value is cast to String, so a value of another type
        // throws ClassCastException, and any other id returns false.
        if (com.lorrenix.bentley.source.BR.label == variableId) {
            setLabel((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of the label property are notified before the rebind is requested.
        notifyPropertyChanged(com.lorrenix.bentley.source.BR.label);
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
        // The mask 0x3 covers a label change (0x1) and a full invalidate (0x2); the image is
        // reloaded even when mLabel is null.
        if ((dirtyFlags & 0x3L) != 0) {
            com.lorrenix.bentley.basic.binding.ViewBindingAdapter.bindImageUrl(this.mboundView0, mLabel);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
