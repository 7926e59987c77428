/*
 * Binds an adviser profile to a five-view dialog and routes its taps back to the dialog object.
 * Each setter stores its variable, sets a bit in dirtyFlags and requests a rebind. executeBindings
 * later takes and clears those bits and refreshes only what they cover: the name text and the url
 * and mobile visibility when the profile changed, and the three click listeners on a full rebind.
 * Each listener carries a numeric source id, which onItemClick uses to pick the dialog method to
 * call.
 */
package com.lorrenix.bentley.source.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lorrenix.bentley.basic.binding.ViewBindingAdapter;
import com.lorrenix.bentley.source.BR;
import com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity;
import com.lorrenix.bentley.source.click.ViewClickListener;
import com.lorrenix.bentley.source.data.domain.b.UserProfile;
import com.lorrenix.bentley.util.StringUtils;

public class DialogAdviserBindingImpl extends DialogAdviserBinding implements ViewClickListener.ClickCallback {

    /**
     * There are no included layouts and no views looked up by id, so mapBindings fills indices 0
     * to 4 of the bindings array with the five bound views, which the private constructor casts in
     * that order.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView urlText;
    @NonNull
    private final TextView mobileText;
    @NonNull
    private final TextView closeButton;
    @Nullable
    private final View.OnClickListener dismissListener;
    @Nullable
    private final View.OnClickListener firstActionListener;
    @Nullable
    private final View.OnClickListener secondActionListener;
    // 0x1: adviserInfo changed, 0x2: adviserDialog changed, 0x4: full rebind
    private long dirtyFlags = -1L;

    public DialogAdviserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DialogAdviserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout)bindings[0] ;
        this.rootLayout.setTag((Object)null);
        this.nameText = (TextView)bindings[1] ;
        this.nameText.setTag((Object)null);
        this.urlText = (TextView)bindings[2] ;
        this.urlText.setTag((Object)null);
        this.mobileText = (TextView)bindings[3] ;
        this.mobileText.setTag((Object)null);
        this.closeButton = (TextView)bindings[4] ;
        this.closeButton.setTag((Object)null);
        this.setRootTag(root);
        // listeners
        this.dismissListener = new ViewClickListener(this, 3);
        this.firstActionListener = new ViewClickListener(this, 1);
        this.secondActionListener = new ViewClickListener(this, 2);
        // Starts with a full rebind pending, so the first binding pass sets the text, the
        // visibility and the listeners even if no setter has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, which is safe because 0x4 passes both the 0x5 and
                // 0x4 masks in executeBindings. For example, a pending 0x1 becomes 0x4, and 0x4 &
                // 0x5 is nonzero, so the name is still refreshed.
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
        if (BR.data == variableId) {
            setAdviserInfo((UserProfile) variable);
        }
        else if (BR.dialog == variableId) {
            setAdviserDialog((com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.AdviserDialog) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdviserInfo(@Nullable UserProfile AdviserInfo) {
        this.adviserInfo = AdviserInfo;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to take and clear the
            // flags, so a change made during a binding pass is kept for the next pass.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setAdviserDialog(@Nullable com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.AdviserDialog AdviserDialog) {
        this.adviserDialog = AdviserDialog;
        synchronized(this) {
            // Bit 0x2 matches neither mask in executeBindings, so a new dialog alone updates no
            // view. onItemClick picks up the new value at the next tap.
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
        // Copies and zeroes the flags in one locked step. This pass then works on a fixed
        // snapshot, and setters called meanwhile start a fresh set of bits.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean androidTextUtilsIsEmptyInviteUrlJavaLangStringMobileJavaLangStringUrlAndroidTextTextUtilsJavaLangObjectNull = false;
        UserProfile adviserInfo1 = adviserInfo;
        java.lang.String inviteUrlMobile = null;
        java.lang.String stringValueOfAdviserInfoName1 = null;
        java.lang.String inviteUrlUrl = null;
        boolean androidTextTextUtilsIsEmptyStringValueOfAdviserInfoUrlAndroidTextTextUtilsJavaLangObjectNull = false;
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.AdviserDialog adviserDialog1 = adviserDialog;
        boolean inviteUrl = false;

        // Mask 0x5 means the profile changed or a full rebind is pending. With a null profile, the
        // name, url and mobile strings all stay null, and the checks below run on those nulls.
        if ((dirtyFlags & 0x5L) != 0) {

                if (adviserInfo1 != null) {
                    // read adviserInfo.name
                    stringValueOfAdviserInfoName1 = adviserInfo1.name;
                    inviteUrlUrl = adviserInfo1.url;
                    inviteUrlMobile = adviserInfo1.mobile;
                }

                androidTextTextUtilsIsEmptyStringValueOfAdviserInfoUrlAndroidTextTextUtilsJavaLangObjectNull = StringUtils.isEmpty(inviteUrlUrl);
                // mobile view is shown only when a mobile number is present
                inviteUrl = !StringUtils.isEmpty(inviteUrlMobile);
                // url view is shown only when a url is present
                androidTextUtilsIsEmptyInviteUrlJavaLangStringMobileJavaLangStringUrlAndroidTextTextUtilsJavaLangObjectNull = !androidTextTextUtilsIsEmptyStringValueOfAdviserInfoUrlAndroidTextTextUtilsJavaLangObjectNull;
        }
        // Uses the same mask as the block above, so the values just computed are applied in the
        // same pass. A dialog-only change (0x2) skips both blocks.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, stringValueOfAdviserInfoName1);
            ViewBindingAdapter.bindVisible(this.urlText, androidTextUtilsIsEmptyInviteUrlJavaLangStringMobileJavaLangStringUrlAndroidTextTextUtilsJavaLangObjectNull);
            ViewBindingAdapter.bindVisible(this.mobileText, inviteUrl);
        }
        // Listeners are attached only on a full rebind. They are fixed objects that read the
        // variables when tapped, so later setter calls need no rewiring.
        if ((dirtyFlags & 0x4L) != 0) {
            this.urlText.setOnClickListener(firstActionListener);
            this.mobileText.setOnClickListener(secondActionListener);
            this.closeButton.setOnClickListener(dismissListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // adviserInfo
        UserProfile adviserInfo1 = adviserInfo;
        // adviserDialog != null
        boolean adviserDialogJavaLangObjectNull = false;
        // adviserDialog
        com.lorrenix.bentley.source.activity.sku.DetailSkuNextActivity.AdviserDialog adviserDialog1 = adviserDialog;

        switch(sourceId) {
            case 1: {
                adviserDialogJavaLangObjectNull = (adviserDialog1) != (null);
                if (adviserDialogJavaLangObjectNull) {
                    adviserDialog1.onUrlClick(adviserInfo1);
                }
                break;
            }
            case 2: {
                adviserDialogJavaLangObjectNull = (adviserDialog1) != (null);
                if (adviserDialogJavaLangObjectNull) {
                    adviserDialog1.onMobileClick(adviserInfo1);
                }
                break;
            }
            case 3: {
                adviserDialogJavaLangObjectNull = (adviserDialog1) != (null);
                if (adviserDialogJavaLangObjectNull) {
                    adviserDialog1.dismiss();
                }
                break;
            }
        }
    }
}
