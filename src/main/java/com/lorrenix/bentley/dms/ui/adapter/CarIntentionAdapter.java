/*
 * Shows a list of car series in one of two modes fixed at construction. In multi mode the list
 * itself is the selection, and a row click removes that row. In single mode one listed series is
 * the selection, and a row click selects it. Every change goes through changed, which redraws the
 * list and reports the selection count: the list size in multi mode, and 0 or 1 in single mode.
 */
package com.lorrenix.bentley.dms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.entry.domain.SeriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表。意向车系（single 为 false）：列出的就是选中的车系，点一行移除；
 * 购买车系（single 为 true）：从列出的车系里单选一个。变化时回调选中的个数。
 */
public class CarIntentionAdapter extends RecyclerView.Adapter<CarIntentionAdapter.Holder> {

    public interface OnSelectListener {
        void onSelect(int selectNum);
    }

    private final Context context;
    private final boolean single;
    private final List<SeriesInfo> items = new ArrayList<>();
    /**
     * Read only in single mode; in multi mode getSelectedList and getSelected ignore it.
     */
    private SeriesInfo selected;
    private OnSelectListener onSelectListener;

    public CarIntentionAdapter(Context context, boolean single) {
        this.context = context;
        this.single = single;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setItems(List<SeriesInfo> series) {
        // Appends rather than replaces, and a null list only triggers the redraw and the count
        // callback.
        if (series != null) {
            items.addAll(series);
        }
        changed();
    }

    /** 购买车系只留一个：加入并选中它 */
    public void add(SeriesInfo series) {
        // In multi mode the series is just appended; the select call updates a field that multi
        // mode does not read.
        if (single) {
            items.clear();
        }
        items.add(series);
        select(series);
    }

    public void select(SeriesInfo series) {
        selected = series;
        changed();
    }

    public void clear() {
        items.clear();
        selected = null;
        changed();
    }

    public ArrayList<SeriesInfo> getSelectedList() {
        ArrayList<SeriesInfo> list = new ArrayList<>();
        // With 3 series listed and none picked, single mode returns an empty list and multi mode
        // returns all 3.
        if (single) {
            if (selected != null) {
                list.add(selected);
            }
        } else {
            list.addAll(items);
        }
        return list;
    }

    public SeriesInfo getSelected() {
        // In multi mode this is the first listed series, or null when the list is empty.
        return single ? selected : (items.isEmpty() ? null : items.get(0));
    }

    private void changed() {
        notifyDataSetChanged();
        if (onSelectListener != null) {
            // A fresh list is built only to be counted, so the count follows the same mode rules.
            onSelectListener.onSelect(getSelectedList().size());
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SeriesInfo series = items.get(position);
        holder.name.setText(series.seriesName);
        // Rows are highlighted only in single mode, and matched by reference, so an equal but
        // separate object is not highlighted.
        holder.itemView.setSelected(single && series == selected);
        holder.itemView.setOnClickListener(v -> {
            if (single) {
                select(series);
            } else {
                // Removal is by reference, then changed reports the new count: 3 listed becomes 2.
                items.remove(series);
                changed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
