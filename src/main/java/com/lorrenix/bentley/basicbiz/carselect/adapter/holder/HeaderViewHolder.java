/*
 * Holds the one label of the sticky factory header, which SourceSeriesAdapter creates and fills
 * with the factory name.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class HeaderViewHolder extends BaseViewHolder{

    public TextView headerText;

    public HeaderViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_header);
        headerText = itemView.findViewById(R.id.tv_header);
    }
}
