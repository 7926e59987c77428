/*
 * Lists model quote items in a pull-to-load list by reusing ModelQuoteItem and ModelQuoteHolder
 * from ModelQuoteDelegate, so every row's layout and binding come from that holder.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.source.adapter.model.ModelQuoteDelegate;

public class ThirdQuoteByModelAdapter extends PullRecyclerAdapter<ModelQuoteDelegate.ModelQuoteItem> {
    public ThirdQuoteByModelAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModelQuoteDelegate.ModelQuoteHolder(parent);
    }
}
