/*
 * Shows the located address as text rows and forwards a tap on a row to the OnCitySelectListener.
 * The activity first fills it with a placeholder Address whose province is null. Once the location
 * lookup resolves, the activity clears it and refills it. A row becomes clickable only when its
 * Address has a province, so the placeholder row cannot be picked.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basicbiz.R;

/**
 * 定位地址列表适配器
 */
public class LocationAddressAdapter extends BaseRecyclerAdapter {
    private UniversalCitySelectAdapter.OnCitySelectListener listener = null;

    public LocationAddressAdapter(Context context, UniversalCitySelectAdapter.OnCitySelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLocationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLocationViewHolder((LocationViewHolder) holder, position);
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView locationTextView;

        /**
         * The holder inflates its own row layout, so it is built from the context and parent
         * rather than from a ready view.
         */
        LocationViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_u_city_select_location, parent, false));
            locationTextView = itemView.findViewById(R.id.item_location_city);
        }

    }

    @NonNull
    public LocationViewHolder createLocationViewHolder(@NonNull ViewGroup parent, int viewType) {
        LocationViewHolder locationViewHolder = new LocationViewHolder(getContext(), parent);
        return locationViewHolder;
    }

    public void bindLocationViewHolder(@NonNull LocationViewHolder holder, final int position) {
        Address address = (Address) getItem(position);
        // A null item is skipped, so the row is left as it was.
        if (address != null) {
            holder.locationTextView.setText(address.getAbsoluteName());
            if (null != address.provinceInfo) {
                // Rows without a province get no click listener. The listener is called here
                // without a null check, so it must be supplied whenever a row has a province.
                holder.itemView.setOnClickListener(v -> listener.onCitySelected(address.provinceInfo, address.cityInfo));
            }
        }
    }


}
