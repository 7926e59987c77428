/*
 * Holds a brand row's logo image and name label, looked up once from the brand item layout when
 * the holder is built.
 */
package com.lorrenix.bentley.basicbiz.carselect.adapter.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basicbiz.R;

public class BrandViewHolder extends BaseViewHolder{

    public ImageView logoImage;
    public TextView nameText;

    public BrandViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_car_selector_brand);
        logoImage = itemView.findViewById(R.id.iv_logo);
        nameText = itemView.findViewById(R.id.tv_name);
    }
}
