/*
 * Draws a horizontal divider under list items, painting the first marginLeft pixels white and the
 * rest in a gray line color. getItemOffsets reserves lineHeight pixels below every item, and
 * onDraw fills that gap between the RecyclerView's left and right padding on each draw pass.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;

/**
 * 带左侧缩进的分隔线实现，缩进部分显示白色（背景色一致）
 *
 */
public class SepMarginLeftLine extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    private int lineColor = Color.parseColor("#E7E7E7");
    private int leftColor = Color.WHITE;

    /**
     * Indent in pixels, converted from dp once in the constructor; lineHeight is taken as pixels
     * and is not converted.
     */
    private int marginLeft;
    private int lineHeight;

    public SepMarginLeftLine() {
        this(15, 0);
    }

    public SepMarginLeftLine(int marginLeft) {
        this(marginLeft, 0);
    }

    /**
     * @param marginLeftDp 左侧缩进dp值
     * @param lineHeight 分割线的高度
     */
    public SepMarginLeftLine(int marginLeftDp, int lineHeight) {
        this.marginLeft = DensityUtils.dpToPx(marginLeftDp);
        // Zero or negative heights fall back to 1 pixel, so new SepMarginLeftLine() gives a 15dp
        // indent and a 1px line.
        this.lineHeight = lineHeight <= 0 ? 1 : lineHeight;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawLines(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, lineHeight);
    }

    protected void drawLines(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops before the last attached child, so the lowest child currently laid out gets no
        // line drawn below it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin and covers the lineHeight gap
            // set in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + lineHeight;

            paint.setColor(leftColor);
            c.drawRect(left, top, left + marginLeft, bottom, paint);

            paint.setColor(lineColor);
            c.drawRect(left + marginLeft, top, right, bottom, paint);
        }
    }
}
