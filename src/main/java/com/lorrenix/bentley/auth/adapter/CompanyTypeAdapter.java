/*
 * Shows type names in the shared chooser row. setData passes the list to replaceItems, and a tap
 * hands the row's position to dispatchItemClick. Unlike CompanyNameAdapter, it has no method of
 * its own that calls clearItems.
 */
package com.lorrenix.bentley.auth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.auth.R;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * The company type names, one row each; a tap reports the row's position.
 */
public class CompanyTypeAdapter extends BaseRecyclerAdapter<String, CompanyTypeAdapter.TypeViewHolder> {

    public CompanyTypeAdapter(Context context) {
        super(context);
    }

    public void setData(List<String> types) {
        replaceItems(types);
    }

    @Override
    public TypeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new TypeViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
    }

    @Override
    public void bindItem(TypeViewHolder holder, int position) {
        holder.nameView.setText(getItem(position));
        // INVISIBLE hides the mark but keeps its space, so rows have the same layout as
        // BrandAdapter's unchecked rows.
        holder.chooseView.setVisibility(View.INVISIBLE);
        // A tap never marks a row here; any selection comes from what the listener does with the
        // position.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView chooseView;

        TypeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_city_item_name);
            chooseView = itemView.findViewById(R.id.choose_city_item_choose);
        }
    }
}
