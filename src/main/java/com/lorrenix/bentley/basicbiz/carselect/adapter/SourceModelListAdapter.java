/*
 * Shows car models grouped by year. Each row is a year button with its own nested model list,
 * driven by the holder's modelAdapter. Only the year in selectedGroup is expanded. Tapping a
 * button sets or clears that year and redraws every row, so expanding one group collapses the
 * others. Model taps from every nested list go to the one shared OnSubModelClickListener.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.ModelListViewHolder;
import com.lorrenix.bentley.entry.domain.model.CarModelGroup;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按年款分组的车型列表适配器
 */
public class SourceModelListAdapter extends RecyclerView.Adapter {

    private List<CarModelGroup> groups = new ArrayList<>();
    /**
     * Year of the expanded group, or null when every group is collapsed. Groups with equal years
     * expand and collapse together.
     */
    private String selectedGroup;

    private SourceModelSubAdapter.OnSubModelClickListener listener;

    /**
     * Copies the given items into this adapter's own list and expands the first group. An empty
     * input leaves selectedGroup at its earlier value.
     */
    public void setGroups(List<CarModelGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);

        if (this.groups.size() > 0) {
            selectedGroup = this.groups.get(0).year;
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SourceModelSubAdapter.OnSubModelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createGroupHolder(parent, viewType);
    }

    @NonNull
    public ModelListViewHolder createGroupHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModelListViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGroup((ModelListViewHolder) holder, position);
    }

    public void bindGroup(@NonNull ModelListViewHolder holder, int position) {
        final CarModelGroup group = groups.get(position);
        holder.selectorButton.setText(group.year + "款");
        // The nested list gets this group's models and the shared listener on every bind, so a
        // recycled row shows the right group.
        holder.modelAdapter.setModels(group.carToolsModels);
        holder.modelAdapter.setOnItemClickListener(listener);

        // A group with a blank year is never drawn as expanded.
        if (StringUtils.isNotBlank(group.year)
                && group.year.equals(selectedGroup)) {
            holder.dividerLine.setVisibility(View.VISIBLE);
            holder.modelRecycler.setVisibility(View.VISIBLE);
            holder.selectorButton.setSelected(true);
        } else {
            holder.dividerLine.setVisibility(View.GONE);
            holder.modelRecycler.setVisibility(View.GONE);
            holder.selectorButton.setSelected(false);
        }

        holder.selectorButton.setOnClickListener(v -> {
            // Tapping the expanded group clears the selection and collapses everything. Tapping
            // any other group expands it.
            if (StringUtils.isNotBlank(group.year)
                    && group.year.equals(selectedGroup)) {
                selectedGroup = null;
            } else {
                selectedGroup = group.year;
            }

            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

}
