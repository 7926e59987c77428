/*
 * Draws dividers between rows of a list whose adapter supplies sticky header ids. Rows sharing an
 * id get a 1 px line indented from the left, and the last row of a group gets a taller section
 * gap. getItemOffsets reserves the space below each row and onDraw paints into it, so both must
 * choose the same way from the same pair of ids. Rows with id -1 and the last adapter row get no
 * space, and with any other adapter type nothing happens.
 */
package com.lorrenix.bentley.basicbiz.carselect.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.util.DensityUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Paint is reused for every rectangle, with its color set before each draw.
     */
    private Paint paint;
    private int indentWidth; // base on px
    private int indentColor;


    private int dividerHeight;
    private int dividerColor;

    private int sectionHeight;
    private int sectionColor;

    public DividerItemDecoration() {
        paint = new Paint();

        indentWidth = DensityUtils.dpToPx(15.0F);
        // Set in raw pixels, unlike the other sizes, which are converted from dp.
        dividerHeight = 1;
        dividerColor = Color.parseColor("#E7E7E7");
        sectionHeight = DensityUtils.dpToPx(10.0F);
        sectionColor = Color.parseColor("#F3F4F5");
        indentColor = Color.WHITE;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        StickyHeaderDecoration.IStickyHeaderAdapter adapter = getHeaderAdapter(parent);
        if (adapter == null) {
            return;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // The last row has no successor to compare with, which also avoids asking for a header id
        // one past the end.
        if (childAdapterPosition >= parent.getAdapter().getItemCount() - 1) {
            return;
        }
        if (adapter.getHeaderId(childAdapterPosition) == -1) {
            return;
        }
        // Example: ids 7, 7, 9 give row 0 a dividerHeight bottom offset and row 1 a sectionHeight
        // gap, since the next row starts another factory.
        if (adapter.getHeaderId(childAdapterPosition)
                == adapter.getHeaderId((childAdapterPosition + 1))) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, sectionHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        StickyHeaderDecoration.IStickyHeaderAdapter adapter = getHeaderAdapter(parent);
        if (adapter == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stops before the last child because each step compares with the next adapter position.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View view = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // This is break, not continue: drawing ends at the first row without a factory, so no
            // rows below it on screen get lines.
            if (adapter.getHeaderId(childAdapterPosition) == -1) {
                break;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Painting starts at the row's bottom edge plus margin, inside the space
            // getItemOffsets reserved.
            int top = view.getBottom() + params.bottomMargin;
            int bottom;
            if (adapter.getHeaderId(childAdapterPosition) ==
                    adapter.getHeaderId((childAdapterPosition + 1))) {
                bottom = top + dividerHeight;
                // draw indent
                paint.setColor(indentColor);
                // The indent is painted in indentColor, so the grey line starts indentWidth px in
                // from the left padding.
                c.drawRect(left, top, left + indentWidth, bottom, paint);
                // draw divider
                paint.setColor(dividerColor);
                c.drawRect(left + indentWidth, top, right, bottom, paint);
            } else {
                bottom = top + sectionHeight;
                // draw section divider
                paint.setColor(sectionColor);
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Returns null when there is no adapter or it lacks header ids, which turns both callbacks
     * into no-ops.
     */
    private StickyHeaderDecoration.IStickyHeaderAdapter getHeaderAdapter(RecyclerView recyclerView) {
        return recyclerView.getAdapter() instanceof StickyHeaderDecoration.IStickyHeaderAdapter
                ? (StickyHeaderDecoration.IStickyHeaderAdapter) recyclerView.getAdapter() : null;
    }
}
