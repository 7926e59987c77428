/*
 * Binds one contact to a list row, showing its user name and sending taps on the avatar to the
 * row's view holder. Each setter stores its variable, sets a dirtyFlags bit and requests a rebind.
 * executeBindings takes and clears the bits, refreshes the name when the contact changed or on a
 * full rebind, and attaches the avatar listener only on a full rebind. The tap handler reads both
 * variables at the moment of the tap.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.click.ViewClickListener;
import com.lorrenix.bentley.source.data.domain.b.GoodsContact;

public class DialogProvideItemBindingImpl extends DialogProvideItemBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final ImageView avatarImage;
    @Nullable
    private final View.OnClickListener clickListener;
    // 0x1: contactInfo changed, 0x2: contactsViewHolder changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    public DialogProvideItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three bound views: index 0 is the row layout, 1 the name text and 2 the avatar
        // image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DialogProvideItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout)bindings[0] ;
        this.rootLayout.setTag((Object)null);
        this.nameText = (TextView)bindings[1] ;
        this.nameText.setTag((Object)null);
        this.avatarImage = (ImageView)bindings[2] ;
        this.avatarImage.setTag((Object)null);
        this.setRootTag(root);
        // listeners
        this.clickListener = new ViewClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 over pending bits is safe, because 0x4 passes both masks in
                // executeBindings.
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
        boolean variableSet = true;
        // The contact arrives under BR.data and the view holder under BR.dialog. Unknown ids
        // return false.
        if (BR.data == variableId) {
            setContactInfo((GoodsContact) variable);
        }
        else if (BR.dialog == variableId) {
            setContactsViewHolder((com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog.ContactsViewHolder) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContactInfo(@Nullable GoodsContact ContactInfo) {
        this.contactInfo = ContactInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setContactsViewHolder(@Nullable com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog.ContactsViewHolder ContactsViewHolder) {
        this.contactsViewHolder = ContactsViewHolder;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings, so a new view holder updates no view and
            // is used from the next tap on.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dialog);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default: return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and zeroed together under the lock, so bits that setters set mid-pass
            // survive to the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String stringValueOfContactInfoUserName = null;
        GoodsContact contactInfo1 = contactInfo;
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog.ContactsViewHolder contactsViewHolder1 = contactsViewHolder;

        // With a null contact, the user name stays null and the name text is set to null.
        if ((dirtyFlags & 0x5L) != 0) {

                if (contactInfo1 != null) {
                    // read contactInfo.userName
                    stringValueOfContactInfoUserName = contactInfo1.userName;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, stringValueOfContactInfoUserName);
        }
        // The avatar listener is attached once per full rebind, because the listener reads the
        // variables itself when tapped.
        if ((dirtyFlags & 0x4L) != 0) {
            this.avatarImage.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // contactInfo
        GoodsContact contactInfo1 = contactInfo;
        // contactsViewHolder
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.ProvideDialog.ContactsViewHolder contactsViewHolder1 = contactsViewHolder;
        // contactsViewHolder != null
        boolean contactsViewHolderJavaLangObjectNull = (contactsViewHolder1) != (null);
        // Passes the current contact even when it is null. Only a missing view holder turns the
        // tap into a no-op.
        if (contactsViewHolderJavaLangObjectNull) {
            contactsViewHolder1.onContactClick(contactInfo1);
        }
    }
}
