/*
 * One keyboard row: a LinearLayout with weight 1 in its parent, holding an empty left spacer, a
 * content layout and an empty right spacer. The three children get weights 1, weight and 1. addKey
 * and addWidget place views only into content.
 */
package com.symetor.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.LinearLayout;

public class KeyRow extends LinearLayout {
    private LinearLayout content;

    public KeyRow(Context context) {
        this(context, 0.0F);
    }

    public KeyRow(Context context, float weight) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1.0F;
        // 1 px above and below separates adjacent rows.
        lp.setMargins(0, 1, 0, 1);
        this.setLayoutParams(lp);
        LinearLayout invisibleLeft = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1.0F;
        this.addView(invisibleLeft, lp);
        this.content = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = weight;
        this.addView(this.content, lp);
        LinearLayout invisibleRight = new LinearLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1.0F;
        this.addView(invisibleRight, lp);
        // Only content holds keys, so only it needs split touches turned off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.content.setMotionEventSplittingEnabled(false);
        }

    }

    public void addKey(KeyButton key) {
        this.content.addView(key);
    }

    public void addWidget(KeyWidget widget) {
        this.content.addView(widget);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
