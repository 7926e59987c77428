package com.symetor.keyboard.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the bank SDK's secure keyboard com.symetor.keyboard.view.AssetDrawables (vendor AAR,
 * served by no registry), which loads the key images that ship in the SDK. Those images are not
 * here: every key gets a plain grey placeholder.
 */
public class AssetDrawables {

    public static Drawable load(String name) {
        return new ColorDrawable(Color.LTGRAY);
    }
}
