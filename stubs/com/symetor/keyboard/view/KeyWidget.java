package com.symetor.keyboard.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the bank SDK's secure keyboard com.symetor.keyboard.view.KeyWidget (vendor AAR,
 * served by no registry): a view that a key row holds beside its keys.
 */
public class KeyWidget extends LinearLayout {

    public KeyWidget(Context context) {
        super(context);
    }
}
