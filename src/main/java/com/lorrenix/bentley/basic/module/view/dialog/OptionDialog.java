/*
 * Reuses the bottom selection dialog unchanged and only adds a way to give the cancel button its
 * own callback.
 */
package com.lorrenix.bentley.basic.module.view.dialog;

import android.content.Context;

import com.lorrenix.bentley.basic.R;

/**
 * BottomSelectDialog whose cancel button can be given its own action.
 */
public class OptionDialog extends BottomSelectDialog {

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public OptionDialog(Context context, String title, CharSequence[] items, OnItemSelectedListener listener) {
        super(context, title, items, listener);
    }

    /**
     * Replaces any click listener on the cancel view; the lambda calls only onCancelClick and does
     * not dismiss the dialog, so the callback must close it if needed.
     */
    public void setOnCancelClickListener(OnCancelClickListener listener) {
        findViewById(R.id.cancel).setOnClickListener(v -> listener.onCancelClick());
    }
}
