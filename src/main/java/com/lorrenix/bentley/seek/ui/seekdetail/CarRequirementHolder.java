/*
 * Lists a seek's vehicle requirements as name/value rows in the inherited RecyclerView, under a
 * fixed header title. The adapter is created in the constructor with a 150dp name column and
 * attached in onViewCreated with a SepMarginLeftLine(15) divider. Each bind replaces its items
 * with the seek's itemProperties, and the section header is hidden for seekType 1.
 */
package com.lorrenix.bentley.seek.ui.seekdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.seek.model.SeekDetail;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;

import java.util.ArrayList;
import java.util.List;

public class CarRequirementHolder extends SeekDetailItemBase {
    
    private SeekAttrAdapter attrAdapter;

    @Override
    protected void bindData(Object data) {
        SeekDetail seekDetail = (SeekDetail) data;
        bindSeek(seekDetail);
    }

    public CarRequirementHolder(Context context, ViewGroup parent) {
        super(context, parent);
        // Only the name width is set; every other row setting keeps the defaults of
        // SeekAttrItemVH.
        SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemFactory = viewGroup -> new SeekAttrAdapter.SeekAttrItemVH(viewGroup).setNameWidth(DensityUtils.dpToPx(150.0F));
        attrAdapter = new SeekAttrAdapter(context, itemFactory);
    }
    
    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        headerTitle.setText("车辆要求");
        recyclerView.addItemDecoration(new SepMarginLeftLine(15));
        recyclerView.setAdapter(attrAdapter);
    }

    protected void bindSeek(final SeekDetail seek) {

        if (seek.seekType == 1) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }

        // On null or empty properties the adapter drops the items from any earlier bind.
        if (seek.itemProperties == null || seek.itemProperties.size() == 0) {
            attrAdapter.getItems().clear();
            attrAdapter.notifyDataSetChanged();
            return;
        }

        // Converts each SearchHeader to an AttrItem, keeping the order of itemProperties.
        List<AttrItem> attrItems = new ArrayList<>();
        for (SearchHeader searchHeader : seek.itemProperties) {

            attrItems.add(new AttrItem(searchHeader.mProperName, searchHeader.mValueName, false));
        }

        // Clearing first stops the items from an earlier bind from piling up in front of the new
        // ones.
        attrAdapter.getItems().clear();
        attrAdapter.addItems(attrItems);
    }
}
