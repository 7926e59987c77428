/*
 * Lists recently chosen cities as clickable names and marks the city the user is currently located
 * in with an icon. Items are CategoryInfo. A tap on a name goes to dispatchItemClick with the row
 * position. The location icon depends on the city CityLocator reports at bind time and on the
 * localSelected flag set from outside.
 */
package com.lorrenix.bentley.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.entry.domain.CategoryInfo;
import com.lorrenix.bentley.logistics.R;
import com.lorrenix.bentley.logistics.location.CityLocator;

public class HistoryCityAdapter extends BaseRecyclerAdapter<CategoryInfo, RecyclerView.ViewHolder> {
    /**
     * While this is false no row shows the icon. Changing it does not rebind rows by itself, so
     * the caller has to notify the adapter.
     */
    private boolean localSelected = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((HistoryCityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setLocalSelected(boolean selected) {
        localSelected = selected;
    }

    public HistoryCityAdapter(Context context) {
        super(context);
    }

    public HistoryCityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.logistics_item_history_city, parent, false);
        return new HistoryCityViewHolder(itemView);
    }

    public void bindViewHolder(HistoryCityViewHolder holder, final int position) {
        final CategoryInfo categoryInfo = getItem(position);
        // The click goes to dispatchItemClick with the position captured at this bind.
        holder.cityNameText.setOnClickListener(v -> dispatchItemClick(position));
        holder.cityNameText.setText(categoryInfo.currentName);
        String localCity = CityLocator.getInstance().getCity();
        // The icon is hidden first so a recycled row never keeps it. It is shown only when the
        // name equals the located city and localSelected is true, e.g. item 上海 with located city
        // 上海 and the flag set.
        holder.localIcon.setVisibility(View.GONE);
        if (categoryInfo.currentName.equals(localCity)) {
            if (localSelected)
                holder.localIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Caches the icon and name views for each row.
     */
    static class HistoryCityViewHolder extends BaseViewHolder {
        public ImageView localIcon;
        public TextView cityNameText;

        public HistoryCityViewHolder(View view) {
            super(view);
            localIcon = (ImageView) view.findViewById(R.id.iv_local);
            cityNameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
