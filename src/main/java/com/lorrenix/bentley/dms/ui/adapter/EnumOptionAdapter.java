/*
 * Single-choice list of options with the choice held by reference. setItems replaces the rows but
 * leaves the choice alone. Every change goes through setSelected, which redraws and calls the
 * listener even when the option is the same one. A row click selects a different option. Clicking
 * the chosen row again clears the choice only when toggleable was turned on, which it is not by
 * default.
 */
package com.lorrenix.bentley.dms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.base.ChoiceOption;
import com.lorrenix.bentley.dms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选一组选项（状态、级别、原因等）。选中变化时回调选中项；可取消选中时（toggleable）再点选中项回调 null。
 */
public class EnumOptionAdapter extends RecyclerView.Adapter<EnumOptionAdapter.Holder> {

    public interface OnSelectListener {
        void onSelect(ChoiceOption option);
    }

    private final Context context;
    private final List<ChoiceOption> items = new ArrayList<>();
    private ChoiceOption selected;
    private boolean toggleable = false;
    private OnSelectListener onSelectListener;

    public EnumOptionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<? extends ChoiceOption> options) {
        // Replaces the rows but keeps the selected option, which stays highlighted only if the
        // same object is among the new rows.
        items.clear();
        items.addAll(options);
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public ChoiceOption getSelected() {
        return selected;
    }

    /**
     * Also used for preselecting, so the listener hears the initial value too.
     */
    public void setSelected(ChoiceOption option) {
        selected = option;
        notifyDataSetChanged();
        if (onSelectListener != null) {
            onSelectListener.onSelect(option);
        }
    }

    /** 清除选中 */
    public void clear() {
        // Skips the call when nothing is chosen, so the listener is not told null twice.
        if (selected != null) {
            setSelected(null);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChoiceOption option = items.get(position);
        holder.name.setText(option.getLabel());
        // Compared by reference: an equal option from another list is not highlighted.
        holder.itemView.setSelected(option == selected);
        holder.itemView.setOnClickListener(v -> {
            // A click on the chosen row does nothing unless the adapter is toggleable, in which
            // case the choice becomes null.
            if (option != selected) {
                setSelected(option);
            } else if (toggleable) {
                setSelected(null);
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
