/*
 * Shows saved addresses as a flat list of one-line rows, and hands a tapped row to the
 * OnCitySelectListener as its province and city. onCreateViewHolder always builds an
 * AddressViewHolder from a single row layout, whatever the view type. onBindViewHolder casts every
 * holder and item, so all holders must be AddressViewHolder and all items must be Address.
 */
package com.lorrenix.bentley.basicbiz.cityselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenix.bentley.basic.module.adapter.BaseRecyclerAdapter;
import com.lorrenix.bentley.basic.module.util.Address;
import com.lorrenix.bentley.basicbiz.R;

/**
 * 常用地址列表适配器
 */
public class CommonAddressAdapter extends BaseRecyclerAdapter {
    /**
     * May be null; taps are then dropped instead of forwarded.
     */
    private UniversalCitySelectAdapter.OnCitySelectListener listener = null;

    public CommonAddressAdapter(Context context, UniversalCitySelectAdapter.OnCitySelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder never builds any other holder type.
        bindAddressViewHolder((AddressViewHolder) holder, position);
    }

    /**
     * 常用addressViewHolder
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView cityTextView;

        AddressViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            cityTextView = itemView.findViewById(R.id.city_tv);
        }
    }

    @NonNull
    public AddressViewHolder createAddressViewHolder(@NonNull ViewGroup parent, int viewType) {
        AddressViewHolder addressViewHolder = new AddressViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.item_u_city_select, parent, false));
        return addressViewHolder;
    }

    public void bindAddressViewHolder(@NonNull AddressViewHolder holder, final int position) {
        Address address = (Address) getItem(position);
        holder.cityTextView.setText(address.getAbsoluteName());
        // The Address is kept as the row's tag, so the click handler reads whichever item is bound
        // to this recycled view when it is tapped, not one captured earlier.
        holder.itemView.setTag(address);
        holder.itemView.setOnClickListener(v -> {
            Address clickedAddress = (Address) v.getTag();
            if (null != listener) {
                // The listener gets the two parts of the Address, not the Address itself, so the
                // receiver rebuilds it.
                listener.onCitySelected(clickedAddress.provinceInfo, clickedAddress.cityInfo);
            }
        });
    }


}
