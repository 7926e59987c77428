/*
 * Shows ContactChange sources by their value and keeps one of them selected. Both a row click and
 * a caller's select go through select, which marks the matching item, redraws the list and
 * notifies OnSelectListener.
 */
package com.lorrenix.bentley.dms.adapter.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ContactChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户来源：单选一个，选中时回调
 */
public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.Holder> {

    public interface OnSelectListener {
        void onSelect(ContactChange source);
    }

    private final Context context;
    private final List<ContactChange> items = new ArrayList<>();
    /**
     * Set only by select, and always to an element that items held at that moment.
     */
    private ContactChange selected;
    private OnSelectListener onSelectListener;

    public SourceAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setData(List<ContactChange> sources) {
        // The old selection survives a reload; if the new list holds a different object with the
        // same id, no row looks selected until select runs again.
        clear();
        addAll(sources);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<ContactChange> sources) {
        if (sources != null) {
            items.addAll(sources);
        }
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return items.size();
    }

    public ContactChange getItem(int position) {
        return items.get(position);
    }

    /** 按 id 选中列表里的同一来源 */
    public void select(ContactChange source) {
        // Matches by id rather than by reference, so a source obtained elsewhere selects the
        // list's own object. A null source, a null id or no match leaves both the selection and
        // the listener untouched, and clicking the row that is already selected fires the listener
        // again.
        for (ContactChange item : items) {
            if (source != null && item.id != null && item.id.equals(source.id)) {
                selected = item;
                notifyDataSetChanged();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(item);
                }
                return;
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ContactChange source = items.get(position);
        holder.name.setText(source.value);
        // Reference comparison works here because select stores the list element itself.
        holder.itemView.setSelected(source == selected);
        holder.itemView.setOnClickListener(v -> select(source));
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
