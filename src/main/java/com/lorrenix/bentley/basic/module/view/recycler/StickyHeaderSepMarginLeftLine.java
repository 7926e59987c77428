/*
 * Draws indented dividers like SepMarginLeftLine, but only between items of the same sticky-header
 * group. shouldDrawDivider is the one rule used both by getItemOffsets, which reserves lineHeight
 * pixels only under items that get a line, and by drawLines, which paints the white indent and
 * gray line into that space. Adapters without header ids get a line under every item but the last.
 * An item whose next neighbor starts a new group, or whose header id is -1, gets neither space nor
 * line.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

/**
 * 带左侧缩进、按吸顶分组绘制的分隔线实现，缩进部分显示白色（背景色一致）
 *
 */
public class StickyHeaderSepMarginLeftLine extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();

    private int lineColor = Color.parseColor("#E7E7E7");
    private int leftColor = Color.WHITE;

    private int marginLeft;
    private int lineHeight;

    public StickyHeaderSepMarginLeftLine() {
        // Defaults to a 15dp indent and, through the two-argument constructor, a 1-pixel line.
        this(15);
    }

    public StickyHeaderSepMarginLeftLine(int marginLeftDp) {
        this(marginLeftDp, 0);
    }

    /**
     * @param marginLeftDp 左侧缩进dp值
     * @param lineHeight   分割线的高度
     */
    public StickyHeaderSepMarginLeftLine(int marginLeftDp, int lineHeight) {
        this.marginLeft = DensityUtils.dpToPx(marginLeftDp);
        this.lineHeight = lineHeight <= 0 ? 1 : lineHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawLines(c, parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Can be NO_POSITION (-1) for a view being removed; shouldDrawDivider then returns false
        // and no space is reserved.
        int pos = parent.getChildAdapterPosition(view);
        // 通过判断分组来确定是否绘制分割线
        if (shouldDrawDivider(parent, pos)) {
            outRect.set(0, 0, 0, lineHeight);
        }
    }

    private void drawLines(Canvas c, RecyclerView parent) {

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // The last attached child is skipped; when it is the adapter's last item,
        // shouldDrawDivider would exclude it anyway.
        for (int i = 0; i < childCount - 1; i++) {

            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            // 通过判断分组确定是否绘制分割线
            if (!shouldDrawDivider(parent, position)) {
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + lineHeight;

            paint.setColor(leftColor);
            c.drawRect(left, top, left + marginLeft, bottom, paint);

            paint.setColor(lineColor);
            c.drawRect(left + marginLeft, top, right, bottom, paint);
        }
    }

    private boolean shouldDrawDivider(RecyclerView parent, int position) {
        if (parent.getAdapter() == null) {
            return false;
        }
        // Holds the last index, not the count: with 5 items it is 4, so only positions 0 to 3 can
        // have a divider and the last item never does.
        int adapterCount = parent.getAdapter().getItemCount() - 1;
        if (position < 0 || position >= adapterCount) {
            return false;
        }
        // An adapter that is not an IStickyHeaderAdapter gets a divider under every item except the last.
        if (!(parent.getAdapter() instanceof StickyHeaderDecoration.IStickyHeaderAdapter)) {
            return true;
        }
        final StickyHeaderDecoration.IStickyHeaderAdapter headerDecoration = (StickyHeaderDecoration.IStickyHeaderAdapter) parent.getAdapter();
        // A divider is drawn only when the header id here is not -1 and equals the header id of the next position. With
        // header ids 0, 0, 1 at positions 0, 1, 2, only position 0 gets one.
        return headerDecoration.getHeaderId(position) != -1 && headerDecoration.getHeaderId(position + 1) == headerDecoration
                .getHeaderId(position);
    }
}
