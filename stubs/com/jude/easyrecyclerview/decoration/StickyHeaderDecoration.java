package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EasyRecyclerView's sticky headers (com.jude:easyrecyclerview is not served by a
 * registry): above the first item of each header id it leaves room for and draws that header;
 * the header of the topmost item stays drawn at the top of the list.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface IStickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        T onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(T viewholder, int position);
    }

    public static final long NO_HEADER_ID = -1L;

    private final IStickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    private boolean includeHeader;

    public StickyHeaderDecoration(IStickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void setIncludeHeader(boolean includeHeader) {
        this.includeHeader = includeHeader;
    }

    public void clearHeaderCache() {
        headerCache.clear();
    }

    private int dataPosition(RecyclerView parent, int adapterPosition) {
        RecyclerView.Adapter a = parent.getAdapter();
        if (!includeHeader && a instanceof com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) {
            com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter arrayAdapter = (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter) a;
            int pos = adapterPosition - arrayAdapter.getHeaderCount();
            return pos >= 0 && pos < arrayAdapter.getCount() ? pos : -1;
        }
        return adapterPosition;
    }

    private boolean hasNewHeader(int position) {
        long id = adapter.getHeaderId(position);
        return id != NO_HEADER_ID && (position == 0 || id != adapter.getHeaderId(position - 1));
    }

    private View getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headerCache.put(key, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
        header.measure(childWidth, childHeight);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = dataPosition(parent, parent.getChildAdapterPosition(view));
        outRect.set(0, position != -1 && hasNewHeader(position) ? getHeader(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = dataPosition(parent, parent.getChildAdapterPosition(child));
            if (position == -1 || adapter.getHeaderId(position) == NO_HEADER_ID || (i != 0 && !hasNewHeader(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = Math.max(0, (int) child.getY() - header.getHeight());
            if (i == 0 && i + 1 < count) {
                // the next group's header pushes this one up
                View next = parent.getChildAt(i + 1);
                int nextPos = dataPosition(parent, parent.getChildAdapterPosition(next));
                if (nextPos != -1 && hasNewHeader(nextPos)) {
                    top = Math.min(top, (int) next.getY() - header.getHeight() * 2);
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
