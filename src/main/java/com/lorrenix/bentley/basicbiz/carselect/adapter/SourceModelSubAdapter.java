/*
 * Flat list of CarModel rows for one year group, used inside SourceModelListAdapter. Each row
 * shows the model's name and attribute text, with a right arrow when the model has a next level. A
 * tap passes the model itself to OnSubModelClickListener.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basicbiz.R;
import com.lorrenix.bentley.basicbiz.carselect.adapter.holder.ModelViewHolder;
import com.lorrenix.bentley.entry.domain.model.CarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型二级分类项
 */

public class SourceModelSubAdapter extends RecyclerView.Adapter {

    private List<CarModel> models = new ArrayList<>();

    private OnSubModelClickListener listener;

    /**
     * Copies the items into this adapter's own list. Later changes to the caller's list show up
     * only after setModels is called again.
     */
    public void setModels(List<CarModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnSubModelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createModelHolder(parent, viewType);
    }

    @NonNull
    public ModelViewHolder createModelHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindModel((ModelViewHolder) holder, position);
    }

    public void bindModel(@NonNull ModelViewHolder holder, int position) {
        final CarModel model = models.get(position);
        holder.nameText.setText(model.getName());
        holder.priceText.setText(model.getAttr());
        holder.priceText
                .setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        model.hasNextLevel() ? R.drawable.icon_right_arrow : 0, 0);
        holder.itemView.setOnClickListener(v -> {
            // Taps are ignored while no listener is set.
            if (listener != null) {
                listener.onModelClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public interface OnSubModelClickListener {
        void onModelClick(CarModel model);
    }

}
