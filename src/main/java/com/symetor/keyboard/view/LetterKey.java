/*
 * A key that draws with the letter_normal and letter_press asset images unless other drawables are
 * given. It hides the floating preview and passes black and white to setTextColors.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class LetterKey extends KeyButton{

    public LetterKey(Context context,String text,String value,int keyCode,float keyWeight) {
        this(context, text, value, keyCode, keyWeight, AssetDrawables.load("letter_normal.png"), AssetDrawables.load("letter_press.png"));
    }

    public LetterKey(Context context, String text, String value, int keyCode, float keyWeight, Drawable normalDrawable, Drawable pressDrawable) {
        super(context, text, value, keyCode, keyWeight, normalDrawable, pressDrawable);

        // Both constructors end here, so these settings always apply.
        setShowFloat(false);

        this.setTextColors(Color.BLACK, Color.WHITE);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
