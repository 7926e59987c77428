package com.lorrenix.bentley.basic.module.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.util.DensityUtils;

/**
 * 列表项之间的竖直间距（dp），第一项上方不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration() {
        this(10);
    }

    public SpaceItemDecoration(int spaceDp) {
        this.space = DensityUtils.dpToPx(spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
