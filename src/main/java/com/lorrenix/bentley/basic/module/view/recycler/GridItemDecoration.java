/*
 * Spaces grid items only between each other: columns share the horizontal gap so every column
 * keeps the same width, and every row after the first gets the vertical gap on top. Lists that
 * don't use a GridLayoutManager are treated as one column.
 */
package com.lorrenix.bentley.basic.module.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间隔（像素）：横向 horizontal、纵向 vertical，只留在项与项之间
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public GridItemDecoration() {
        this(1, 1);
    }

    public GridItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A non-grid layout counts as one column, so left and right stay 0 and only the top gap
        // applies.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // Takes the column as position % spanCount, which matches the layout only while each item
        // fills one span.
        int column = position % spanCount;
        // Splits the gap so each item gives up the same total, e.g. 3 columns and 12px give (left,
        // right) of (0, 8), (4, 4) and (8, 0), and each pair of neighbours adds up to 12.
        outRect.left = column * horizontal / spanCount;
        outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        // The first row gets no top gap, so spacing appears only between rows.
        outRect.top = position >= spanCount ? vertical : 0;
    }
}
