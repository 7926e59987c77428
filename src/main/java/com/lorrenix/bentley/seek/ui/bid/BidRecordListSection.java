/*
 * Shows the current user's bid history as a simple name/value list inside a seek detail section.
 * onViewCreated sets the header title, hides the header's right part, adds a divider and installs
 * a SeekAttrAdapter built from itemFactory. bindData maps each QuoteDesc to an AttrItem and
 * replaces the adapter's rows. shouldShow rejects a null or empty list.
 */
package com.lorrenix.bentley.seek.ui.bid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lorrenix.bentley.basic.module.util.DensityUtils;
import com.lorrenix.bentley.basic.module.view.recycler.SepMarginLeftLine;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.seek.data.response.BidListResponse;
import com.lorrenix.bentley.seek.ui.common.SeekAttrAdapter;
import com.lorrenix.bentley.seek.ui.seekdetail.SeekDetailItemBase;

import java.util.ArrayList;

/**
 * 我的竞价明细
 */
public class BidRecordListSection extends SeekDetailItemBase<ArrayList<BidListResponse.QuoteDesc>> {
    private SeekAttrAdapter adapter;

    /**
     * Row factory that uses DETAIL_LAYOUT and a name text size converted from 13 px to sp.
     */
    private SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory itemFactory = new SeekAttrAdapter.SeekAttrItemVH.AttrItemFactory() {
        @Override
        public SeekAttrAdapter.SeekAttrItemVH create(ViewGroup parent) {
            return new SeekAttrAdapter.SeekAttrItemVH(parent, SeekAttrAdapter.SeekAttrItemVH.DETAIL_LAYOUT)
                    .setNameTextSize(DensityUtils.pxToSp(13));
        }
    };

    public BidRecordListSection(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        headerTitle.setText("竞价记录");
        headerRight.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new SepMarginLeftLine(0));

        adapter = new SeekAttrAdapter(context, itemFactory);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 展示竞价记录
     */
    @Override
    protected void bindData(ArrayList<BidListResponse.QuoteDesc> info) {
        if (info != null) {
            ArrayList<AttrItem> itemList = new ArrayList<>();
            for (int i = 0; i < info.size(); i++) {
                // quoteSeq becomes the row name and quoteData its value, in list order; two
                // records give two rows.
                itemList.add(new AttrItem(info.get(i).quoteSeq, info.get(i).quoteData));
            }
            // Clearing before adding makes a rebind replace the rows instead of appending. A null
            // list skips this step and leaves the previous rows in place.
            adapter.getItems().clear();
            adapter.addItems(itemList);
        }
    }

    @Override
    public boolean shouldShow(ArrayList<BidListResponse.QuoteDesc> records) {
        return records != null && records.size() > 0;
    }
}
