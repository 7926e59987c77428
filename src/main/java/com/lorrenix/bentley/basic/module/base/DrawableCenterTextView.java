/*
 * Draws the compound drawables and the text as one block centred horizontally, by shifting the
 * canvas before the normal text view drawing. onDraw measures the text with the view's own paint,
 * adds each side drawable's intrinsic width and the compound padding, and translates by half of
 * the leftover width. When a right drawable is set, the right padding is also set from the same
 * width.
 */
package com.lorrenix.bentley.basic.module.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可以让Drawable居中摆放的Textview
 */
public class DrawableCenterTextView extends AppCompatTextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    /**
     * 这个方法用来调整Drawable绘制的位置
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // getCompoundDrawables returns left, top, right and bottom in that order; only index 0
        // (left) and index 2 (right) are checked here.
        Drawable[] drawables = getCompoundDrawables();
        //如果左边设置图片
        if (drawables[0] != null && drawables[2] == null) {
            //获取文字宽度
            float textWidth = getPaint().measureText(getText().toString());
            // Example: a view 300px wide, text 100px, icon 24px and padding 8px gives a body of
            // 132px and a shift of (300 - 132) / 2 = 84px.
            int drawablePadding = getCompoundDrawablePadding();
            //获取图片和文字的总宽度
            float bodyWidth = drawables[0].getIntrinsicWidth() + textWidth + drawablePadding;
            //移动图片到中间
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        //如果右边设置图片
        if (drawables[2] != null) {
            //获取文字宽度
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            //获取图片和文字的总宽度
            float bodyWidth = drawables[2].getIntrinsicWidth() + textWidth + drawablePadding;
            //左右都有图片时一并计入
            if (drawables[0] != null) {
                // When both sides are set, the left-only branch above was skipped, so the left
                // icon and a second padding are counted here instead.
                bodyWidth += drawables[0].getIntrinsicWidth() + drawablePadding;
            }
            //设置右边内边距
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            //移动图片到中间
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        // The base drawing runs after the translate, so the text and the drawables are both drawn
        // at the shifted origin.
        super.onDraw(canvas);
    }
}
