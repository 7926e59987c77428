/*
 * Holds the single text label of the plain row used for series and standard entries.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class NormalViewHolder extends BaseViewHolder{

    public TextView normalText;

    public NormalViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_normal);
        normalText = itemView.findViewById(R.id.tv_normal);
    }
}
