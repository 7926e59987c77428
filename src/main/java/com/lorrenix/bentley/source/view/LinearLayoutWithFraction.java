/*
 * Exposes the view's horizontal position as a fraction of its own width through an xFraction
 * getter and setter pair.
 */
package com.lorrenix.bentley.source.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinearLayoutWithFraction extends LinearLayout {
    public LinearLayoutWithFraction(Context context) {
        super(context);
    }

    public LinearLayoutWithFraction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With width 400 and x 200 this returns 0.5; before layout, width 0 makes it return the raw x.
     */
    public float getXFraction() {
        return this.getWidth() == 0 ? this.getX() : this.getX() / this.getWidth();
    }

    //平移距离为宽度乘以xFraction，宽度未知时移出屏幕
    public void setXFraction(float xFraction) {
      float width = getWidth();
      this.setX((width > 0) ? (width * xFraction) : -9999);
    }
}
