/*
 * A number key that keeps LetterKey's look and behavior but loads number_normal and number_press
 * assets by default. The floating preview stays off on both constructor paths.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class NumberKey extends LetterKey{

    public NumberKey(Context context, String text, String value, int keyCode, float keyWeight) {
        this(context, text, value, keyCode, keyWeight, AssetDrawables.load("number_normal.png"), AssetDrawables.load("number_press.png"));
        setShowFloat(false);
    }

    public NumberKey(Context context, String text, String value, int keyCode, float keyWeight, Drawable backgroundNormal, Drawable backgroundPress) {
        super(context, text, value, keyCode, keyWeight, backgroundNormal, backgroundPress);
        setShowFloat(false);
    }
}
