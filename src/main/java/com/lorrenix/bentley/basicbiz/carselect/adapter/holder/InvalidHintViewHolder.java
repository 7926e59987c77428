/*
 * Holds the label of the hint row placed above discontinued series, which SourceSeriesAdapter
 * fills with its fixed text.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class InvalidHintViewHolder extends BaseViewHolder{

    public TextView invalidHintText;

    public InvalidHintViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_invalid_txt);
        invalidHintText = itemView.findViewById(R.id.tv_invalid_hint);
    }
}
