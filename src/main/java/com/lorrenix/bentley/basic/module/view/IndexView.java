/*
 * Draws index letters in a vertical column, dividing its height evenly among the entries of a
 * SparseArray keyed by list position. A touch down or move picks the entry under the finger and
 * scrolls the bound RecyclerView so that entry's position sits at the top. SparseArray keeps its
 * keys sorted, so letters are drawn in list-position order.
 */
package com.lorrenix.bentley.basic.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表右侧的字母索引：按下或滑到某个字母时，把绑定的列表滚到该字母的第一项
 */
public class IndexView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseArray<String> indexData = new SparseArray<>();
    private RecyclerView recyclerView;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to pixels with the scaled density, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF626262);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** 键为列表位置，值为该位置起的索引字母 */
    public void setIndexData(SparseArray<String> indexData) {
        // A null argument becomes an empty array, so the drawing and touch code need no null
        // checks.
        this.indexData = indexData == null ? new SparseArray<>() : indexData;
        invalidate();
    }

    private float itemHeight() {
        // Returns 0 when there are no entries, which avoids dividing by zero.
        return indexData.size() == 0 ? 0 : (float) getHeight() / indexData.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        for (int i = 0; i < indexData.size(); i++) {
            // The baseline is the cell centre plus a third of the text size, which roughly centres
            // the glyphs. For example, 26 letters over 520px give 20px cells, so the third letter
            // is drawn at 40 + 10 + size / 3.
            canvas.drawText(indexData.valueAt(i), getWidth() / 2f, height * i + height / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexData.size() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The index is clamped, so a finger dragged past either end picks the first or last
            // entry. In the 520px example, y = 530 gives 26, clamped to 25.
            int index = Math.max(0, Math.min(indexData.size() - 1, (int) (event.getY() / itemHeight())));
            scrollTo(indexData.keyAt(index));
        }
        // Returning true keeps this view receiving the MOVE events of the same gesture.
        return true;
    }

    private void scrollTo(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // scrollToPositionWithOffset with offset 0 puts the item at the top, while plain
        // scrollToPosition only scrolls until it is visible.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
