/*
 * Builds the list adapter for the car-series screen by registering eleven delegates with the
 * AdapterDelegatesManager. Each delegate renders one kind of Marker item, so one list can mix a
 * header, a trend chart, quote rows, model rows, section titles, SKU and seller items, empty
 * states and a load-more footer.
 */
package com.lorrenix.bentley.source.adapter.series;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates3.AdapterDelegatesManager;
import com.lorrenix.bentley.basic.module.adapter.BaseDelegateAdapter;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.adapter.base.LoadMoreAdapter;
import com.lorrenix.bentley.source.adapter.model.EmptyModels;
import com.lorrenix.bentley.source.adapter.model.ItemSellerDelegate;
import com.lorrenix.bentley.source.adapter.model.SectionHeaders;
import com.lorrenix.bentley.source.adapter.model.SkuItemAdapter;
import com.lorrenix.bentley.source.adapter.model.StorageCarAdapter;
import com.lorrenix.bentley.source.adapter.model.TitleDelegate;

import java.util.List;

public class SeriesAdapter extends BaseDelegateAdapter {
    public SeriesAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setupDelegates(AdapterDelegatesManager<List<Marker>> delegates) {
        // The manager gives each delegate the next free view type in the order it is added. For
        // each position it asks the delegates in that same order and uses the first whose
        // isForViewType accepts the item, so reordering these lines changes which delegate wins if
        // two accept the same item.
        delegates.addDelegate(new SeriesHeaderDelegate(getActivity()));
        delegates.addDelegate(new SeriesTrendDelegate(getActivity()));
        delegates.addDelegate(new SeriesQuoteDelegate(getActivity()));
        delegates.addDelegate(new SeriesModelDelegate(getActivity()));
        delegates.addDelegate(new StorageCarAdapter(getActivity()));
        delegates.addDelegate(new TitleDelegate(getActivity()));
        delegates.addDelegate(new SectionHeaders(getActivity()));
        delegates.addDelegate(new SkuItemAdapter(getActivity()));
        delegates.addDelegate(new ItemSellerDelegate(getActivity()));
        delegates.addDelegate(new EmptyModels(getActivity()));
        delegates.addDelegate(new LoadMoreAdapter(getActivity()));
    }
}
