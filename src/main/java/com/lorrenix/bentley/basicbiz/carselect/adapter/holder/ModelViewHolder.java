/*
 * Holds a model row's name and price labels, looked up from the model item layout.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class ModelViewHolder extends BaseViewHolder{

    public TextView nameText;
    public TextView priceText;

    public ModelViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_model);
        nameText = itemView.findViewById(R.id.tv_name);
        priceText = itemView.findViewById(R.id.tv_price);
    }
}
