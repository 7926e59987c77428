/*
 * An AppCompatButton whose three standard view constructors pass straight to the superclass, so it
 * can be inflated from XML or built in code; nothing here changes its look or behaviour.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 圆角按钮
 */
public class RoundedButton extends AppCompatButton {

    public RoundedButton(Context context) {
        super(context);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
