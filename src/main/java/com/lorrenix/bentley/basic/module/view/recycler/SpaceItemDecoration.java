/*
 * Adds a vertical gap above every list item except the one at adapter position 0 and can fill that
 * gap with a color. getItemOffsets reserves the gap and onDraw paints exactly that strip, so both
 * use the same space value.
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
 * 列表项之间的竖直间距（dp），第一项上方不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private final Paint paint = new Paint();

    public SpaceItemDecoration() {
        this(10);
    }

    public SpaceItemDecoration(int spaceDp) {
        // The constructor takes dp and converts once, e.g. the default 10 dp; setSpace below takes
        // pixels and is not converted.
        this.space = DensityUtils.dpToPx(spaceDp);
        paint.setColor(Color.TRANSPARENT);
    }

    /** px */
    public void setSpace(int space) {
        // Pixels; this replaces the converted constructor value.
        this.space = space;
    }

    /** 间隔填充的颜色；不设则透明 */
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips position 0 like getItemOffsets, so no color is painted above the first item.
            if (parent.getChildAdapterPosition(child) > 0) {
                c.drawRect(parent.getPaddingLeft(), child.getTop() - space, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top offset is set; the other sides keep whatever the list passed in.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
