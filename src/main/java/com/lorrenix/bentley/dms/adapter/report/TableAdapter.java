/*
 * Shows a grid of cells supplied row by row while the view fills column by column, converting
 * adapter positions to rows and columns. It stores the cell texts in display order for RowAdapter
 * to bind, and reports clicks only on selected cells.
 */
package com.lorrenix.bentley.dms.adapter.report;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格的数值格：cells 按行给出（每行 itemCount 列），横向网格逐列排布，点选中的格报告行与列
 */
public class TableAdapter extends AttrAdapter {

    public static class Cell {
        public String text;
        public boolean selected;
    }

    public interface OnCellClickListener {
        void onCellClick(int row, int column);
    }

    private final List<Cell> cells;
    private final int itemCount;
    private OnCellClickListener onCellClickListener;

    public TableAdapter(Context context, List<Cell> cells, int itemWidth, int itemCount) {
        super(context, itemWidth, itemCount);
        this.cells = cells;
        this.itemCount = itemCount;
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < cells.size(); position++) {
            texts.add(cellAt(position).text);
        }
        // Fills RowAdapter's items in adapter order so the inherited bind shows each cell's text
        // at the right position.
        items = texts;
    }

    private int rowOf(int position) {
        // The row count is cells.size() / itemCount. With 6 cells in 3 columns there are 2 rows,
        // and position 3 is row 1, column 1, which cellAt reads at index 4. Fewer cells than
        // itemCount makes this divide by zero.
        return position % (cells.size() / itemCount);
    }

    private int columnOf(int position) {
        return position / (cells.size() / itemCount);
    }

    private Cell cellAt(int position) {
        return cells.get(rowOf(position) * itemCount + columnOf(position));
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Cell cell = cellAt(position);
        holder.itemView.setSelected(cell.selected);
        holder.itemView.setOnClickListener(v -> {
            // Only selected cells respond, and the row and column are taken from the holder's
            // position at click time.
            if (cell.selected && onCellClickListener != null) {
                onCellClickListener.onCellClick(rowOf(holder.getAdapterPosition()), columnOf(holder.getAdapterPosition()));
            }
        });
    }
}
