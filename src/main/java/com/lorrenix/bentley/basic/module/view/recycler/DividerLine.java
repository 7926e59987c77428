/*
 * Reserves a strip after each list item, below it when vertical or to its right when horizontal,
 * and paints that strip in one color. Both getItemOffsets and onDraw ask hasLine, so space and
 * painting always agree on which items get a line. The last item is skipped unless
 * setShowLastLine(true) is set.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：颜色、粗细（像素），可选是否在最后一项下方画线
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Paint paint = new Paint();
    private final int orientation;
    /**
     * Thickness in pixels, 1 unless setSize changes it; it is both the reserved gap and the
     * painted width.
     */
    private int size = 1;
    private boolean showLastLine;

    public DividerLine() {
        this(VERTICAL);
    }

    public DividerLine(int orientation) {
        this.orientation = orientation;
        // Only color and size change later; the orientation is fixed at construction.
        paint.setColor(Color.parseColor("#E7E7E7"));
    }

    public DividerLine setShowLastLine(boolean showLastLine) {
        this.showLastLine = showLastLine;
        return this;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Compares the adapter position with the last index, e.g. with 5 items only position 4 fails,
     * so it gets a line only when showLastLine is set. It needs an adapter on the list.
     */
    private boolean hasLine(View view, RecyclerView parent) {
        return showLastLine || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    /**
     * Items without a line get zero offsets, so the last item sits flush when showLastLine is
     * false.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) {
                continue;
            }
            if (orientation == VERTICAL) {
                // Spans the list's inner width between its paddings and fills exactly the strip
                // reserved under the child.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
