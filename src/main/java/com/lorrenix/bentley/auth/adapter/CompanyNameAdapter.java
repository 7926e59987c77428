/*
 * Shows names in the shared chooser row with the mark removed. setData passes the list to
 * replaceItems and clear calls clearItems. A row tap hands its position to dispatchItemClick, so a
 * tap reports the position, not the name.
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
 * The suggested company names, one row each; a tap reports the row's position.
 */
public class CompanyNameAdapter extends BaseRecyclerAdapter<String, CompanyNameAdapter.NameViewHolder> {

    public CompanyNameAdapter(Context context) {
        super(context);
    }

    public void setData(List<String> names) {
        replaceItems(names);
    }

    public void clear() {
        clearItems();
    }

    @Override
    public NameViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new NameViewHolder(inflater.inflate(R.layout.auth_item_choose_city, parent, false));
    }

    @Override
    public void bindItem(NameViewHolder holder, int position) {
        holder.nameView.setText(getItem(position));
        // GONE drops the mark's space so the name can use the full row width, whereas
        // CompanyTypeAdapter uses INVISIBLE and keeps that space.
        holder.chooseView.setVisibility(View.GONE);
        // The position is fixed when the row is bound, so a list change needs rows to be rebound
        // before taps report current positions.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position));
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView chooseView;

        NameViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.choose_city_item_name);
            chooseView = itemView.findViewById(R.id.choose_city_item_choose);
        }
    }
}
