/*
 * A key takes its row's full height and a width share set by its weight; background and text
 * colour switch with the pressed state.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the bank SDK's secure keyboard com.symetor.keyboard.view.KeyButton (vendor AAR,
 * served by no registry): one key, showing its text and holding the value that it types.
 */
public class KeyButton extends TextView {
    private String value;
    private boolean showFloat = true;

    public KeyButton(Context context, String text, String value, int keyCode, float keyWeight,
                     Drawable normalDrawable, Drawable pressDrawable) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -1);
        lp.weight = keyWeight;
        setLayoutParams(lp);
        setGravity(17);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        background.addState(new int[]{}, normalDrawable);
        setBackground(background);
        setTextAndValue(text, value);
    }

    public String getValue() {
        return value;
    }

    public void setTextAndValue(String text, String value) {
        setText(text);
        this.value = value;
    }

    public void setShowFloat(boolean showFloat) {
        this.showFloat = showFloat;
    }

    public void setTextColors(int normalColor, int pressColor) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{pressColor, normalColor}));
    }
}
