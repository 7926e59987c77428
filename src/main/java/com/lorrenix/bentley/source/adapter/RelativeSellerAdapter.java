/*
 * List of ItemSellerDelegate item data in which every row, whatever its view type, gets an
 * ItemSellerHolder created from the parent view; all other behaviour is inherited from the base
 * adapter.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.source.adapter.model.ItemSellerDelegate;

public class RelativeSellerAdapter extends PullRecyclerAdapter<ItemSellerDelegate.ItemData> {
    public RelativeSellerAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemSellerDelegate.ItemSellerHolder(parent);
    }
}
