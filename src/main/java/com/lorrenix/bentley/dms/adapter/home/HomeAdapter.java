/*
 * Shows home screen entries, each HomeData.Item as a dms_item_home row with its title and value.
 * Rows come from the adapter's own list, which setItems refills.
 */
package com.lorrenix.bentley.dms.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.home.HomeData;

import java.util.ArrayList;
import java.util.List;

/**
 * DMS 首页条目
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.Holder> {

    private final Context context;
    private final List<HomeData.Item> items = new ArrayList<>();

    public HomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's list, so later changes to the caller's list do not
     * appear; a null list clears all rows.
     */
    public void setItems(List<HomeData.Item> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dms_item_home, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HomeData.Item item = items.get(position);
        holder.title.setText(item.title);
        holder.value.setText(item.value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds both TextViews once per created view, so binding only has to set text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            value = itemView.findViewById(R.id.tv_value);
        }
    }
}
