/*
 * Holds the label of the show/hide row for discontinued series; SourceSeriesAdapter sets its text,
 * selected state and click handler.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class InvalidButtonViewHolder extends BaseViewHolder{

    public TextView invalidButtonText;

    public InvalidButtonViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_invaild_btn);
        invalidButtonText = itemView.findViewById(R.id.tv_invalid_btn);
    }

}
