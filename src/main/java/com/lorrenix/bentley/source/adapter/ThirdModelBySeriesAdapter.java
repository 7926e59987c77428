/*
 * Lists quote items in a pull-to-load list by reusing the QuoteItem type and SeriesQuoteHolder
 * from SeriesQuoteDelegate, so all layout and binding live in that delegate's holder.
 */
package com.lorrenix.bentley.source.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorrenix.bentley.basic.module.view.recycler.pull.PullRecyclerAdapter;
import com.lorrenix.bentley.source.adapter.series.SeriesQuoteDelegate;

public class ThirdModelBySeriesAdapter extends PullRecyclerAdapter<SeriesQuoteDelegate.QuoteItem> {
    public ThirdModelBySeriesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesQuoteDelegate.SeriesQuoteHolder(parent);
    }
}
